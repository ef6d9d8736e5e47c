package com.meltelio.android.common.bugreporter;

import android.os.Bundle;
import android.view.View;

import com.meltelio.android.common.R;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.common.utils.FontUtils;

/**
 * Thanks the user after a bug report or a star rating feedback was sent; OK closes it.
 */
public class BugReportThankYouActivity extends BaseTrackedActivity {

    @Override
    protected String baseNameForAnalytics() {
        return "bug_report_thank_you";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bug_report_thank_you);
        // Must follow setContentView, because the screen's views exist only once the layout is
        // inflated.
        FontUtils.setFontForChildren(findViewById(R.id.bug_report_thank_you_screen), FontUtils.Font.ROBOTO_LIGHT);
        findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes only this screen. The report was already handed off before it opened.
                finish();
            }
        });
    }
}
