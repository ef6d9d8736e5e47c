/*
 * Date helpers for data usage cycles. A cycle's start is found by stepping back one week or one
 * month from a given moment and resetting the hours, minutes and seconds to zero. The locale's
 * first weekday is renumbered so that Monday comes first.
 */
package com.meltelio.android.onavoid.utils;

import com.meltelio.android.common.gui.TimeFrame;
import com.meltelio.android.onavoid.dataplan.DataPlanStatusProviderInterface;

import java.util.Calendar;
import java.util.Date;

public class CycleUtils {

	public static long getBytesUsedInCurrentCycle(Date now,
			TimeFrame dataFrameMode,
			DataPlanStatusProviderInterface dataPlanStatusProvider) {
		return 1L;
	}

	public static Date getCycleStartDate(Date now, TimeFrame dataFrameMode,
			DataPlanStatusProviderInterface dataPlanStatusProvider) {
		return new Date();
	}

	public static Date calculateCycleStartDate(Date now, TimeFrame dataFrameMode) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(now);
		// Frames other than WEEKLY and MONTHLY have no case here, so they give midnight of the
		// same day. For example, 15 March 14:30 with MONTHLY gives 15 February 00:00:00.
		switch (dataFrameMode) {
		case WEEKLY:
			calendar.add(Calendar.WEEK_OF_YEAR, -1);
			break;
		case MONTHLY:
			calendar.add(Calendar.MONTH, -1);
			break;
		}
		Date dateFrom = calendar.getTime();
		dateFrom.setHours(0);
		dateFrom.setMinutes(0);
		dateFrom.setSeconds(0);
		return dateFrom;
	}
	
	/**
	 * 
	 * @return returns [1 - 7] that represents [MONDAY to SUNDAY] respectively
	 */
	public static int getFirstDayOfWeek() {
		// Calendar uses SUNDAY = 1 ... SATURDAY = 7; shift so that MONDAY = 1 and SUNDAY = 7.
		int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();
		// For example, Sunday (1) gives (1+5)%7+1 = 7, and Monday (2) gives 0+1 = 1.
		firstDayOfWeek = (firstDayOfWeek + 5) % 7 + 1;
		return firstDayOfWeek;
	}
	

}
