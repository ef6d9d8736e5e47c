package com.meltelio.android.common;

import android.content.Context;

import com.google.common.collect.ImmutableList;
import com.meltelio.android.common.storage.AnalyticsTable;
import com.meltelio.android.common.utils.EventsFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The library's bindings: the shared database and what the app hands to the library (its events
 * filter and the tables it keeps in the shared database), and the error policy.
 */
public class CommonModule {
    private static final String SHARED_DATABASE_NAME = "meltelio_shared";

    private final Context context;
    private final EventsFilter eventsFilter;
    private final List<Class<? extends DatabaseTable>> sharedDatabaseTables;

    /**
     * @param sharedDatabaseTables the app's tables in the shared database besides AnalyticsTable;
     *                             each needs a "members/" entry in the app's module
     */
    @SafeVarargs
    public CommonModule(Context context, EventsFilter eventsFilter,
                        Class<? extends DatabaseTable>... sharedDatabaseTables) {
        this.context = context;
        this.eventsFilter = eventsFilter;
        // AnalyticsTable always comes first. An app table passed twice is added twice, since the
        // list keeps duplicates, and a null class throws here.
        this.sharedDatabaseTables = ImmutableList.<Class<? extends DatabaseTable>>builder()
                .add(AnalyticsTable.class).add(sharedDatabaseTables).build();
    }

    /**
     * The tables are fetched from the graph when the database is first opened, since they take
     * the database in their constructors.
     */
    DatabaseWrapper provideDatabaseWrapper() {
        return new DatabaseWrapper(context, SHARED_DATABASE_NAME) {
            @Override
            protected List<DatabaseTable> getTables() {
                List<DatabaseTable> tables = new ArrayList<DatabaseTable>();
                for (Class<? extends DatabaseTable> table : sharedDatabaseTables) {
                    // Looked up when getTables is called, not when the module is built, so the
                    // graph must be set up by then and each class must be injectable.
                    tables.add(DaggerInjector.graph().get(table));
                }
                return tables;
            }
        };
    }

    EventsFilter provideEventsFilter() {
        return eventsFilter;
    }

    /**
     * Internal builds rethrow the errors that public builds report.
     */
    ErrorHelper provideErrorHelper() {
        return new ErrorHelper(BugSenseHelper.getInstance(), VersionInfo.instance().isInternalBuild());
    }
}
