/*
 * Abstract base for activities that look like dialogs. onCreate lays out a shared frame with a
 * title, an icon, a content area and up to two text buttons, and fills each one from the subclass
 * hooks. Both buttons route to one onClick, which calls onButtonClick, logs an event named from
 * baseNameForAnalytics and the button's side, runs leftButtonClicked or rightButtonClicked, and
 * then finishes the activity. disableRightButton and enableRightButton turn the right button off
 * and on, tracking its state in isRightButtonDisabled.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.activity.BaseActivity;

public abstract class DialogBase extends BaseActivity implements View.OnClickListener {

    protected abstract String getDialogTitle();

    protected abstract int getIcon();

    protected abstract void attachView(ViewGroup container, LayoutInflater inflater);

    protected abstract String getLeftButtonText();

    protected abstract String getRightButtonText();

    protected TextView mLeftButton;
    protected TextView mRightButton;
    protected boolean isRightButtonDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);

        FontUtils.setFontForChildren(findViewById(R.id.dialog), FontUtils.Font.ROBOTO_REGULAR);

        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_REGULAR));
        title.setText(getDialogTitle());

        ImageView icon = (ImageView) findViewById(R.id.icon);
        icon.setImageResource(getIcon());

        ViewGroup container = (ViewGroup) findViewById(R.id.content);
        // The content layout must already be set here, since attachView inflates into the content
        // view found here.
        attachView(container, getLayoutInflater());

        mLeftButton = (TextView) findViewById(R.id.left);
        mLeftButton.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_REGULAR));
        mLeftButton.setText(getLeftButtonText());
        mLeftButton.setOnClickListener(this);

        mRightButton = (TextView) findViewById(R.id.right);

        // An empty or null right label hides both the right button and its divider, so onClick can
        // then only come from the left button. getRightButtonText is called twice and should
        // return the same text both times.
        if (TextUtils.isEmpty(getRightButtonText())) {
            mRightButton.setVisibility(View.GONE);
            findViewById(R.id.button_div).setVisibility(View.GONE);
        } else {
            mRightButton.setText(getRightButtonText());
            mRightButton.setTypeface(FontUtils.getFont(this, FontUtils.Font.ROBOTO_REGULAR));
            mRightButton.setOnClickListener(this);
        }

        isRightButtonDisabled = false;
    }

    /**
     * Only changes the view when the state flips, so repeated calls do nothing. Removing the
     * listener keeps clicks from reaching onClick. This relies on mRightButton, which is set only
     * in onCreate.
     */
    protected void disableRightButton() {
        if (!isRightButtonDisabled) {
            isRightButtonDisabled = true;
            mRightButton.setOnClickListener(null);
            mRightButton.setTextColor(getResources().getColor(R.color.dialog_button_disabled));
        }
    }

    protected void enableRightButton() {
        if (isRightButtonDisabled) {
            isRightButtonDisabled = false;
            mRightButton.setOnClickListener(this);
            mRightButton.setTextColor(getResources().getColor(R.color.holo_blue));
        }
    }

    @Override
    public void onClick(View view) {
        // onButtonClick sees the raw view id first. Any id other than the left one is treated as
        // the right button.
        onButtonClick(view.getId());
        if (view.getId() == R.id.left) {
            // ImmutableMap.of rejects null values, so the label returned here must be non-null.
            eventer.addEvent(baseNameForAnalytics() + "_left_button", ImmutableMap.<String, Object>of("label", getLeftButtonText()));
            leftButtonClicked();
        } else {
            eventer.addEvent(baseNameForAnalytics() + "_right_button", ImmutableMap.<String, Object>of("label", getRightButtonText()));
            rightButtonClicked();
        }
        // The activity closes after every button click, once the subclass hook has run.
        finish();
    }

    protected void onButtonClick(int id) {
        // Override where needed
    }

    protected void rightButtonClicked() {
        // Override where needed
    }

    protected void leftButtonClicked() {
        // Override where needed
    }

}
