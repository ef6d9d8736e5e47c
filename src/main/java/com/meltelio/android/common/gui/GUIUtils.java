package com.meltelio.android.common.gui;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.meltelio.android.common.R;
import com.meltelio.android.common.utils.SizeFormatter;

import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;

import org.joda.time.DateTime;
import org.joda.time.Duration;
import org.joda.time.format.PeriodFormatterBuilder;

public class GUIUtils {

    /**
     * A zero divisor gives 0 instead of NaN or infinity; percentage(1, 3) gives about 33.33.
     */
    public static double percentage(final long divided,
            final long divisor) {
        if(divisor == 0){
            return 0;
        } else {
            return (divided * 100.0) / divisor;
        }
    }
    /**
     * Integer division truncates, so longPercentage(1, 3) is 33; divided * 100 can overflow for
     * very large values.
     */
    public static long longPercentage(final long divided,
            final long divisor) {
        if(divisor == 0){
            return 0;
        } else {
            return (divided * 100) / divisor;
        }
    }

    /**
     * Prints minutes and seconds as two digits each; 125 seconds gives "02:05".
     */
    public static String getMinuteFormat(Duration duration) {
        final PeriodFormatterBuilder periodFormatterBuilder = new PeriodFormatterBuilder()
                .minimumPrintedDigits(2)
                .printZeroIfSupported()
                .appendMinutes()
                .appendSeparator(":")
                .minimumPrintedDigits(2).printZeroIfSupported()
                .appendSeconds();
        return duration.toPeriod().toString(periodFormatterBuilder.toFormatter());
    }

    /**
     * Prints hours and minutes; 3725 seconds gives "01:02", and seconds are dropped.
     */
    public static String getHourFormat(Duration duration) {
        final PeriodFormatterBuilder periodFormatterBuilder = new PeriodFormatterBuilder()
                .minimumPrintedDigits(2)
                .printZeroIfSupported()
                .appendHours()
                .appendSeparator(":")
                .minimumPrintedDigits(2).printZeroIfSupported()
                .appendMinutes();
        return duration.toPeriod().toString(periodFormatterBuilder.toFormatter());
    }

    /**
     * Null, empty and whitespace-only text all become absent; other text is trimmed.
     */
    private static Optional<String> optionalFromPossiblyEmptyOrNull(CharSequence s) {
        return (s == null) ?
                Optional.<String>absent() :
                Optional.fromNullable(Strings.emptyToNull(s.toString().trim()));
    }

    public static Optional<String> extractTextFromTextView(TextView textView) {
        return optionalFromPossiblyEmptyOrNull(textView.getText());
    }

    public static Optional<String> extractTextOrHintFromTextView(TextView textView) {
        // Falls back to the hint only when the text is absent after trimming.
        return extractTextFromTextView(textView).or(optionalFromPossiblyEmptyOrNull(textView.getHint()));
    }

    public static Optional<Float> parseFloat(Optional<String> string) {
        if (string.isPresent()) {
            try {
                // Tries Float.parseFloat first, so a dot always reads as the decimal sign; the
                // locale-aware parser is the fallback, so "1,5" reads as 1.5 where comma is the
                // decimal sign.
                return Optional.of(Float.parseFloat(string.get()));
            } catch (final NumberFormatException e) {
                try {
                    final NumberFormat nf = NumberFormat.getInstance();
                    return Optional.of(nf.parse(string.get()).floatValue());
                } catch (final ParseException e1) {
                    // Not a number don't do anything
                }
            }
        }
        return Optional.absent();
    }

    public static String getPercentSuffix(Resources resources) {
        if (resources.getBoolean(R.bool.space_before_percentage)) {
            return " %";
        } else {
            return "%";
        }

    }

    /**
     * Children are copied out before removeAllViews, because getChildAt no longer works once they
     * are removed.
     */
    public static void reverseViewOrder(final ViewGroup v) {
        if (v.getChildCount() < 2) {
            // No swap needed when view is empty or has only one child
            return;
        }
        final View[] views = new View[v.getChildCount()];
        for (int i = 0; i < views.length; i++) {
            views[i] = v.getChildAt(i);
        }
        v.removeAllViews();
        for (int i = 0; i < views.length; i++) {
            v.addView(views[views.length - i - 1]);
        }
    }


