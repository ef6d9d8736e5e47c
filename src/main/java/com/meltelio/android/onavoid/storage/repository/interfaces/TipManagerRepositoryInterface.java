/*
 * Records that a tip was displayed and answers whether a tip should be displayed.
 */
package com.meltelio.android.onavoid.storage.repository.interfaces;

import com.meltelio.android.onavoid.gui.Tip;

public interface TipManagerRepositoryInterface
{
	void markTipDisplayed(Tip tip);
	boolean shouldDisplayTip(Tip tip);
}
