package com.meltelio.android.onavoid.dataplan;

import android.content.Context;

import java.util.Currency;
import java.util.Locale;

/**
 * The currency of the device's locale, for prices the user types in.
 */
public class LocalCurrency {

    private static Currency getLocalCurrency(Context context) {
        // Uses the resources' configured locale, which can differ from Locale.getDefault().
        Locale locale = context.getResources().getConfiguration().locale;
        try {
            return Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            // A locale without a country has no currency of its own.
            return Currency.getInstance(Locale.US);
        }
    }

    public static String getLocalCurrencyCode(Context context) {
        return getLocalCurrency(context).getCurrencyCode();
    }

    public static String getLocalCurrencySymbol(Context context) {
        // getSymbol() formats for the default locale, so the same currency can be shown
        // differently from one locale to another.
        return getLocalCurrency(context).getSymbol();
    }
}
