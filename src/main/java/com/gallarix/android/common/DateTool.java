/*
 * Date helpers based on the device clock and default time zone: the current timestamp as text,
 * single calendar fields, a weekday-hours check, and relative-time labels for post times.
 */
package com.gallarix.android.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class DateTool {
	/**
	 * 获取当前时间 格式 1900-01-02 12：00：00
	 * 
	 * @return 1900-01-02 12：00：00
	 */
	public static String getDateStringByPattern() {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(new Date());
	}
	
	/**
	 * True only from Monday to Friday with the hour between 9 and 15 inclusive, so 15:59 counts
	 * and 16:00 does not.
	 */
	public static boolean isRefreshTime() {
		int hour = DateTool.getHour();
		int day = DateTool.getWeekDay();
		if(day == Calendar.SUNDAY || day == Calendar.SATURDAY) {
			return false;
		}
		if(hour >= 9 && hour <= 15) {
			return true;
		}
		return false;
	}
	
	public static int getHour() {
		return new GregorianCalendar().get(Calendar.HOUR_OF_DAY);
	}

	/**
	 * 获取当前年份
	 * 
	 * @return 当前年份 xxxx
	 */
	public static int getYear() {
		return new GregorianCalendar().get(Calendar.YEAR);
	}

	/**
	 * 获取当前月份
	 * 
	 * @return 当前月份 01-12
	 */
	public static int getMonth() {
		// Calendar.MONTH counts from zero, so January gives 1.
		return new GregorianCalendar().get(Calendar.MONTH) + 1;
	}

	public static int getWeekDay() {
		// Calendar values run from 1 for Sunday to 7 for Saturday.
		return new GregorianCalendar().get(Calendar.DAY_OF_WEEK);
	}

	/**
	 * 发布微博内容消息格式化
	 * 
	 * @param time
	 *            需要转换的时间
	 * @return 格式化后的时间文字
	 * @throws ParseException
	 */

	public static String formatContentDate(String time) throws ParseException {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		Date date = new Date();
		Date contentDate = simpleDateFormat.parse(time);
		// Elapsed whole minutes, truncated; a time in the future gives a negative value.
		int distanceTime = (int) ((date.getTime() - contentDate.getTime()) / (1000 * 60));
		String timeText;
		// 一天或以上，返回去掉年份的时间
		if (distanceTime >= 24 * 60) {
			// Dropping the first five characters removes the "yyyy-" prefix and leaves "MM-dd
			// HH:mm".
			timeText = time.substring(5, time.length());
			// 一小时或以上，返回 **小时前
		} else {
			// Example: 150 minutes gives num 2 and the label "2小时前".
			int num = distanceTime / 60;
			if (num >= 1) {
				timeText = num + "小时前";
				// 一小时以内，返回 **分钟前
			} else {
				// Zero elapsed minutes shows as 1 minute; negative values from future times are
				// shown unchanged.
				if (distanceTime == 0) {
					distanceTime = 1;
				}
				timeText = distanceTime + "分钟前";
			}
		}
		return timeText;
	}
	
}
