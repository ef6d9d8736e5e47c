package com.meltelio.android.common.bugreporter;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.Strings;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.R;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.StyledStringBuilder;
import com.meltelio.android.common.utils.URLSpanUnstyled;

import java.io.IOException;

import javax.inject.Inject;

/**
 * Lets the user describe the problem of a rage shake's report (extras "report" and
 * "reporter_config"), shows its screenshot, and sends it in the background.
 */
public class BugReportActivity extends BaseTrackedActivity {

    @Inject BugReporter bugReporter;
    @Inject ListeningExecutorService executorService;

    private BugReport report;
    private ConstBugReporterConfig config;
    private EditText bugDescription;

    @Override
    protected String baseNameForAnalytics() {
        return "bug_report";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_report_activity);
        // Both extras are required: setupView reads the report and onSend reads the config without
        // a null check.
        report = getIntent().getParcelableExtra("report");
        config = getIntent().getParcelableExtra("reporter_config");
        setupView();
    }

    private void setupView() {
        FontUtils.setFontForChildren(findViewById(R.id.bug_report_screen), FontUtils.Font.ROBOTO_LIGHT);

        // The [[data_use_policy]] token of the explanation becomes a link to the privacy policy.
        TextView explanation = getView(R.id.explanation);
        explanation.setText(new StyledStringBuilder(getResources())
                .append(explanation.getText())
                .replaceToken("[[data_use_policy]]", getString(R.string.data_use_policy),
                        new URLSpanUnstyled(AppConsts.getInstance().getPrivacyPolicyUrl()),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                .toSpannableString());
        explanation.setLinkTextColor(getResources().getColor(R.color.holo_blue));
        explanation.setMovementMethod(LinkMovementMethod.getInstance());

        // Only the first screenshot is shown. With none, the thumbnail view is left as the layout
        // has it.
        if (!report.getScreenshotUris().isEmpty()) {
            ImageView screenshot = getView(R.id.image_picker_thumbnail_image);
            screenshot.setImageBitmap(BitmapFactory.decodeFile(report.getScreenshotUris().get(0).getPath()));
            screenshot.setVisibility(View.VISIBLE);
        }

        bugDescription = getView(R.id.bug_description);
        findViewById(R.id.send_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onSend();
            }
        });
        findViewById(R.id.up_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                eventer.addEvent("bug_report_canceled");
                finish();
            }
        });
    }

    private void onSend() {
        String description = bugDescription.getText().toString();
        // Whitespace-only text passes this check.
        if (Strings.isNullOrEmpty(description)) {
            Toast.makeText(getApplicationContext(), R.string.bug_report_please_enter_text,
                    Toast.LENGTH_LONG).show();
            return;
        }
        // The category comes from the config and replaces any category the report carried.
        final BugReport describedReport = BugReport.newBuilder()
                .setFrom(report)
                .setDescription(description)
                .setCategoryId(config.getCategoryId())
                .build();
        // The screen is gone by the time the upload ends: the thanks open once it went through,
        // and a failure is told by a toast.
        final Context context = getApplicationContext();
        // The upload's result is shown from the main thread, not from the executor's thread.
        final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bugReporter.sendBugReport(describedReport, config);
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The context is not an activity, so the new activity needs
                            // FLAG_ACTIVITY_NEW_TASK.
                            context.startActivity(new Intent(context, BugReportThankYouActivity.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    });
                } catch (IOException e) {
                    Logger.w("Failed to send the bug report", e);
                    mainThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.bug_report_fail_text, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
        // Recorded as sent once the upload is queued, before it succeeds or fails.
        eventer.addEvent("bug_report_sent");
        // The caller gets RESULT_OK for a queued report, whatever the upload's outcome.
        setResult(RESULT_OK);
        finish();
    }
}
