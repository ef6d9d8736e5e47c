/*
 * About screen shown in the shared dialog frame. It fills the content area with the app name in
 * bold, a version line, and a rate-us link that opens the store listing for this package and then
 * closes the dialog. It has a single OK button because the right button text is null, and it adds
 * no button behavior beyond what the frame already does.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelio.android.common.VersionInfo;
import com.meltelio.android.common.utils.FontUtils;
import com.facebook.common.build.config.BuildConfig;
import com.meltelio.android.onavoid.R;

public class AboutDialog extends DialogBase {

    @Override
    protected String getDialogTitle() {
        return getString(R.string.about);
    }

    @Override
    protected int getIcon() {
        return R.drawable.about_icon;
    }

    @Override
    protected void attachView(ViewGroup container, LayoutInflater inflater) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_about, container);
        FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);

        TextView appName = (TextView) view.findViewById(R.id.app_name);
        appName.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_BOLD));

        TextView appVersion = (TextView) view.findViewById(R.id.app_version);
        // Shows the localized version label, then a space, then the text from getVersion.
        appVersion.setText(getString(R.string.version) + " " + getVersion());

        TextView rateUs = (TextView) view.findViewById(R.id.rate_us);
        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any failure to start the store activity is swallowed, and the dialog still
                // finishes afterwards.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    // ignore
                }
                finish();
            }
        });
    }

    @Override
    protected String getLeftButtonText() {
        return getString(R.string.ok);
    }

    @Override
    protected String getRightButtonText() {
        // Null hides the right button and its divider in DialogBase, leaving only OK.
        return null;
    }

    @Override
    protected void onButtonClick(int id) {
    }

    /**
     * Appends suffixes to the about version in a fixed order: with both flags set, a version X
     * becomes "X internal debug".
     */
    private String getVersion() {
        String result = VersionInfo.instance().getAboutVersion();
        if (BuildConfig.INTERNAL) {
            result += " internal";
        }
        if (VersionInfo.DEBUG_VERSION) {
            result += " debug";
        }
        return result;
    }

    @Override
    protected String baseNameForAnalytics() {
        return "aboutdialog";
    }

}
