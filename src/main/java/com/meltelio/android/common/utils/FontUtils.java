package com.meltelio.android.common.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelio.android.common.R;

import java.util.EnumMap;
import java.util.Map;

/**
 * The app's fonts, read once from the assets named by the font_* strings and then kept.
 */
public class FontUtils {

    public enum Font {
        ROBOTO_LIGHT(R.string.font_roboto_light),
        ROBOTO_REGULAR(R.string.font_roboto_regular),
        ROBOTO_BOLD(R.string.font_roboto_bold);

        private final int assetPathResource;

        Font(int assetPathResource) {
            this.assetPathResource = assetPathResource;
        }
    }

    private static final Map<Font, Typeface> sTypefaces = new EnumMap<Font, Typeface>(Font.class);

    /**
     * Synchronized, so two threads asking for the same font at once create only one Typeface. Each
     * font is then kept for the life of the process.
     */
    public static synchronized Typeface getFont(Context context, Font font) {
        Typeface typeface = sTypefaces.get(font);
        if (typeface == null) {
            // The asset path is read from the font's string resource through the given context.
            typeface = Typeface.createFromAsset(context.getAssets(), context.getString(font.assetPathResource));
            sTypefaces.put(font, typeface);
        }
        return typeface;
    }

    /**
     * Sets the font of every TextView under the given view, the view itself included.
     */
    public static void setFontForChildren(View view, Font font) {
        // TextView is checked first, so a Button or an EditText, both TextViews, gets the font
        // too. Views that are neither are skipped.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(getFont(view.getContext(), font));
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // The recursion goes as deep as the view tree.
                setFontForChildren(group.getChildAt(i), font);
            }
        }
    }
}
