package de.mirorix.utils;

import android.annotation.SuppressLint;

import de.mirorix.alpregio.Buga.R;
import de.mirorix.application.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Util class to work with date.
 */
public class DateParser {

	/** a {@link SimpleDateFormat} to convert a date String to a date. */
	private static SimpleDateFormat mDateParser = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss",
			Locale.GERMAN);

	/** a {@link SimpleDateFormat} to convert a date to a readable date String. */
	private static SimpleDateFormat mDateFormatter = new SimpleDateFormat("dd.MM.yyyy",
			Locale.getDefault());

	/**
	 * Parses the given date String to a human readable date String.
	 *
	 * @param date
	 *            the date String to parse
	 * @return the readable date string
	 */
	public static String getReadableDateString(String date) {
		// Returns null for null input or for text that cannot be parsed as yyyy-MM-dd'T'HH:mm:ss;
		// the parse error is only printed.
		String readableDateString = null;
		if (date != null) {
			try {
				readableDateString = mDateFormatter.format(mDateParser.parse(date));
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return readableDateString;
	}

	/**
	 * Parses the given long to a human readable date String.
	 *
	 * @param date
	 *            the long to parse
	 * @return the readable date string
	 */
	public static String getReadableDateString(long date) {
		// Formatted as dd.MM.yyyy in the default locale and time zone.
		return mDateFormatter.format(new Date(date));
	}

	/**
	 * Gets the readable hour of the day string from date
	 * 
	 * @param date
	 *            the date to parse
	 * 
	 * @return the readable hour of the day string
	 */
	public static String getReadableHourOfDayString(long date) {
		Calendar cal = (Calendar) Calendar.getInstance().clone();
		cal.setTimeInMillis(date);

		// The hour is 0-23 in the default time zone with no leading zero, so 9 o'clock gives 9
		// followed by a space and the Uhr string.
		return cal.get(Calendar.HOUR_OF_DAY) + " "
				+ MyApplication.getStringValue(R.string.Uhr);
	}

	/**
	 * Gets the readable day of the week string from date.
	 * 
	 * @param date
	 *            the date to parse
	 * 
	 * @return the readable day of the week string
	 */
	public static String getReadableDayOfWeekString(long date) {
		Calendar cal = (Calendar) Calendar.getInstance().clone();
		cal.setTimeInMillis(date);

		// Full weekday name in the device locale, such as Monday under an English locale.
		return cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG,
				Locale.getDefault());
	}

	/**
	 * Gets the time in millis from a date String.
	 *
	 * @param string
	 *            the date String to parse
	 * @return the time in millis, or 0 if the String could not be parsed
	 */
	public static long getDateFromString(String string) {
		// Unparseable text yields 0, which cannot be told apart from the epoch itself.
		long date = 0;
		try {
			date = mDateParser.parse(string).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Converts a {@link Calendar} to an ISO8601 date string.
	 * 
	 * @param date
	 *            the calendar to convert
	 * 
	 * @return the date String in ISO8601 format
	 */
	@SuppressLint("SimpleDateFormat")
	public static String fromCalendar(final Calendar date) {
		return fromDate(date.getTime());
	}

	/**
	 * Converts a long to an ISO8601 date string.
	 * 
	 * @param date
	 *            the time in millis to convert
	 * 
	 * @return the date String in ISO8601 format
	 */
	@SuppressLint("SimpleDateFormat")
	public static String fromMillis(final long date) {
		return fromDate(new Date(date));
	}

	/**
	 * Converts a {@link Date} to an ISO8601 date string.
	 * 
	 * @param date
	 *            the date to convert
	 * 
	 * @return the date String in ISO8601 format
	 */
	private static String fromDate(final Date date) {
		// A new formatter is created per call, so callers share no formatter state. The Z is
		// literal text appended to the output, so the time is written in UTC.
		@SuppressLint("SimpleDateFormat") final SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		return formatter.format(date);
	}

	/**
	 * Parse an ISO8601 formated String into a {@link Calendar}.
	 * 
	 * @param string
	 *            a string formatted in ISO8601
	 * @return a Calendar with the time set to the value from the given String
	 * @throws ParseException
	 *             if the string is not a valid ISO8601 string
	 */
	@SuppressLint("SimpleDateFormat")
	public static Calendar toCalendar(final String string) throws ParseException {
		final Calendar calendar = GregorianCalendar.getInstance();

		// The Z is a literal, so the input must end in Z; any other suffix such as +01:00 fails
		// with ParseException. The time is read as UTC.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'",
				Locale.US);
		formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
		final Date date = formatter.parse(string);

		calendar.setTime(date);

		return calendar;
	}
}
