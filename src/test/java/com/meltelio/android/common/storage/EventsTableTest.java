package com.meltelio.android.common.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.common.collect.ImmutableMap;
import com.google.gson.Gson;
import com.meltelio.android.common.CommonModule;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.DatabaseTable;
import com.meltelio.android.common.DatabaseWrapper;
import com.meltelio.android.common.utils.DbRetryUtil;
import com.meltelio.android.common.utils.EventsFilter;

import dagger.ObjectGraph;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Instant;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Events go through the Eventer into the shared database's analytics table, and come out again by
 * day for the table sync.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventsTableTest {
  private final Application app = RuntimeEnvironment.getApplication();

  /**
   * Drops events named "spam". The same instance goes to the module and to the Eventer.
   */
  private final EventsFilter skipSpam = new EventsFilter() {
    @Override public boolean shouldSkip(String name, Map<String, ?> extra) {
      return name.equals("spam");
    }
  };

  private AnalyticsTable analyticsTable() {
    // The tables of the shared database take their retry policy from the graph.
    DaggerInjector.setGraph(ObjectGraph.create(new CommonModule(app, skipSpam)));
    // The one-element array lets the wrapper's getTables return the table, even though the table
    // can only be built after the wrapper it takes.
    final AnalyticsTable[] table = new AnalyticsTable[1];
    DatabaseWrapper database = new DatabaseWrapper(app, "events_test") {
      @Override protected List<DatabaseTable> getTables() {
        return Collections.<DatabaseTable>singletonList(table[0]);
      }
    };
    table[0] = new AnalyticsTable(app, database, new Gson(), new DbRetryUtil());
    return table[0];
  }

  @Test
  public void eventsAreStoredByDayUntilSyncedAndFilteredOnesAreNot() {
    AnalyticsTable table = analyticsTable();
    Eventer eventer = new Eventer(table, skipSpam, new Gson(), new CommonSettings(app));
    // At 23:59:30 yesterday, the event still belongs to yesterday's date, right at the day
    // boundary.
    DateTime yesterdayLate = DateTime.now().minusDays(1).withTime(23, 59, 30, 0);
    eventer.addEventWithExplicitTimestamp("late", yesterdayLate.toInstant(), ImmutableMap.of("k", "v"));
    eventer.addEvent("now");
    eventer.addEvent("spam");

    // Starting the day before yesterday takes in both yesterday and today, and the filtered event
    // adds no row. The dates are sorted because their returned order is not asserted.
    List<String> dates = table.getUnsynchedDatesSince(new Instant(yesterdayLate.minusDays(1)));
    Collections.sort(dates);
    assertEquals(Arrays.asList(yesterdayLate.toString("yyyy-MM-dd"), DateTime.now().toString("yyyy-MM-dd")), dates);

    List<SyncableRow> rows = table.getUnsyncedRowsForDate(dates.get(0), 10, true);
    assertEquals(1, rows.size());
    EventBaseTable.Row late = (EventBaseTable.Row) rows.get(0);
    assertEquals("late", late.eventType);
    assertEquals(yesterdayLate.getMillis(), late.timestamp.getMillis());
    // The extra map is stored as its Gson JSON string.
    assertEquals("{\"k\":\"v\"}", late.extra);

    // Marking rows synced drops their date from the unsynced list but keeps the rows.
    // removeSyncedRows then deletes them, leaving only the "now" event.
    table.markRowsSynced(rows);
    assertEquals(Collections.singletonList(DateTime.now().toString("yyyy-MM-dd")),
        table.getUnsynchedDatesSince(new Instant(yesterdayLate.minusDays(1))));
    table.removeSyncedRows();
    assertEquals(1, table.getAllUnsynchedRows().size());
    assertTrue(table.getUnsyncedRowsForDate(dates.get(0), 10, true).isEmpty());
  }
}
