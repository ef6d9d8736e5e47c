/*
 * Abstract adapter that stores whether the introduction popup should show. Its constructor always
 * passes MONTHLY to the base, so callers supply only a context.
 */
package com.meltelio.android.onavoid.gui.adapter.interfaces;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;

public abstract class IntroductionScreenAdapterInterface extends ScreenAdapterInterface {
    protected IntroductionScreenAdapterInterface(Context context) {
        super(context, TimeFrame.MONTHLY);
    }

    public abstract boolean shouldPopupIntroduction();
    public abstract void setPopupIntroduction(boolean shouldPopup);
}
