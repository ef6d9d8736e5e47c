/*
 * Builds the list of app profiles for the app watch screen from five profiles with fixed ratings
 * and community figures. The time frame decides how many are included, and the list is then
 * ordered by rating. Each call creates new profile objects bound to this adapter's context and
 * time frame. Changes made to a returned profile, such as its Wi-Fi restriction, therefore do not
 * show up in the next call's list.
 */
package com.meltelio.android.onavoid.gui.adapter.dummy;

import android.content.Context;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.R;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppProfileScreenAdapterInterface;
import com.meltelio.android.onavoid.gui.adapter.interfaces.AppWatchScreenAdapterInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("unused")
public class DummyAppWatchScreenAdapter extends AppWatchScreenAdapterInterface {
	
	/**
	 * A Comparator class to sort a list of {@link AppProfileScreenAdapterInterface}
	 * according to their app rating
	 */
	private class MeltelioRatingComparator implements Comparator<AppProfileScreenAdapterInterface> {
		
		@Override
		public int compare(AppProfileScreenAdapterInterface profile1, AppProfileScreenAdapterInterface profile2) {
			// Orders by rating in ascending order, lowest first. Equal ratings compare as 0, and
			// Collections.sort is stable, so equal profiles keep the order in which they were
			// added.
			return (profile1.getMeltelioRating() > profile2.getMeltelioRating() ? 1 : (profile1.getMeltelioRating() < profile2.getMeltelioRating() ? -1 : 0));  
		}
	}
	
	public DummyAppWatchScreenAdapter(Context context, TimeFrame timeFrame) {
		super(context, timeFrame);
	}

	@Override
	public List<AppProfileScreenAdapterInterface> getAppProfiles() {
		// Community averages are whole multiples of 2^20 bytes, except the last profile's 500 *
		// 2^10 = 512,000 bytes; all of them fit in an int.
		DummyAppProfileAdapter FACEBOOK = 
				new DummyAppProfileAdapter(this.context, this.timeFrame, "Facebook", "com.facebook.katana", R.drawable.launcher_icon, 21, 2*(int)Math.pow(2, 20), 5, 1, 70, false);
		DummyAppProfileAdapter MAPS = 
				new DummyAppProfileAdapter(this.context, this.timeFrame, "Google Maps", "com.google.android.apps.maps", R.drawable.launcher_icon, 72, 8*(int)Math.pow(2, 20), 15, 0, 30, false);
		DummyAppProfileAdapter MARKET = 
				new DummyAppProfileAdapter(this.context, this.timeFrame, "Android Market", "com.android.vending", R.drawable.launcher_icon, 65, (int)Math.pow(2, 20), 62, 0, 15, false);
		DummyAppProfileAdapter PULSE_NEWS = 
				new DummyAppProfileAdapter(this.context, this.timeFrame, "Pulse News", "com.pulsenews", R.drawable.launcher_icon, 94, 12*(int)Math.pow(2, 20), 43, 16, 15, false);
		DummyAppProfileAdapter CALENDAR = 
				new DummyAppProfileAdapter(this.context, this.timeFrame, "Google Calendar", "com.calendar", R.drawable.launcher_icon, 72, (int)(500*Math.pow(2, 10)), 5, 0, 10, false);
		
		List<AppProfileScreenAdapterInterface> results = new ArrayList<AppProfileScreenAdapterInterface>();
		// Longer time frames fall through to include the apps of the shorter ones
		switch(this.timeFrame) {
			// MONTHLY yields all five profiles, WEEKLY four and DAILY two. There is no default
			// case, so any other time frame leaves the list empty.
			case MONTHLY:
				results.add(MAPS);
			case WEEKLY:
				results.add(MARKET);
				results.add(PULSE_NEWS);
			case DAILY:
				results.add(FACEBOOK);
				results.add(CALENDAR);
		}
	     
		// Sort the profiles by their rating
	     Collections.sort(results, new MeltelioRatingComparator());
	     
		// For MONTHLY the returned ratings run 21, 65, 72, 72, 94, with the two 72s in the order
		// they were added.
		return results;
	}
}
