/*
 * Kills the background processes of blacklisted apps that move traffic while the device is not on
 * wifi, driven by traffic diffs from SystemTrafficMonitor. Each diff walks every process in the
 * snapshot and records in a ten-slot history whether that process was killed. It then moves any
 * process killed in all ten of its recorded samples into an immortal set, which later diffs skip.
 * Both the history map and the immortal set live only in this object and grow as new process names
 * appear.
 */
package com.meltelio.android.onavoid.service;

import android.app.ActivityManager;
import android.content.Context;

import com.meltelio.android.common.network.NetworkType;
import com.meltelio.android.common.utils.Logger;
import com.meltelio.android.common.utils.UiEventLogger;
import com.meltelio.android.onavoid.monitor.SystemTrafficMonitor;
import com.meltelio.android.onavoid.storage.repository.interfaces.AppKillerRepositoryInterface;
import com.meltelio.android.onavoid.traffic.ProcessTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.SystemTrafficSnapshot;
import com.meltelio.android.onavoid.traffic.TrafficSnapshot;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class AppKillerWatchdog implements SystemTrafficMonitor.DiffListener {

	private Context context;
	/**
	 * Per-process kill history keyed by process name, created the first time a name appears in a
	 * non-wifi snapshot.
	 */
	private Map<String, KillWindow> killWindows;
	/**
	 * Processes exempt from killing for the life of this object, and nothing removes entries from
	 * it.
	 */
	private Set<String> immortalProcesses;
	private AppKillerRepositoryInterface repository;

	public AppKillerWatchdog(Context context,
			AppKillerRepositoryInterface repository) {
		this.context = context;
		this.repository = repository;
		this.killWindows = new HashMap<String, KillWindow>();
		this.immortalProcesses = new HashSet<String>();
	}

	@Override
	public void onDiff(SystemTrafficDiffer.DiffParams params) {
		NetworkType networkType = params.networkType;
		SystemTrafficSnapshot systemTrafficSnapshot = params.snapshot;

		// Only the wifi type is excluded, so every other network type goes through the kill logic.
		if (networkType == NetworkType.WIFI) {
			Logger.i("Not watching wifi connection.");
		} else {
			ProcessTrafficSnapshot processTrafficSnapshot = systemTrafficSnapshot
					.getProcessTrafficSnapshot();

			for (String packageName : processTrafficSnapshot.allProcessNames()) {
				if (immortalProcesses.contains(packageName)) {
					Logger.ifmt("%s is immortal. Skipping.", packageName);
					continue;
				}

				if (!killWindows.containsKey(packageName)) {
					killWindows.put(packageName, new KillWindow(10));
				}

				TrafficSnapshot snapshot = processTrafficSnapshot
						.get(packageName);

				// A process is killed only when it moved some traffic in this diff and the
				// repository lists it in the mobile blacklist. Any other process records a
				// non-kill sample, which pushes an older kill out of its window.
				if (snapshot.getTotal() > 0
						&& repository.isAppInMobileBlackList(packageName)) {
					Logger.wfmt("Killing %s", packageName);
					killPackage(packageName);
					UiEventLogger.trackUi(
							UiEventLogger.UiElement.APP_KILLER_WATCHDOG,
							UiEventLogger.UiEvent.CUSTOM_ACTION,
							packageName);
					killWindows.get(packageName).addSample(true);
				} else {
					killWindows.get(packageName).addSample(false);
				}
			}
			// Processes killed on every recent sample keep coming back, so stop killing them.
			for (String packageName : killWindows.keySet()) {
				// With a window of 10, this threshold is met only when all ten slots are true,
				// meaning the process was killed on each of its last ten recorded samples.
				if (killWindows.get(packageName).getKillsInWindow() >= 10) {
					Logger.wfmt("Marking %s as immortal", packageName);
					immortalProcesses.add(packageName);
					UiEventLogger.trackUi(UiEventLogger.UiElement.APP_KILLER_WATCHDOG,
							UiEventLogger.UiEvent.CUSTOM_ACTION, "immortal", packageName);
				}
			}
		}
	}

	private void killPackage(String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.killBackgroundProcesses(packageName);
	}

	/** Ring buffer of the latest kill decisions for one process. */
	private class KillWindow {
		private int current;
		private boolean[] window;

		public KillWindow(int windowSize) {
			this.window = new boolean[windowSize];
			for (int i = 0; i < windowSize; i++) {
				this.window[i] = false;
			}
			this.current = 0;
		}

		/**
		 * current always points at the oldest slot: with size 10, the 11th sample wraps to index 0
		 * and overwrites the first.
		 */
		public void addSample(boolean killed) {
			this.window[this.current] = killed;
			this.current++;
			this.current %= this.window.length;
		}

		/**
		 * Counts the true slots, giving a value from 0 to the window size, and slots not yet
		 * written start false so they count as no kill.
		 */
		public int getKillsInWindow() {
			int result = 0;
			for (int i = 0; i < this.window.length; i++) {
				if (this.window[i]) {
					result++;
				}
			}
			return result;
		}
	}
}
