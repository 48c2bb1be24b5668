package com.valmefen.epubreaderlibrary.util;

import com.valmefen.epubreaderlibrary.data.PageMarkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 날짜 문자열 변환
 */
public class DateUtil {

	/**
	 * Compact date and time to the second, e.g. "20240131235959". Used in mark ids, so two marks
	 * made in the same second share an id.
	 */
	public static String formatDateTime(Date date) {
		return format("yyyyMMddHHmmss", date);
	}

	/**
	 * In PageMarkInfo.DATE_FORMAT, "yyyy-MM-dd HH:mm:ss".
	 */
	public static String formatDateFullTime(Date date) {
		return format(PageMarkInfo.DATE_FORMAT, date);
	}

	public static String formatDate(Date date) {
		return format("yyyy-MM-dd", date);
	}

	public static String formatTime(Date date) {
		return format("HH:mm:ss", date);
	}

	/**
	 * The device's time zone id, e.g. "Asia/Seoul".
	 */
	public static String getTimeZoneID() {
		return TimeZone.getDefault().getID();
	}

	private static String format(String pattern, Date date) {
		return new SimpleDateFormat(pattern, Locale.KOREA).format(date);
	}
}
