/*
 * Inflates app_usage_view into itself and keeps its icon and text views. Callers set the icon and
 * a line made of the usage in bold followed by the app name.
 */
package com.meltelio.android.onavoid.gui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meltelio.android.onavoid.R;

/**
 * A line item of the app usage list, showing the app icon, its usage and
 * the app name.
 */
public class TopAppUsageView extends RelativeLayout {

    private ImageView mAppIconView;
    private TextView mAppTextView;

    public TopAppUsageView(Context context) {
        super(context);
        init(context);
    }

    public TopAppUsageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopAppUsageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Because attachToRoot is true, the inflated views become children of this layout, which
        // the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.app_usage_view, this, true);

        mAppIconView = (ImageView) findViewById(R.id.app_icon);
        mAppTextView = (TextView) findViewById(R.id.app_text);
    }

    public void setAppIcon(Drawable icon) {
        mAppIconView.setImageDrawable(icon);
    }

    public void setAppNameAndUsage(CharSequence appName, CharSequence usageString) {
        // The usage comes first. For example, usage "2 h" and name "Maps" show a bold "2 h"
        // followed by " - Maps".
        final String appString = String.format("<b>%s</b> - %s", usageString, appName);
        mAppTextView.setText(Html.fromHtml(appString));
    }
}
