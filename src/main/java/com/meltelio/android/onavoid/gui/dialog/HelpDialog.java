/*
 * Help screen in the shared dialog frame. It shows the account id from settings in bold, plus a
 * help link that opens a support page in a viewer and closes the dialog. The support URI carries
 * the account id, app version, Android release, device and locale as query parameters. These are
 * gathered from settings, the package manager and AndroidSpecs at the moment of the click.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.utils.AndroidSpecs;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;

import javax.inject.Inject;

public class HelpDialog extends DialogBase {

    @Inject
    CommonSettings commonSettings;

    @Override
    protected String baseNameForAnalytics() {
        return "helpdialog";
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.help);
    }

    @Override
    protected int getIcon() {
        return R.drawable.help_icon;
    }

    @Override
    protected void attachView(ViewGroup container, LayoutInflater inflater) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_help, container);
        FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);

        TextView accountId = (TextView) view.findViewById(R.id.account_id);
        // The label and the id are joined into HTML so the id renders in bold; the id text is
        // inserted as is, not escaped.
        accountId.setText(Html.fromHtml(getString(R.string.account_id) + " <b>" + getAccountId() + "</b>"));

        TextView faq = (TextView) view.findViewById(R.id.get_help);
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog closes right after the viewer is started, without logging the frame's
                // button event.
                startActivity(new Intent(Intent.ACTION_VIEW, getSupportUri()));
                finish();
            }
        });
    }

    private String getAccountId() {
        // Reads the friendly name setting each time it is needed, both for the label and for the
        // pid query parameter.
        return commonSettings.friendlyName().get();
    }

    /**
     * Falls back to an empty string when the package lookup fails, so the version parameter is
     * then sent empty.
     */
    private String getVersion() {
        String s = "";
        try {
            PackageManager pm = getPackageManager();
            s = pm.getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return s;
    }

    @Override
    protected String getLeftButtonText() {
        return getString(R.string.ok);
    }

    @Override
    protected String getRightButtonText() {
        // Null leaves a single OK button.
        return null;
    }

    @Override
    protected void onButtonClick(int id) {
    }

    private Uri getSupportUri() {
        AndroidSpecs androidSpecs = new AndroidSpecs(getApplicationContext());
        String SUPPORT_URL_TEMPLATE = "https://www.facebook.com/help/meltelio/1451484068408737/";
        // appendQueryParameter encodes each value, so ids and locale strings containing spaces or
        // symbols stay valid in the query.
        return Uri.parse(SUPPORT_URL_TEMPLATE).buildUpon()
                .appendQueryParameter("meltelio_pid", getAccountId())
                .appendQueryParameter("meltelio_version", getVersion())
                .appendQueryParameter("meltelio_android_version", androidSpecs.get(AndroidSpecs.AndroidSpecsKey.versionRelease))
                .appendQueryParameter("meltelio_android_device", androidSpecs.get(AndroidSpecs.AndroidSpecsKey.device))
                .appendQueryParameter("locale", androidSpecs.get(AndroidSpecs.AndroidSpecsKey.locale))
                .build();
    }

}
