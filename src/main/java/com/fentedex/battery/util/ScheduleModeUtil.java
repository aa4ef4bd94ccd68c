/*
 * Turns schedule and saver-mode beans into display text and a sort order: weekday lists become
 * day-name strings, schedules sort by start time, and modes get a resource string or their own
 * name.
 */
package com.fentedex.battery.util;

import android.content.Context;
import android.support.v7.appcompat.R;

import com.fentedex.battery.bean.SaverModeBean;
import com.fentedex.battery.bean.ScheduleTimeMode;

import java.util.Comparator;

public class ScheduleModeUtil {

	/**
	 * The weekday list is comma-separated with 1 = Monday through 7 = Sunday, and names are joined
	 * by single spaces, so "1,3" gives the Monday and Wednesday strings. Other numbers add no name
	 * but still get a separator, and non-numeric parts throw NumberFormatException.
	 */
	public static String ScheduleTextWeek(Context context,
			ScheduleTimeMode sc) {
		StringBuilder sb = new StringBuilder();
		String weeks = sc.getWeekdays();
		String[] Weekdays = weeks.split(",");
		int len = Weekdays.length;
		for (int i = 0; i < len; i++) {
			int week = Integer.valueOf(Weekdays[i]);
			switch (week) {
			case 1:
				sb.append(context.getString(R.string.week_mon));
				break;
			case 2:
				sb.append(context.getString(R.string.week_tue));
				break;
			case 3:
				sb.append(context.getString(R.string.week_wed));
				break;
			case 4:
				sb.append(context.getString(R.string.week_thu));
				break;
			case 5:
				sb.append(context.getString(R.string.week_fri));
				break;
			case 6:
				sb.append(context.getString(R.string.week_sat));
				break;
			case 7:
				sb.append(context.getString(R.string.week_sun));
				break;
			}
			if (i < (len - 1)) {
				sb.append(" ");
			}
		}
		return sb.toString();
	}

	public static Comparator ScheduleTimeModeCompare() {
		return new Comparator<ScheduleTimeMode>() {
			public int compare(ScheduleTimeMode lhs, ScheduleTimeMode rhs) {

				// Orders by minutes since midnight; 8:30 (510) sorts before 9:00 (540), and equal
				// start times compare as 0.
				return (lhs.getStarthour() * 60 + lhs.getStartmin()) > (rhs
						.getStarthour() * 60 + rhs.getStartmin()) ? 1 : (lhs
						.getStarthour() * 60 + lhs.getStartmin()) < (rhs
						.getStarthour() * 60 + rhs.getStartmin()) ? -1 : 0;

			}
		};
	}

	/**
	 * sortOrder 1 always uses the default-mode string. sortOrder 0 maps recordId 1 to 4 to the
	 * prolong, general, sleep and default-mode strings, and all other cases fall back to the
	 * bean's own name.
	 */
	public static String getModeName(Context context, SaverModeBean mode) {
		return (mode.sortOrder == 1) ? context
				.getString(com.eightytechnology.battery.R.string.default_mode) : (mode.sortOrder == 0) ? ((mode.recordId == 1) ? context
				.getString(com.eightytechnology.battery.R.string.prolong) : (mode.recordId == 2) ? context
				.getString(com.eightytechnology.battery.R.string.general) : (mode.recordId == 3) ? context
				.getString(com.eightytechnology.battery.R.string.sleep) : (mode.recordId == 4) ? context
				.getString(com.eightytechnology.battery.R.string.default_mode) : mode.name) : mode.name;
	}

}
