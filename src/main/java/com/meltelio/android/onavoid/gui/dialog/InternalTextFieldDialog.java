/*
 * Generic text-input dialog driven entirely by Intent extras. The nested builder packs a title,
 * icon, description, hint, initial text and input type into an Intent aimed at this class, and the
 * dialog reads them back when the frame asks for its parts. Cancel closes without setting a
 * result, so the launcher gets the platform's default cancel result. Set stores the trimmed text
 * under RESULT_DATA and returns RESULT_OK.
 */
package com.meltelio.android.onavoid.gui.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.meltelio.android.common.utils.FontUtils;
import com.meltelio.android.onavoid.R;

public class InternalTextFieldDialog extends DialogBase {

    /**
     * Extra key under which the trimmed entered text is returned.
     */
    public static final String RESULT_DATA = "result_data";

    /**
     * Each setter writes one extra and returns the builder for chaining; calling a setter twice
     * keeps the last value.
     */
    public static class GenericTextViewDialogBuilder {
        private final Intent intent;

        public static GenericTextViewDialogBuilder create(Context context) {
            return new GenericTextViewDialogBuilder(context);
        }

        private GenericTextViewDialogBuilder(Context context) {
            intent = new Intent(context, InternalTextFieldDialog.class);
        }

        public GenericTextViewDialogBuilder setTitle(String title) {
            intent.putExtra("title", title);
            return this;
        }

        public GenericTextViewDialogBuilder setIcon(int imageId) {
            intent.putExtra("icon", imageId);
            return this;
        }

        public GenericTextViewDialogBuilder setDescription(String description) {
            intent.putExtra("description", description);
            return this;
        }

        public GenericTextViewDialogBuilder setHint(String hint) {
            intent.putExtra("hint", hint);
            return this;
        }

        public GenericTextViewDialogBuilder setText(String text) {
            intent.putExtra("text", text);
            return this;
        }

        public GenericTextViewDialogBuilder setInputType(int inputType) {
            intent.putExtra("input_type", inputType);
            return this;
        }

        /**
         * Returns the same Intent the setters wrote to, not a copy, so later setter calls still
         * change it.
         */
        public Intent build() {
            return intent;
        }
    }
    private EditText editText;

    @Override
    protected String baseNameForAnalytics() {
        return InternalTextFieldDialog.class.getName();
    }

    @Override
    protected String getDialogTitle() {
        // Null when no title extra was set.
        return getIntent().getStringExtra("title");
    }

    @Override
    protected int getIcon() {
        // Falls back to -1 when the builder never set an icon.
        return getIntent().getIntExtra("icon", -1);
    }

    @Override
    protected void attachView(ViewGroup container, LayoutInflater inflater) {
        Intent intent = getIntent();

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.dialog_internal_text_field, container);
        FontUtils.setFontForChildren(view, FontUtils.Font.ROBOTO_LIGHT);

        // Optional extras touch their view only when present, so absent ones keep whatever the
        // layout defines.
        if (intent.hasExtra("description")) {
            TextView description = (TextView) view.findViewById(R.id.generic_description);
            description.setText(intent.getStringExtra("description"));
        }

        editText = (EditText) view.findViewById(R.id.generic_text_field);


        if (intent.hasExtra("hint")) {
            editText.setHint(intent.getStringExtra("hint"));
        }

        if (intent.hasExtra("text")) {
            editText.setText(intent.getStringExtra("text"));
        }

        if (intent.hasExtra("input_type")) {
            // Because the call is guarded by hasExtra, the TYPE_CLASS_TEXT default applies only
            // when the extra exists but is not an int.
            editText.setInputType(intent.getIntExtra("input_type", InputType.TYPE_CLASS_TEXT));
        }
    }

    @Override
    protected String getLeftButtonText() {
        return getString(R.string.cancel);
    }

    @Override
    protected String getRightButtonText() {
        return getString(R.string.set);
    }

    @Override
    protected void rightButtonClicked() {
        // Reuses the launching Intent as the result, so the caller also gets back every extra it
        // sent.
        Intent resultData = getIntent();
        Bundle bundle = new Bundle();
        // Surrounding whitespace is dropped: an entry of "  abc " returns "abc", and an all-space
        // entry returns an empty string.
        bundle.putString(RESULT_DATA, editText.getText().toString().trim());
        resultData.putExtras(bundle);
        setResult(RESULT_OK, resultData);
    }

}
