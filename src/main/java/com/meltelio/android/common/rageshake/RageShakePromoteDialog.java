/*
 * Dialog-styled activity with a single OK button and a message naming the app, logging one event
 * when it is shown and another when it is closed.
 */
package com.meltelio.android.common.rageshake;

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
import com.meltelio.android.common.storage.Eventer;
import com.meltelio.android.common.utils.FontUtils;

import javax.inject.Inject;

public class RageShakePromoteDialog extends FragmentActivity {

    @Inject Eventer eventer;

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Injection must come before eventer is used at the end of onCreate.
        DaggerInjector.inject(this);
        // The window feature and theme go before super.onCreate and setContentView; the Holo
        // dialog theme is applied only above GINGERBREAD_MR1.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            setTheme(android.R.style.Theme_Holo_Dialog);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rageshake_promote_dialog);
        initView();
        eventer.addEvent("rage_shake_promote_shown");
    }

    private void initView() {
        FontUtils.setFontForChildren(findViewById(R.id.rageshake_dialog), FontUtils.Font.ROBOTO_LIGHT);

        TextView messageView = (TextView)findViewById(R.id.dialog_message);

        // Substitutes the app name for every "[[appname]]" placeholder in the layout's message
        // text.
        String msg = messageView.getText().toString().replace("[[appname]]", AppConsts.getInstance().getAppName());
        messageView.setText(msg);

        Button sendButton = (Button)findViewById(R.id.rageshake_ok_btn);
        sendButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                onSend();
            }
        });
        // Applied after the light font on the dialog root, so the OK button ends up bold even if
        // the root call reached it.
        FontUtils.setFontForChildren(sendButton, FontUtils.Font.ROBOTO_BOLD);
    }

    private void onSend() {
        eventer.addEvent("rage_shake_promote_closed");
        setResult(RESULT_OK);
        finish();
    }
}
