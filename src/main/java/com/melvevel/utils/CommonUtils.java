/*
 * Static helpers that read and format the current date and time in the fixed GMT+08:00 zone, plus
 * a list slicer and a one-decimal number formatter. Most formatters build their text by hand,
 * padding each month, day, hour, minute or second below 10 with a leading zero, so "yyyy-MM-dd
 * HH:mm:ss" output does not depend on the default locale. getServerCurrentTimestamp reads
 * getSystemDateTime's text back through SimpleDateFormat in the same zone. Methods that take a
 * Calendar use that calendar's own zone and time, with no conversion.
 */
package com.melvevel.utils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 工具类
 * 
 */
public class CommonUtils {
	/**
	 * 服务器当前时间
	 */
	public static Date getServerCurrentTime() {
		// The zone only affects fields read from the calendar; the returned Date is just the
		// current instant.
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		return greCalendar.getTime();
	}
	/**
	 * 服务器当前时间戳
	 */
	public static Timestamp getServerCurrentTimestamp() {
		// Relies on getSystemDateTime producing the "yyyy-MM-dd HH:mm:ss" shape, read back in
		// GMT+08:00, the zone its fields come from. Any other shape throws IllegalArgumentException.
		String time=getSystemDateTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		format.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		try {
			// The text has whole seconds only, so milliseconds are lost. Example: 12:00:05.789
			// becomes a timestamp ending in 05.0.
			return new Timestamp(format.parse(time).getTime());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	
	}
	
	/**
	 * 系统时间
	 * 
	 * @return 格式 yyyy-MM-dd HH:mm:ss
	 * 
	 */
	public static String getSystemDateTime() {
		// Fields are read at the current instant as seen in GMT+08:00; MONTH is zero-based, which
		// is why one is added before padding.
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		StringBuilder time = new StringBuilder(30);
		time.append(greCalendar.get(Calendar.YEAR));
		time.append("-");
		// Example: March has MONTH 2, which becomes 3 and, being below 10, is written as "03".
		if (greCalendar.get(Calendar.MONTH) + 1 < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MONTH) + 1);
		time.append("-");
		if (greCalendar.get(Calendar.DAY_OF_MONTH) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.DAY_OF_MONTH));
		time.append(" ");
		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.HOUR_OF_DAY));
		time.append(":");
		if (greCalendar.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MINUTE));
		time.append(":");
		if (greCalendar.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.SECOND));
		return time.toString();
	}


	/**
	 * 获取日期 
	 * 
	 * @return 格式 yyyy-MM-dd
	 * 
	 */
	public static String getDate(Calendar greCalendar) {
		// No zone is applied here; the date comes from whatever zone and time the caller's
		// calendar holds.
		StringBuilder time = new StringBuilder(30);
		time.append(greCalendar.get(Calendar.YEAR));
		time.append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MONTH) + 1);
		time.append("-");
		if (greCalendar.get(Calendar.DAY_OF_MONTH) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.DAY_OF_MONTH));

		return time.toString();
	}
	/**
	 * 获取时间
	 * 
	 * @return 格式 HH:mm:ss
	 * 
	 */
	public static String getTime(Calendar greCalendar) {
		// Example: a calendar at 9:05:30 gives "09:05:30".
		StringBuilder time = new StringBuilder(30);
		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.HOUR_OF_DAY));
		time.append(":");
		if (greCalendar.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MINUTE));
		time.append(":");
		if (greCalendar.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.SECOND));
		return time.toString();
	}
	/**
	 * 根据时间戳获取日期时间
	 * 
	 * @param stamp 时间戳
	 * @return 格式 yyyy-MM-dd HH:mm:ss
	 * 
	 */
	public static String getDateTimeByTimestamp(Timestamp stamp) {
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		// setTime uses only the timestamp's millisecond value, so any finer nanoseconds are
		// ignored; the instant is then shown in GMT+08:00.
		greCalendar.setTime(stamp);
		StringBuilder time = new StringBuilder(30);
		time.append(greCalendar.get(Calendar.YEAR));
		time.append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MONTH) + 1);
		time.append("-");
		if (greCalendar.get(Calendar.DAY_OF_MONTH) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.DAY_OF_MONTH));
		time.append(" ");
		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.HOUR_OF_DAY));
		time.append(":");
		if (greCalendar.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MINUTE));
		time.append(":");
		if (greCalendar.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.SECOND));

		return time.toString();
	}

	/**
	 * 获取日期时间
	 * 
	 * @return 格式 yyyy-MM-dd HH:mm:ss
	 * 
	 */
	public static String getDateTime(Calendar greCalendar) {
		// Same text as getSystemDateTime, but for the caller's calendar instead of the current
		// moment.
		StringBuilder time = new StringBuilder(30);
		time.append(greCalendar.get(Calendar.YEAR));
		time.append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MONTH) + 1);
		time.append("-");
		if (greCalendar.get(Calendar.DAY_OF_MONTH) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.DAY_OF_MONTH));
		time.append(" ");
		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.HOUR_OF_DAY));
		time.append(":");
		if (greCalendar.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.MINUTE));
		time.append(":");
		if (greCalendar.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(greCalendar.get(Calendar.SECOND));

		return time.toString();
	}
	
	/**
	 * 服务器当前时间 格式 时：分：秒
	 */
	public static String getServerTime() {
		
		// Gives the same "HH:mm:ss" text as getSystemTime, built by string concatenation instead
		// of a StringBuilder.
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
		"GMT+08:00"), Locale.CHINA);
		
		String h = null;
		String m = null;
		String s = null;
		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10) {
			h = "0" + greCalendar.get(Calendar.HOUR_OF_DAY);
		} else {
			h = greCalendar.get(Calendar.HOUR_OF_DAY) + "";
		}
		if (greCalendar.get(Calendar.MINUTE) < 10) {
			m = "0" + greCalendar.get(Calendar.MINUTE);
		} else {
			m = greCalendar.get(Calendar.MINUTE) + "";
		}
		if (greCalendar.get(Calendar.SECOND) < 10) {
			s = "0" + greCalendar.get(Calendar.SECOND);
		} else {
			s = greCalendar.get(Calendar.SECOND) + "";
		}
		String hms = h + ":" + m + ":" + s;
		return hms;
	}
	/**
	 * 系统时间 格式 时：分：秒
	 */
	public static String getSystemTime() {
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		StringBuilder hms = new StringBuilder(12);
		if (greCalendar.get(Calendar.HOUR_OF_DAY) < 10)
			hms.append("0");
		hms.append(greCalendar.get(Calendar.HOUR_OF_DAY));
		hms.append(":");
		if (greCalendar.get(Calendar.MINUTE) < 10)
			hms.append("0");
		hms.append(greCalendar.get(Calendar.MINUTE));
		hms.append(":");
		if (greCalendar.get(Calendar.SECOND) < 10)
			hms.append("0");
		hms.append(greCalendar.get(Calendar.SECOND));
		return hms.toString();
	}

	/**
	 * 系统日期
	 * 
	 * @return 格式 yyyy-MM-dd
	 * 
	 */
	public static String getSystemDate() {
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		StringBuilder ymd = new StringBuilder(12);
		ymd.append(greCalendar.get(Calendar.YEAR));
		ymd.append("-");
		if (greCalendar.get(Calendar.MONTH) + 1 < 10)
			ymd.append("0");
		ymd.append(greCalendar.get(Calendar.MONTH) + 1);
		ymd.append("-");
		if (greCalendar.get(Calendar.DAY_OF_MONTH) < 10)
			ymd.append("0");
		ymd.append(greCalendar.get(Calendar.DAY_OF_MONTH));
		return ymd.toString();
	}
	
	/**
	 * 系统日期  年份
	 * 
	 * @return 格式  yyyy
	 * 
	 */
	public static String getSystemYear() {
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		StringBuilder ymd = new StringBuilder(5);
		ymd.append(greCalendar.get(Calendar.YEAR));
		return ymd.toString();
	}
	
	/**
	 * 系统日期  月份
	 * 
	 * @return 格式  M
	 * 
	 */
	public static String getSystemMonth() {
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		StringBuilder ymd = new StringBuilder(5);
		// Month is 1 to 12 with no padding, e.g. "3" for March.
		ymd.append(greCalendar.get(Calendar.MONTH) + 1);
		return ymd.toString();
	}
	
	/**
	 * 系统日期  天数
	 * 
	 * @return 格式  d
	 * 
	 */
	public static String getSystemDay() {
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		StringBuilder ymd = new StringBuilder(5);
		// Day of month without padding, e.g. "7", unlike getSystemDate's "07".
		ymd.append(greCalendar.get(Calendar.DAY_OF_MONTH));
		return ymd.toString();
	}

	/**
	 * 返回当前月的第几天
	 */
	public static int getSystemMonthDay() {
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);

		return greCalendar.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * 返回当前是一周中的第几天
	 */
	public static int getSystemWeek() {
		Calendar greCalendar = Calendar.getInstance(TimeZone.getTimeZone(
				"GMT+08:00"), Locale.CHINA);
		
		// DAY_OF_WEEK uses Calendar's numbering, SUNDAY 1 through SATURDAY 7, whatever the
		// locale's first day of the week.
		return greCalendar.get(Calendar.DAY_OF_WEEK);

	}
	
	/**
	 * 分页
	 * 
	 * @param srcList
	 *            源数据
	 * @param start
	 *            开始序号
	 * @param end
	 *            结束序号
	 * @return 分页数据
	 */
	public static List subList(List srcList, int start, int end) {
		// 分页处理
		if (srcList == null || srcList.size() == 0) {
			// A null or empty list is returned as is, not copied.
			return srcList;
		}
		if (start < 0) {
			start = 0;
		}
		List newList = new ArrayList();
		// end is clipped to the list size and start is inclusive. Example: size 5, start 2, end 10
		// copies indexes 2, 3 and 4. A start at or past the clipped end gives an empty new list.
		int len = srcList.size() < end ? srcList.size() : end;
		for (int i = start; i < len; i++) {
			newList.add(srcList.get(i));
		}
		return newList;
	}
	/**
	 * 数字格式化
	 */
	public static String formatNum(float f) {
		// "#.#" keeps at most one decimal and drops a trailing zero, rounding half-even, with the
		// default locale's separator. Example: 3.0f gives "3", and 2.46f gives "2.5".
		DecimalFormat df = new DecimalFormat("#.#");

		return df.format(f);
	}
	public static void main(String[] args) {
		// Prints the current GMT+08:00 timestamp as a quick check of the parse path.
		System.out.println(CommonUtils.getServerCurrentTimestamp());
	}

}