    /**
     * Enlarge the clickable area of a view by changing the touch-delegate of its parent.
     * The area is enlarged by the same amount on every side of the view.
     *
     * @param view
     *            the view you want to enlarge
     * @param dpToAdd
     *            the number of dp you want in to enlarge the clickable area in every side of the
     *            view, it will be automatically converted
     */
    public static void enlargeViewClickableArea(final View view, final int dpToAdd) {
        ((View) view.getParent()).post(new Runnable() {
            @Override
            public void run() {

                // Post in the parent's message queue to make sure the parent lays out its children before we call getHitRect()
                final Rect delegateArea = new Rect();
                // Hit rect is in the parent's coordinates, which is what TouchDelegate expects.
                view.getHitRect(delegateArea);

                // Converts dp to pixels; 10 dp at density 2.0 gives 20 px on every side.
                final float pxToAdd = (dpToAdd * view.getResources().getDisplayMetrics().density);

                delegateArea.right += pxToAdd;
                delegateArea.bottom += pxToAdd;
                delegateArea.top -= pxToAdd;
                delegateArea.left -= pxToAdd;

                final TouchDelegate touchDelegate = new TouchDelegate(delegateArea, view);
                // The parent is checked again because the view may have been detached before this
                // runnable ran.
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

    /**
     * The older screens' size text: "?" for -1, KB below half a MB, then MB and GB with one
     * truncated decimal, e.g. 1572864 gives "1.5MB".
     */
    public static String getSizeStr(long value) {
        if (value == -1) {
            return "?";
        } else if (value < SizeFormatter.KB) {
            return (value == 0 ? "0" : "1") + "KB";
        } else if (value < SizeFormatter.KB * 512) {
            return (value / SizeFormatter.KB) + "KB";
        } else if (value < SizeFormatter.GB) {
            return getTruncFloat(value / (float) SizeFormatter.MB, 1) + "MB";
        } else {
            return getTruncFloat(value / (float) SizeFormatter.GB, 1) + "GB";
        }
    }

    public static String getSizeStr(int value) {
        return getSizeStr((long) value);
    }

    /**
     * A graph axis label: whole MB, or GB with one decimal from 1 GB up.
     */
    public static String getSizeStrFloatGraph(long value) {
        if (value < SizeFormatter.GB) {
            return (value / SizeFormatter.MB) + "MB";
        }
        return getTruncFloat(value / (float) SizeFormatter.GB, 1) + "GB";
    }

    public static String getPercentageString(float percentage) {
        return Math.round(percentage) + "%";
    }

    /**
     * Cuts the value to the given number of decimals without rounding: 2.567 with 2 gives 2.56.
     */
    public static float getTruncFloat(float value, int decimals) {
        float factor = (float) Math.pow(10, decimals);
        return (float) Math.floor(value * factor) / factor;
    }

    public static String getIntString(int value) {
        return Integer.toString(value);
    }

    /**
     * The month's name; Calendar.MONTH numbering, January = 0.
     */
    public static String getMonthStr(int month) {
        return new DateFormatSymbols().getMonths()[month];
    }

    /**
     * The period a time frame covers, as the older screens' headers name it.
     */
    public static String getHeaderDate(TimeFrame timeFrame) {
        DateTime now = DateTime.now();
        switch (timeFrame) {
            case DAILY:
                return now.toString("EEEE, MMMM d");
            case WEEKLY:
                return "Week of " + now.withDayOfWeek(1).toString("MMMM d");
            default:
                return now.toString("MMMM yyyy");
        }
    }

    /**
     * The phrase that ends labels such as "Data used ...".
     */
    public static String getInStringByTimeFrame(TimeFrame timeFrame) {
        switch (timeFrame) {
            case DAILY:
                return "today";
            case WEEKLY:
                return "this week";
            default:
                return "this month";
        }
    }

    /**
     * Gives the view a background that shows pressedResId while pressed and normalResId otherwise.
     */
    public static void setButtonStates(View view, int normalResId, int pressedResId) {
        Resources resources = view.getResources();
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[] {android.R.attr.state_pressed}, resources.getDrawable(pressedResId));
        states.addState(new int[] {}, resources.getDrawable(normalResId));
        view.setBackgroundDrawable(states);
    }
}
