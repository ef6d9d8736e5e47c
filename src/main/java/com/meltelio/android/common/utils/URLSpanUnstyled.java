package com.meltelio.android.common.utils;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * A link that opens its URL when tapped but is drawn without an underline; its colour is the
 * view's link colour.
 */
public class URLSpanUnstyled extends URLSpan {

    public URLSpanUnstyled(String url) {
        super(url);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // The parent sets both the link colour and the underline. Only the underline is removed
        // afterwards, so this call must come first.
        super.updateDrawState(paint);
        paint.setUnderlineText(false);
    }
}
