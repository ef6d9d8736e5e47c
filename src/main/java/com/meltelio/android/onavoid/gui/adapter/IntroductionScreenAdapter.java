/*
 * Gives the introduction screen a persisted show/hide flag. The introduction pops up only when the
 * SystemRepository flag and the AppConsts switch are both true, and setPopupIntroduction writes
 * the flag back.
 */
package com.meltelio.android.onavoid.gui.adapter;

import android.content.Context;

import com.meltelio.android.common.AppConsts;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.onavoid.gui.adapter.interfaces.IntroductionScreenAdapterInterface;
import com.meltelio.android.onavoid.storage.repository.SystemRepository;

public class IntroductionScreenAdapter extends
		IntroductionScreenAdapterInterface {
	
	private SystemRepository repository;
	
	public IntroductionScreenAdapter(Context context) {
		super(context);
		repository = SystemRepository.getInstance();
	}

	@Override
	public boolean shouldPopupIntroduction() {
		// Both conditions must hold, so with the AppConsts switch off the stored flag has no
		// effect.
		boolean ShouldShowIntroduction = repository
				.getShouldShowIntroductionScreen()
				&& AppConsts.getInstance().isIntroductionScreenEnabled();
		Logger.i("shouldShowIntroduction=" + ShouldShowIntroduction);
		return ShouldShowIntroduction;
	}

	@Override
	public void setPopupIntroduction(boolean must) {
		Logger.i("Setting shouldShowIntroduction to " + must);
		repository.setShouldShowIntroductionScreen(must);
	}
}
