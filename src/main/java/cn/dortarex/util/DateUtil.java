/*
 * Formats dates and epoch-millisecond timestamps as display strings, either with fixed
 * SimpleDateFormat patterns or as relative labels such as 今天, 昨天 and 前天. formatRelativeTime picks
 * its label by comparing the timestamp against local midnight boundaries. For older dates it falls
 * back to isSameWeek and getChineseWeekday. formatSmartDate instead counts whole local days
 * between now and the date. The pattern strings are private statics read by the shared formatter
 * fields and by helpers that build a fresh formatter on each call.
 */
package cn.dortarex.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
	private static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
	private static String yearPattern = "yyyy";
	private static String monthPattern = "MM";
	private static String dayPattern = "dd";
	private static String monthDayTimePattern = "MM-dd HH:mm";
	private static String timePattern = "HH:mm";
	private static String dateMinutePattern = "yyyy-MM-dd HH:mm";
	private static String monthDayPattern = "MM-dd";
	private static String yesterdayPrefix = "昨天 ";
	private static String hourAgoPrefix = "小时前 ";
	private static String minuteAgoPrefix = "分钟前 ";
	private static String chineseMonthDayPattern = "M月d日";
	private static String datePattern = "yyyy-MM-dd";

	public final static SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			dateTimePattern, Locale.getDefault());

	// 年月日
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			datePattern, Locale.getDefault());

	// 月日时间
	private final static SimpleDateFormat monthDayTimeFormat = new SimpleDateFormat(
			monthDayTimePattern, Locale.getDefault());

	// 时间
	private final static SimpleDateFormat timeFormat = new SimpleDateFormat(
			timePattern, Locale.getDefault());

	// 年月日时间
	public final static SimpleDateFormat dateMinuteFormat = new SimpleDateFormat(
			dateMinutePattern, Locale.getDefault());

	// 中文月日
	public final static SimpleDateFormat chineseMonthDayFormat = new SimpleDateFormat(
			chineseMonthDayPattern, Locale.getDefault());

	/**
	 * 返回string格式为"yyyy-MM-dd HH:mm:ss"的时间字符串
	 * 
	 * @return 当前时间的时间字符串
	 */
	public static String getCurrentDateTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(dateTimePattern,
				Locale.getDefault());
		String current = formatter.format(new Date());
		return current;
	}

	/**
	 * 将传入的时间(time)格式化为pattern形式的String返回
	 * 
	 * @param time
	 * @param pattern
	 * @return
	 */
	public static String formatTime(long time, String pattern) {
		String str;

		// time is milliseconds since the epoch, rendered in the default time zone; a malformed
		// pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
		Date date = new Date(time);

		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern,
				Locale.getDefault());
		str = simpleDateFormat.format(date);

		return str;
	}

	/**
	 * 相对时间友好型显示格式化.
	 * 
	 * @param timestamp
	 * @param onlydate
	 *            是否仅显示日期.
	 * @return
	 */
	public static String formatRelativeTime(long timestamp,
			boolean onlydate) {
		String date = "";
		Date postDate = new Date(timestamp);
		Date now = new Date();
		// Midnight at the start of the local day, built from now's year, month and day; yesterday
		// and dbyesterday then step back exactly 24 and 48 hours from it.
		java.util.Date today = new java.util.Date(now.getYear(),
				now.getMonth(), now.getDate());
		java.util.Date yesterday = new java.util.Date(today.getTime()
				- (long) 3600 * 24 * 1000);
		java.util.Date dbyesterday = new java.util.Date(
				yesterday.getTime() - (long) 3600 * 24 * 1000);

		// 昨天以前。
		if (postDate.before(yesterday)) {
			// Older than the midnight 48 hours back: a date in the current calendar week shows its
			// weekday name, otherwise MM-dd within this year or yyyy-MM-dd before it.
			if (postDate.before(dbyesterday)) {
				if (isSameWeek(postDate, now)) {
					date = getChineseWeekday(postDate);
				} else {
					// 同一年当中
					Date thisYearFirstDay = new Date(now.getYear(), 0, 0);
					if (postDate.before(thisYearFirstDay)) {
						// 不同年
						SimpleDateFormat fmt = new SimpleDateFormat(
								"yyyy-MM-dd", Locale.getDefault());
						date = fmt.format(postDate);
					} else {
						// 如果是同年
						SimpleDateFormat fmt = new SimpleDateFormat("MM-dd",
								Locale.getDefault());
						date = fmt.format(postDate);
					}
				}
			} else {
				// Between the midnight 48 hours back and yesterday's midnight.
				date = "前天";
			}
		} else {
			// 昨天之后．
			if (postDate.before(today)) {
				// Between yesterday's midnight and today's; anything at or after today's midnight,
				// including future timestamps, falls to 今天.
				date = "昨天";
			} else {
				// 今天之后。
				date = "今天";
			}
		}

		// 显示时刻
		SimpleDateFormat fmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
		String tmstry = fmt.format(postDate);
		// With onlydate, posts from today show only HH:mm and older posts keep the bare label;
		// otherwise the time is appended, e.g. a post yesterday at 09:05 gives "昨天 09:05".
		if (onlydate) {
			if (!postDate.before(today)) {
				date = tmstry;
			}
		} else {
			date += " " + tmstry;
		}

		return date;
	}

	public static String getChineseWeekday(Date date) {
		String weekday = "";
		String[] WEEK = "星期日,星期一,星期二,星期三,星期四,星期五,星期六".split(",");
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes WEEK,
		// which starts at 星期日; a Wednesday gives 4 - 1 = 3, 星期三.
		int w = cal.get(Calendar.DAY_OF_WEEK) - 1;
		weekday = WEEK[w];
		return weekday;
	}

	/**
	 * 判断两天是否在同一个星期内。
	 * 
	 * @param date
	 *            日期。
	 * @param today
	 *            今天。
	 * @return true在同一个星期内。
	 */
	public static boolean isSameWeek(Date date, Date today) {
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(date);
		c2.setTime(today);
		// Weeks are compared by WEEK_OF_YEAR from default-locale calendars, so where a week begins
		// follows that locale's first day of week.
		int year = c1.get(Calendar.YEAR) - c2.get(Calendar.YEAR);
		if (year == 0) {
			int week = c1.get(Calendar.WEEK_OF_YEAR)
					- c2.get(Calendar.WEEK_OF_YEAR);
			if (week == 0) {
				return true;
			}
		} else if (1 == year && 11 == c2.get(Calendar.MONTH)) {
			// 如果12月的最后一周横跨了来年第一周的话则最后一周即算做来年的第一周
			int week = c1.get(Calendar.WEEK_OF_YEAR)
					- c2.get(Calendar.WEEK_OF_YEAR);
			// Reached when date is in the year after today and today is in December, e.g. today
			// late December and date early January count as one week if both report week 1.
			if (week == 0) {
				return true;
			}
		} else if (-1 == year && 11 == c1.get(Calendar.MONTH)) {
			int week = c1.get(Calendar.WEEK_OF_YEAR)
					- c2.get(Calendar.WEEK_OF_YEAR);
			// Mirror case: date falls in December of the year before today and still shares
			// today's WEEK_OF_YEAR.
			if (week == 0) {
				return true;
			}
		}
		return false;
	}

	public static String formatSmartDate(Date date) {
		if (date == null) {
			return "Unknown";
		} else {
			Calendar calendar = Calendar.getInstance();
			// Adding the zone offset before dividing by the milliseconds in a day turns each
			// instant into a local day number, so dayDiff counts local midnights crossed, not
			// 24-hour spans; 23:50 one day and 00:10 the next differ by 1.
			long todayTs = (calendar.getTimeInMillis() + calendar.getTimeZone().getOffset(calendar.getTimeInMillis())) / (60 * 60 * 1000 * 24);
			long afterTs = (date.getTime() + calendar.getTimeZone().getOffset(date.getTime())) / (60 * 60 * 1000 * 24);
			int dayDiff = (int) (todayTs - afterTs);

			if (dayDiff == 0) {
				return timeFormat.format(date);
			} else if (dayDiff == 1) {
				return yesterdayPrefix + timeFormat.format(date);
			} else if (dayDiff == 2) {
				return "前天 " + timeFormat.format(date);
			} else {
				// Any other difference, including negative ones for future dates, shows MM-dd
				// HH:mm.
				return monthDayTimeFormat.format(date);
			}
		}
	}
}
