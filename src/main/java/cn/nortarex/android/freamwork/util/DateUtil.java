/*
 * Formats and parses dates with a new SimpleDateFormat built for each call in the China locale, so
 * no formatter instance is shared between callers or threads.
 */
package cn.nortarex.android.freamwork.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

	public static String dateToString(Date date, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	public static Date stringToDate(String dateStr, String pattern) throws ParseException {
		// Throws ParseException when the text does not match the pattern.
		return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateStr);
	}

	/**
	 * 当前时间，精确到秒：yyyy-MM-dd HH:mm:ss
	 */
	public static String getDetailDate() {
		return dateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
	}
}
