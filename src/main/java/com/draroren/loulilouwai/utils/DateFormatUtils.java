package com.draroren.loulilouwai.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date text to milliseconds and back. Text is read as "yyyy-M-d H:m:s", "yyyy-M-d H:m" or
 * "yyyy-M-d"; numbers of up to 10 digits are taken as seconds, longer ones as milliseconds.
 */
public class DateFormatUtils {

	private static final String[] PATTERNS = {"yyyy-M-d H:m:s", "yyyy-M-d H:m", "yyyy-M-d"};

	public static long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** Milliseconds of the date text, or -1 if it is empty or can't be read. */
	public static long timestamp(String text) {
		if (StringUtils.isEmpty(text)) {
			return -1;
		}
		text = text.trim();
		if (text.matches("\\d+")) {
			long n = Long.parseLong(text);
			return text.length() <= 10 ? n * 1000 : n;
		}
		for (String p : PATTERNS) {
			try {
				SimpleDateFormat f = new SimpleDateFormat(p, Locale.CHINA);
				f.setLenient(false);
				return f.parse(text).getTime();
			} catch (ParseException e) {
				// try the next pattern
			}
		}
		return -1;
	}

	/** The milliseconds as decimal text; "" if the text can't be read. */
	public static String toTimestamp(String text) {
		long t = timestamp(text);
		return t < 0 ? "" : String.valueOf(t);
	}

	private static String format(String time, String pattern) {
		long t = timestamp(time);
		if (t < 0) {
			return time == null ? "" : time;
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(t));
	}

	/** "yyyy-MM-dd" of a timestamp or date text. */
	public static String formatDate(String time) {
		return format(time, "yyyy-MM-dd");
	}

	/** "yyyy-MM-dd HH:mm" of a timestamp or date text. */
	public static String format(String time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}
}
