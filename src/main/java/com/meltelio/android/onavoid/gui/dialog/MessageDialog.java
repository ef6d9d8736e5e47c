package com.meltelio.android.onavoid.gui.dialog;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;

/**
 * A dialog that shows a message. Its intent carries the title, the icon (a drawable id), the
 * message and the button labels ("left_button", and "right_button" when there is one); either
 * button closes it.
 */
public class MessageDialog extends DialogBase {

    @Override
    protected String baseNameForAnalytics() {
        return "messagedialog";
    }

    @Override
    protected String getDialogTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected int getIcon() {
        // Without an "icon" extra, the notifications icon is shown.
        return getIntent().getIntExtra("icon", R.drawable.notifications_icon);
    }

    @Override
    protected void attachView(ViewGroup container, LayoutInflater inflater) {
        // Passing container as the root attaches the layout to it and returns container itself.
        // The font below therefore applies to all of container's children.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_message, container);
        FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);
        ((TextView) view.findViewById(R.id.message)).setText(getIntent().getStringExtra("message"));
    }

    @Override
    protected String getLeftButtonText() {
        return getIntent().getStringExtra("left_button");
    }

    @Override
    protected String getRightButtonText() {
        // Read the same way as the left label. The class comment expects it only when there is a
        // second button.
        return getIntent().getStringExtra("right_button");
    }
}
