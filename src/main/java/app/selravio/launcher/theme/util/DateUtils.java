/*
 * Date helpers for day counts and formatting.
 */
package app.selravio.launcher.theme.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateUtils {

	private static final int[] DAYS_IN_MONTH = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	/**
	 * Parses newone with the pattern old and returns whole days from then to now, truncated: 2.5
	 * days ago gives 2. Empty text or a parse failure gives 0.
	 */
	public static long daysBetween(String newone, String old) {
		long day = 0;
		try {
			if (!TextUtils.isEmpty(newone)) {
				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat(old);
				Date myDate = sdf.parse(newone);
				day = (date.getTime() - myDate.getTime()) / (24 * 60 * 60 * 1000);
			}
		} catch (Exception exception) {
		}
		return day;
	}

	public static String formatDate(long time, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(time));
	}

}
