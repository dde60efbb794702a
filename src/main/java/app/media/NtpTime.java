package app.media;

import java.util.Date;

/**
 * NTP timestamps (RFC 5905): seconds since 1900 in the high 32 bits and the fraction of a second
 * in the low 32 bits; the compact form used in RTCP report blocks keeps the middle 32 bits.
 */
public class NtpTime {
	private static final long SECONDS_1900_TO_1970 = 2208988800L;

	/**
	 * The 64-bit NTP timestamp of the date.
	 */
	public static long toNtpTimestamp(Date date) {
		long millis = date.getTime();
		long seconds = Math.floorDiv(millis, 1000L) + SECONDS_1900_TO_1970;
		long fraction = (Math.floorMod(millis, 1000L) << 32) / 1000L;
		return (seconds << 32) | fraction;
	}

	/**
	 * The compact (middle 32 bits) NTP timestamp of the date.
	 */
	public static long toNtp(Date date) {
		return (toNtpTimestamp(date) >>> 16) & 0xFFFFFFFFL;
	}

	/**
	 * The date of a compact NTP timestamp, taking the missing high bits from the current time.
	 */
	public static Date toDate(long compactNtp) {
		long now = toNtpTimestamp(new Date()) >>> 48;
		long seconds = (now << 16) | (compactNtp >>> 16);
		long fraction = compactNtp & 0xFFFF;
		return new Date((seconds - SECONDS_1900_TO_1970) * 1000L + fraction * 1000L / 65536L);
	}
}
