/*
 * Static helpers over java.util.Date using its local-time fields, converting between 1-based
 * months and full years, and between a Date and a tick count of 10000 ticks per millisecond offset
 * by baseTime.
 */
package app.media;

import java.util.Date;

public class DateUtil {

	private static long baseTime = -62135596800000L;
	
	public static Date addMilliseconds(Date date, double addend) {
		// The float product truncates toward zero, so an addend of 2.9 adds 2 ms.
		long ticks = date.getTime() + (long)(1f * addend);
		return new Date(ticks);
	}
	
	public static Date addSeconds(Date d, double len) {
		// milliseconds = seconds * 1000
		double millis = len * 1000.0;		
		long ticks = d.getTime() + (long)(millis);
		return new Date(ticks);
	}
	
	public static Date createDate(int year, int month, int day, int hour, int minute, int second) {
		Date result;
		result = new Date(
			// year is based at 1900
			year - 1900,
			// month is 0-indexed
			month - 1,
			day,
			hour,
			minute,
			second
		);
	
		return result;
	}

	public static Date fromTicks(long ticks) {
		// Integer division drops sub-millisecond ticks: 25000 ticks adds 2 ms to baseTime.
		Date result = new Date(baseTime + (ticks / 10000L));
		return result;
	}

	public static int getDay(Date date) {
		return date.getDate();
	}

	public static int getHour(Date date) {
		return date.getHours();
	}

	public static int getMinute(Date date) {
		return date.getMinutes();
	}

	public static int getMonth(Date date) {
		// Date months are 0-based; this returns 1 for January, matching createDate's month
		// argument.
		return date.getMonth() + 1;
	}

	public static Date now() {
		return new Date();
	}
	public static Date now2() {
		return new Date();
	}
	
	public static int getSecond(Date date) {
		return date.getSeconds();
	}
	
	public static int getYear(Date date) {
		return date.getYear() + 1900;
	}
	
	public static long toTicks(Date date) {
		long millis = (date.getTime() - baseTime);
		return (long)(millis * 10000.0);
	}
}
