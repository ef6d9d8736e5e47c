/*
 * Lets the user pick a from-date and a to-date, each as a month chosen from a popup menu plus a
 * day chosen on a NumberPicker, bounded by minDate and maxDate computed in attachView. Choosing a
 * month rewrites that side's month label and rebuilds its day picker with a new enabled interval.
 * After any month or day change the right button is re-enabled, and checkDates then disables it
 * again if the range is reversed or out of bounds. Dates are read back by parsing the month label
 * with monthFormat, so the label text must stay parseable by that formatter. On the right button,
 * a CustomRangeEvent is posted on the bus unless the range is reversed.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelio.android.common.gui.views.NumberPicker;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;
import org.joda.time.Months;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class SetCustomRangeDialog extends DialogBase {
  /**
   * Payload posted by onButtonClick; fromDate is never after toDate.
   */
  public static class CustomRangeEvent {
    CustomRangeEvent(LocalDate from, LocalDate to) {
      fromDate = from;
      toDate = to;
    }

    public LocalDate fromDate;
    public LocalDate toDate;
  }

  @Inject
  Bus bus;

  TextView monthChooserFrom;
  TextView monthChooserTo;
  NumberPicker spinnerFrom;
  NumberPicker spinnerTo;
  /**
   * Bounds for the selectable days, set once in attachView; the pickers use their month and day of
   * month, and checkDates uses their local dates.
   */
  DateTime minDate;
  DateTime maxDate;
  Locale locale;
  DateTimeFormatter monthFormat;

  /**
   * One month-menu entry: the localized label and the month's first instant, which is handed to
   * addMenuItem and read back from the clicked view's tag.
   */
  class MonthStruct {
    public String displayString;
    public DateTime date;
  }

  @Override
  protected String baseNameForAnalytics() {
    return "setcustomrangedialog";
  }

  @Override
  protected String getDialogTitle() {
    return getString(R.string.custom_range_title);
  }

  @Override
  protected int getIcon() {
    return R.drawable.custom_range_icon;
  }

  /**
   * Truncates to midnight on day 1: the 17th at 14:05 becomes the 1st at 00:00, so the month loop
   * starts on a month boundary.
   */
  private DateTime toMonth(DateTime date) {
    return date.withTimeAtStartOfDay().withDayOfMonth(1);
  }

  @Override
  protected void attachView(ViewGroup container, LayoutInflater inflater) {
    ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_custom_range, container);

    FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);

    monthChooserFrom = (TextView) view.findViewById(R.id.custom_range_month_chooser_from);
    monthChooserTo = (TextView) view.findViewById(R.id.custom_range_month_chooser_to);
    spinnerFrom = (NumberPicker) view.findViewById(R.id.custom_range_spinner_from);
    spinnerTo = (NumberPicker) view.findViewById(R.id.custom_range_spinner_to);

    // Selectable range: the last six months, but not before counting started
    minDate = DateTime.now().withPeriodAdded(Months.ONE, -6);
    maxDate = DateTime.now();

    DateTime firstCountedDate = new DateTime(SystemRepository.getInstance()
        .getCountingStartDate());

    // If counting started less than six months ago it raises the lower bound; if it even lies in
    // the future, both bounds become now, so the month menu still lists one month.
    if (firstCountedDate.isAfter(minDate)) {
      minDate = firstCountedDate;
      if (minDate.isAfter(maxDate)) {
        minDate = maxDate;
      }
    }

    monthChooserFrom.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showMonthChooserFrom(v);
      }
    });

    monthChooserTo.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showMonthChooserTo(v);
      }
    });

    locale = getResources().getConfiguration().locale;
    monthFormat = DateTimeFormat.forPattern(getString(R.string.custom_range_month_format));

    // A previous range passed as LocalDate extras preselects both months and days, but only if
    // both keys are present; otherwise both sides start at today.
    Bundle data = getIntent().getExtras();
    if (data != null && data.containsKey("prevDateFrom") && data.containsKey("prevDateTo")) {
      DateTime prevFrom = ((LocalDate) data.get("prevDateFrom")).toDateTimeAtStartOfDay();
      DateTime prevTo = ((LocalDate) data.get("prevDateTo")).toDateTimeAtStartOfDay();
      setDateFrom(prevFrom, true);
      setDateTo(prevTo, true);
    } else {
      setDateFrom(DateTime.now(), true);
      setDateTo(DateTime.now(), true);
    }
  }


  /**
   * Label and day picker are always updated together; false leaves the picker's current value
   * untouched, as when a month is picked from the menu.
   */
  private void setDateFrom(DateTime date, boolean updateSpinnerDefault) {
    monthChooserFrom.setText(monthFormat.withLocale(locale).print(date));
    updateFromSpinnerNumberByMonth(date, updateSpinnerDefault);
  }

  private void setDateTo(DateTime date, boolean updateSpinnerDefault) {
    monthChooserTo.setText(monthFormat.withLocale(locale).print(date));
    updateToSpinnerNumberByMonth(date, updateSpinnerDefault);
  }

  private void updateFromSpinnerNumberByMonth(DateTime month, boolean updateSpinnerDefault) {
    updateSpinnerNumberRangeByMonth(spinnerFrom, month, updateSpinnerDefault);
  }

  private void updateToSpinnerNumberByMonth(DateTime month, boolean updateSpinnerDefault) {
    updateSpinnerNumberRangeByMonth(spinnerTo, month, updateSpinnerDefault);
  }

  /**
   * All days of month are shown, but only min to max are enabled. Example: minDate is the 20th of
   * a 30-day month that is also maxDate's month, with maxDate on the 25th; then min is 20 and max
   * 25. In other months min stays 0, below the first value 1, and max stays the month length, so
   * every day is enabled.
   */
  private void updateSpinnerNumberRangeByMonth(NumberPicker picker,
                                               DateTime month,
                                               boolean updateSpinnerDefault) {
    int min = 0;
    int max = month.dayOfMonth().withMaximumValue().getDayOfMonth();
    int daysOfMonth = max;

    // Both sides are truncated to midnight on day 1, so only the month decides the match, not the
    // day or time.
    if (month.withTimeAtStartOfDay().withDayOfMonth(1)
        .equals(minDate.withTimeAtStartOfDay().withDayOfMonth(1))) {
      min = minDate.getDayOfMonth();
    }

    if (month.withTimeAtStartOfDay().withDayOfMonth(1)
        .equals(maxDate.withTimeAtStartOfDay().withDayOfMonth(1))) {
      max = maxDate.getDayOfMonth();
    }

    setPickerNumberRange(picker, daysOfMonth, min, max);
    if (updateSpinnerDefault) {
      picker.setValue(month.getDayOfMonth());
    }
  }

  /**
   * The menu is cleared and rebuilt on every opening from the current bounds, so it always lists
   * minDate's month through maxDate's month.
   */
  private void showMonthChooserFrom(View v) {
    clearMenu();

    ArrayList<MonthStruct> arr = getMonthChooserRange(minDate, maxDate);
    for (int i = 0; i < arr.size(); ++i) {
      addMenuItem(arr.get(i).displayString, arr.get(i).date,
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              setDateFrom((DateTime) v.getTag(), false);
              // Enabling before checkDates restores a button that an earlier invalid choice
              // disabled; checkDates then disables it again if the new range is invalid.
              enableRightButton();
              checkDates();
              hideMenu();
            }
          }, true);
    }

    showMenu(v);
  }

  /**
   * Mirror of showMonthChooserFrom for the to side.
   */
  private void showMonthChooserTo(View v) {
    clearMenu();

    ArrayList<MonthStruct> arr = getMonthChooserRange(minDate, maxDate);
    for (int i = 0; i < arr.size(); ++i) {
      addMenuItem(arr.get(i).displayString, arr.get(i).date,
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              setDateTo((DateTime) v.getTag(), false);
              enableRightButton();
              checkDates();
              hideMenu();
            }
          }, true);
    }

    showMenu(v);
  }

  /**
   * Lists each month from firstMonth's month through the month that contains lastMonth, because
   * each month start is compared with lastMonth itself. Example: firstMonth in mid-January and
   * lastMonth in mid-March give January, February and March; if firstMonth's month begins after
   * lastMonth the list is empty.
   */
  protected ArrayList<MonthStruct> getMonthChooserRange(DateTime firstMonth, DateTime lastMonth) {
    DateTime current = toMonth(firstMonth);
    ArrayList<MonthStruct> arr = new ArrayList<>();
    while (!current.isAfter(lastMonth)) {
      MonthStruct newMonth = new MonthStruct();
      newMonth.displayString = monthFormat.withLocale(locale).print(current);
      newMonth.date = current;
      arr.add(newMonth);
      current = current.withPeriodAdded(Months.ONE, 1);
    }

    return arr;
  }

  /**
   * Can only disable, never enable; callers enable first. Rejects a from-date after the to-date
   * and days before minDate's or after maxDate's local date.
   */
  protected void checkDates() {
    if (getFromDate().isAfter(getToDate())
        || getFromDate().isBefore(minDate.toLocalDate())
        || getToDate().isAfter(maxDate.toLocalDate())) {
      disableRightButton();
    }
  }

  /**
   * Rebuilds the date from the label text parsed with monthFormat plus the picker's current day.
   */
  protected LocalDate getFromDate() {
    return monthFormat.parseDateTime(monthChooserFrom.getText().toString())
        .withDayOfMonth(spinnerFrom.getValue()).toLocalDate();
  }

  protected LocalDate getToDate() {
    return monthFormat.parseDateTime(monthChooserTo.getText().toString())
        .withDayOfMonth(spinnerTo.getValue()).toLocalDate();
  }

  /**
   * Labels every day 1 to daysInMonth using the day_format string, but enables only minNum to
   * maxNum. On each value change an enabled day re-enables the right button and runs checkDates,
   * while a disabled day turns the button off.
   */
  protected void setPickerNumberRange(NumberPicker picker,
                                      int daysInMonth,
                                      int minNum,
                                      int maxNum) {

    String[] values = new String[daysInMonth];
    String dayFormat = getString(R.string.day_format);
    for (int i = 1; i <= daysInMonth; i++) {
      // Picker values are 1-based, the labels array 0-based.
      values[i - 1] = String.format(dayFormat, i);
    }
    picker.setDisplayedValues(values);

    picker.setMinValue(1);
    picker.setMaxValue(daysInMonth);

    final NumberPicker.EnabledInterval ei = new NumberPicker.EnabledInterval(minNum, maxNum);
    picker.setEnabledInterval(ei);
    picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
      @Override
      public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        if (ei.isEnabled(newVal)) {
          enableRightButton();
          checkDates();
        } else {
          disableRightButton();
        }
      }
    });
  }

  @Override
  protected String getLeftButtonText() {
    return getString(R.string.cancel);
  }

  @Override
  protected String getRightButtonText() {
    return getString(R.string.set);
  }

  @Override
  protected void onButtonClick(int id) {
    // Only the right button posts; a reversed range posts nothing, while equal from and to dates
    // are accepted.
    if (R.id.right == id) {
      LocalDate from = getFromDate();
      LocalDate to = getToDate();
      if (!to.isBefore(from)) {
        bus.post(new CustomRangeEvent(from, to));
      }
    }
  }
}
