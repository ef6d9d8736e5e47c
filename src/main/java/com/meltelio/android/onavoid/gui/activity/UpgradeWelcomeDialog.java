/*
 * A dialog-styled activity that shows one layout and closes when its OK button is pressed.
 * onCreate injects fields, removes the title bar and sets the Holo dialog theme before the base
 * onCreate and setContentView, since Android needs window features requested before content is
 * set.
 */
package com.meltelio.android.onavoid.gui.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.gui.BaseTrackedActivity;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.storage.database.CountSettings;

import javax.inject.Inject;

public class UpgradeWelcomeDialog extends BaseTrackedActivity {

    @Inject CountSettings countSettings;
    @Override
    protected String baseNameForAnalytics() {
        // Fixed name returned to the base class through this override.
        return "upgrade_welcome_version_221_dialog";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        DaggerInjector.inject(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The Holo dialog theme exists only from Honeycomb; older devices keep whatever theme is
        // already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setTheme(android.R.style.Theme_Holo_Dialog);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.upgrade_welcome_dialog_version_221);
        initView();
    }

    private void initView() {
        getView(R.id.ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
