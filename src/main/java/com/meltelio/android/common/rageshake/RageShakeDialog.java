/*
 * Dialog-styled activity shown for a prepared bug report, which logs shown, accepted and canceled
 * events through Eventer. Accepting builds a reporter config from the app constants and the user's
 * public id and passes it to BugReportActivity, together with the "report" extra this activity was
 * started with. Both buttons close the dialog with a matching result.
 */
package com.meltelio.android.common.rageshake;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.R;
import com.meltelio.android.common.bugreporter.BugReport;
import com.meltelio.android.common.bugreporter.BugReportActivity;
import com.meltelio.android.common.bugreporter.ConstBugReporterConfig;
import com.meltelio.android.common.bugreporter.MeltelioAppBugReporterConfig;
import com.meltelio.android.common.client.ClientIdentity;
import com.meltelio.android.common.storage.CommonSettings;
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.FontUtils;

import javax.inject.Inject;

public class RageShakeDialog extends FragmentActivity {

    @Inject Eventer eventer;
    @Inject CommonSettings commonSettings;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection comes first because eventer is used at the end of onCreate, and both fields
        // are used in the click handlers.
        DaggerInjector.inject(this);
        // The window feature and theme must be set before super.onCreate and setContentView to
        // take effect; the Holo dialog theme is applied only above GINGERBREAD_MR1.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            setTheme(android.R.style.Theme_Holo_Dialog);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rageshake_dialog);
        initView();
        eventer.addEvent("rage_shake_shown");
    }

    private void initView() {
        // The root gets the light font first, and the button calls after it override that for
        // those views, with the send button set to bold further down.
        FontUtils.setFontForChildren(findViewById(R.id.rageshake_dialog), FontUtils.Font.ROBOTO_LIGHT);
        FontUtils.setFontForChildren(findViewById(R.id.rageshake_cancel_btn),
                FontUtils.Font.ROBOTO_REGULAR);
        FontUtils.setFontForChildren(findViewById(R.id.rageshake_submit_btn),
                FontUtils.Font.ROBOTO_REGULAR);

        TextView messageView = (TextView)findViewById(R.id.dialog_message);

        // Replaces every "[[appname]]" placeholder in the layout's message text with the app name.
        String msg = messageView.getText().toString().replace("[[appname]]", AppConsts.getInstance().getAppName());
        messageView.setText(msg);

        Button sendButton = (Button)findViewById(R.id.rageshake_submit_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onSend();
            }
        });
        FontUtils.setFontForChildren(sendButton, FontUtils.Font.ROBOTO_BOLD);
        Button cancelButton = (Button)findViewById(R.id.rageshake_cancel_btn);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onCancel();
            }
        });
    }

    private void onCancel() {
        eventer.addEvent("rage_shake_canceled");
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onSend() {
        eventer.addEvent("rage_shake_accepted");
        startBugReport();
        setResult(RESULT_OK);
        finish();
    }

    private void startBugReport() {
        // The identity's public id goes into the app config, which ConstBugReporterConfig.from
        // turns into the object passed as the "reporter_config" extra.
        ClientIdentity identity = commonSettings.identity().get();
        String userPublicId = identity.publicId;
        ConstBugReporterConfig config = ConstBugReporterConfig.from(new MeltelioAppBugReporterConfig(AppConsts.getInstance(), userPublicId));

        // Taken from this activity's own intent, where RageShake puts it under the same key, and
        // forwarded unchanged.
        BugReport report = getIntent().getParcelableExtra("report");
        final Intent bugReportIntent = new Intent(this, BugReportActivity.class)
                .putExtra("report", report)
                .putExtra("reporter_config", config);
        startActivity(bugReportIntent);
    }

}
