/*
 * Gson model of a headline video list with its update fields; getUpdate turns a week-day-hour
 * string into epoch milliseconds within the current year.
 */
package com.belvilor.android.headline.content;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.belvilor.android.headline.model.HeadlineVideo;

import java.util.ArrayList;
import java.util.Calendar;

public class VideosContent{

	@Expose
	public long nextUpdate;
	@Expose
	public String text;
	@Expose
	public String update;
	@Expose
	public ArrayList<HeadlineVideo> datas;
	
	public static long getUpdate(String up) {
		// Returns 0 for a null or empty string or fewer than three dash-separated parts; a
		// non-numeric part throws NumberFormatException.
		long updateTime = 0L;
		if(!TextUtils.isEmpty(up)) {
			String up2[] = up.split("-");
			if(up2 != null && up2.length >= 3) {
				Calendar mCalendar = Calendar.getInstance();
				mCalendar.set(Calendar.WEEK_OF_YEAR, Integer.parseInt(up2[0]));
				// Maps 0..6 onto Calendar's 1..7 with Sunday as 1: "10-3-8" gives week 10, day 3 %
				// 7 + 1 = 4 (Wednesday), at 08:00:00.
				mCalendar.set(Calendar.DAY_OF_WEEK, Integer.parseInt(up2[1]) % 7 + 1);
				mCalendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(up2[2]));
				mCalendar.set(Calendar.MINUTE, 0);
				mCalendar.set(Calendar.SECOND, 0);
				updateTime = mCalendar.getTimeInMillis();
			}
		}
		return updateTime;
	}
}
