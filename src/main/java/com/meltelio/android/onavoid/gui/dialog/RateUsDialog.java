/*
 * Rating prompt in the shared dialog frame with three outcomes. A rate button in the content opens
 * the store page for this package, Remind me later records that choice through the feedback
 * preferences, and No thanks just closes. Each outcome logs an event under the rate_dialog_
 * prefix. The two frame buttons also log DialogBase's own rateusdialog_ events before these hooks
 * run.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.common.utils.InstallUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.feedback.FeedbackInfoUpdaterSharedPreferences;

import javax.inject.Inject;

public class RateUsDialog extends DialogBase {

    /**
     * Prefix shared by every event this dialog logs, such as rate_dialog_show.
     */
    public static final String RATE_DIALOG_EVENT_PREFIX = "rate_dialog_";

    @Inject
    Eventer eventer;
    @Inject
    InstallUtils installUtils;

    @Override
    protected String getDialogTitle() {
        return getString(R.string.rate_us_title);
    }

    @Override
    protected int getIcon() {
        return R.drawable.rate_us_icon;
    }

    @Override
    protected void attachView(ViewGroup container, LayoutInflater inflater) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_rate_us, container);
        FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);

        TextView supportText = (TextView) view.findViewById(R.id.support);
        supportText.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_BOLD));

        TextView button = (TextView) view.findViewById(R.id.rate_button);
        button.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_REGULAR));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The approve event is logged before the launch, so it is counted even if no
                    // activity can open the URL. Any failure is swallowed and the dialog finishes
                    // anyway.
                    eventer.addEvent(RATE_DIALOG_EVENT_PREFIX + "click_approve");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The store URL string resource is followed directly by the package name, with
                    // nothing in between.
                    intent.setData(Uri.parse(getString(R.string.google_play_url)+ getPackageName()));
                    startActivity(intent);
                } catch (Exception e) {
                    // ignore
                }
                finish();
            }
        });

        // Logged from attachView, which runs once per onCreate, so a recreated activity logs show
        // again.
        eventer.addEvent(RATE_DIALOG_EVENT_PREFIX + "show");
    }

    @Override
    protected String getLeftButtonText() {
        return getString(R.string.remind_me_later);
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.no_thanks);
    }

    @Override
    protected void rightButtonClicked() {
        // Called from DialogBase.onClick just before the dialog finishes.
        eventer.addEvent(RATE_DIALOG_EVENT_PREFIX + "click_close");
    }

    @Override
    protected void leftButtonClicked() {
        eventer.addEvent(RATE_DIALOG_EVENT_PREFIX + "click_remind_later");
        // Only this outcome calls the feedback preferences helper, which is built here with the
        // injected InstallUtils.
        FeedbackInfoUpdaterSharedPreferences.create(this, installUtils).markRemindUserLater();
    }

    @Override
    protected void onButtonClick(int id) {
        // override if needed
    }

    @Override
    protected String baseNameForAnalytics() {
        return "rateusdialog";
    }

}
