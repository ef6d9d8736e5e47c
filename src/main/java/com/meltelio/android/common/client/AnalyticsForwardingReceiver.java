/*
 * Handles install-referrer broadcasts by forwarding the referrer twice: as a queued configuration
 * change under the key gaReferrer, and as a ga_referrer event. Any other intent is only logged,
 * and only when logging is on.
 */
package com.meltelio.android.common.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.common.collect.ImmutableMap;
import com.meltelio.android.common.DaggerInjector;
import com.meltelio.android.common.storage.EagerEventer;
import com.meltelio.android.common.utils.Logger;

import javax.inject.Inject;

public class AnalyticsForwardingReceiver extends
		BroadcastReceiver {
	
	@Inject
	EagerEventer eventer;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Logger.SHOULD_LOG) {
			if (intent == null) {
				Logger.dfmt("intent=null");
			} else {
				Logger.dfmt("intent=%s, referrer=%s, action=%s", intent, intent.getStringExtra("referrer"), intent.getAction());
			}
		}

		if (intent == null
				|| !"com.android.vending.INSTALL_REFERRER".equals(intent
						.getAction()) || !intent.hasExtra("referrer")) {
			return;
		}
		// Injection runs only after the filter, so ignored broadcasts never touch the graph, and
		// it has to come before eventer is used below.
		DaggerInjector.inject(this);
		String referrer = intent.getStringExtra("referrer");
		ConfigChangeUploaderService.enqueueConfigChange(context, "gaReferrer", referrer);
		eventer.addEvent("ga_referrer", ImmutableMap.of("referrer", referrer));
	}

}
