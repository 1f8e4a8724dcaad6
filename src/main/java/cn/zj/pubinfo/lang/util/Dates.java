package cn.zj.pubinfo.lang.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具，时间戳格式为 yyyy-MM-dd HH:mm:ss。
 */
public class Dates {

	/** 时间戳格式。 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 将日期格式化为时间戳字符串。
	 */
	public static String formatDate(Date date) {
		// SimpleDateFormat keeps state while it works, so a new one is made per call instead of
		// one shared between threads.
		return new SimpleDateFormat(DATE_FORMAT).format(date);
	}

	/**
	 * 将时间戳字符串解析为日期。
	 * 
	 * @throws ParseException
	 *             格式不符时抛出。
	 */
	public static Date parseDate(String date) throws ParseException {
		// Uses the default zone, and parse reads only a leading match, so text after the seconds
		// is ignored.
		return new SimpleDateFormat(DATE_FORMAT).parse(date);
	}
}
