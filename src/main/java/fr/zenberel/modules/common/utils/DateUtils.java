/*
 * Formats Joda-Time dates, times, durations and relative gaps as display strings, and parses ISO
 * text into UTC-labelled DateTimes. The date and time helpers read the default locale on every
 * call. The period formatters are built once at class load, and the short one takes its wording
 * from Joda's own message bundle. Relative "time ago" output first reduces a gap to its largest
 * non-zero unit with getGreatestPeriodValue. formatInterval then chooses among string resources by
 * which bounds are present and whether each carries a time of day.
 */
package fr.zenberel.modules.common.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import fr.zenberel.modules.common.R;

import java.util.Locale;
import java.util.ResourceBundle;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.LocalDate;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormat;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

public class DateUtils {
	
	private static final String BUNDLE_NAME = "org.joda.time.format.messages";
	/**
	 * Joda's word-based period printer, taken once when the class loads; formatInterval uses it
	 * for the long relative wording.
	 */
	private static final PeriodFormatter PERIOD_FORMATTER = PeriodFormat.wordBased();
	/**
	 * Prints hours, then two-digit minutes and seconds, separated by colons, with zero fields
	 * still shown. A period of 1 hour, 2 minutes and 5 seconds prints as 1:02:05, and the hours
	 * are not padded.
	 */
	private static final PeriodFormatter DURATION_FORMAT = new PeriodFormatterBuilder() //
		.printZeroAlways().appendHours() //
		.appendSeparatorIfFieldsBefore(":") //
		.minimumPrintedDigits(2).appendMinutes() //
		.appendSeparator(":") //
		.minimumPrintedDigits(2).appendSeconds() //
		.toFormatter();

	/**
	 * Same layout without seconds. A period of 1 hour, 2 minutes and 5 seconds prints as 1:02, and
	 * the seconds are dropped rather than rounded.
	 */
	private static final PeriodFormatter DURATION_FORMAT_HOUR_MINUTES = new PeriodFormatterBuilder() //
			.printZeroAlways().appendHours() //
			.appendSeparatorIfFieldsBefore(":") //
			.minimumPrintedDigits(2)
			.appendMinutes() //
			.toFormatter();

	/**
	 * Assigned once in the static block below, from the bundle for the locale that is default at
	 * class load.
	 */
	private static final PeriodFormatter PERIOD_FORMATTER_SHORT;

	static {
		// Based on PeriodFormat#wordBased(), with short suffixes for hours, minutes and seconds
		final ResourceBundle bundle = ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());
		// Alternative separators that the builder accepts when parsing; printing uses only the
		// first two separator texts.
		final String[] variants = new String[] {
				bundle.getString("PeriodFormat.space"),
				bundle.getString("PeriodFormat.comma"),
				bundle.getString("PeriodFormat.commandand"),
				bundle.getString("PeriodFormat.commaspaceand")
		};

		// Years to days take localized singular and plural suffixes from the bundle and are joined
		// by comma-space, with the localized "and" before the last field. Hours, minutes and
		// seconds instead get the fixed marks H, min and s. These are added as separators that
		// print whenever any earlier field has been printed.
		final PeriodFormatter formatter = new PeriodFormatterBuilder()
				.appendYears()
				.appendSuffix(bundle.getString("PeriodFormat.year"), bundle.getString("PeriodFormat.years"))
				.appendSeparator(bundle.getString("PeriodFormat.commaspace"), bundle.getString("PeriodFormat.spaceandspace"), variants)
				.appendMonths()
				.appendSuffix(bundle.getString("PeriodFormat.month"), bundle.getString("PeriodFormat.months"))
				.appendSeparator(bundle.getString("PeriodFormat.commaspace"), bundle.getString("PeriodFormat.spaceandspace"), variants)
				.appendWeeks()
				.appendSuffix(bundle.getString("PeriodFormat.week"), bundle.getString("PeriodFormat.weeks"))
				.appendSeparator(bundle.getString("PeriodFormat.commaspace"), bundle.getString("PeriodFormat.spaceandspace"), variants)
				.appendDays()
				.appendSuffix(bundle.getString("PeriodFormat.day"), bundle.getString("PeriodFormat.days"))
				.appendSeparator(bundle.getString("PeriodFormat.commaspace"), bundle.getString("PeriodFormat.spaceandspace"), variants)
				.appendHours()
				.appendSeparatorIfFieldsBefore("H")
				.appendMinutes()
				.appendSeparatorIfFieldsBefore("min")
				.appendSeconds()
				.appendSeparatorIfFieldsBefore("s")
				.toFormatter();

		PERIOD_FORMATTER_SHORT = formatter;
	}

	/**
	 * ex: 1/1/12
	 * 
	 * @return the date thank to the specified format
	 */

	@Nullable
	public static String formatShortDate(@Nullable DateTime pDateTime) {
		if (pDateTime != null) {
			try {
				// The locale is read on each call here, unlike the word-based period formatters,
				// which are fixed at class load; a printing failure goes to Logger.warn and yields
				// null.
				return DateTimeFormat.shortDate().withLocale(Locale.getDefault()).print(pDateTime);
			}
			catch (Throwable lThrowable) {
				Logger.warn("", lThrowable);
			}
		}
		return null;
	}

	/**
	 * ex: Monday 1 January 2012
	 * 
	 * @return the date thank to the specified format
	 */
	@Nullable
	public static String formatFullDate(@Nullable DateTime pDateTime) {
		if (pDateTime != null) {
			try {
				return DateTimeFormat.fullDate().withLocale(Locale.getDefault()).print(pDateTime);
			}
			catch (Throwable lThrowable) {
				Logger.warn("", lThrowable);
			}
		}
		return null;
	}

	/**
	 * ex: January 1 2012
	 * 
	 * @return the date thank to the specified format
	 */
	@Nullable
	public static String formatLongDate(@Nullable DateTime pDateTime) {
		if (pDateTime != null) {
			try {
				return DateTimeFormat.longDate().withLocale(Locale.getDefault()).print(pDateTime);
			}
			catch (Throwable lThrowable) {
				Logger.warn("", lThrowable);
			}
		}
		return null;
	}

	/**
	 * ex: 5:55 PM
	 * 
	 * @return the date thank to the specified format
	 */

	@Nullable
	public static String formatShortTime(@Nullable DateTime pDateTime) {
		if (pDateTime != null) {
			try {
				return DateTimeFormat.shortTime().withLocale(Locale.getDefault()).print(pDateTime);
			}
			catch (Throwable lThrowable) {
				Logger.warn("", lThrowable);
			}
		}
		return null;
	}

	/**
	 * ex: 5:55:55 PM
	 * 
	 * @return the date thank to the specified format
	 */

	@Nullable
	public static String formatMediumTime(@Nullable DateTime pDateTime) {
		if (pDateTime != null) {
			try {
				return DateTimeFormat.mediumTime().withLocale(Locale.getDefault()).print(pDateTime);
			}
			catch (Throwable lThrowable) {
				Logger.warn("", lThrowable);
			}
		}
		return null;
	}

	/**
	 * Format a period of time in seconds to an hh:mm format
	 */
	public static String formatDurationHourMinutes(long pDurationInSeconds) {
		// Duration.toPeriod keeps the whole amount in hours, minutes and seconds, so 90000 seconds
		// prints as 25:00 instead of rolling into days.
		return formatDurationHourMinutes(Duration.standardSeconds(pDurationInSeconds).toPeriod());
	}

	public static String formatDuration(Period period) {
		if (period == null) {
			return null;
		}
		return DURATION_FORMAT.print(period);
	}

	/**
	 * Picks the past or future string resource and fills it with only the largest non-zero unit of
	 * the gap. The Interval is always built earliest first because Joda rejects an end before its
	 * start. A dateTime equal to now takes the future branch with a zero-length interval.
	 */
	public static String formatTimeAgo(Context context, DateTime dateTime) {
		DateTime now = DateTime.now();
		if (dateTime.isBefore(now)) {
			Interval interval = new Interval(dateTime, now);
			return context.getString(R.string.date_time_ago_before, formatInterval(interval));
		}
		else {
			Interval interval = new Interval(now, dateTime);
			return context.getString(R.string.date_time_ago_after, formatInterval(interval));
		}
	}

	/**
	 * Same reduction to one unit as formatTimeAgo, but printed with the short formatter and
	 * without any resource text, so the result has no before or after wording.
	 */
	public static String formatTimeAgoShort(DateTime pDateTime) {

		DateTime now = DateTime.now();
		final Period periodToFormat;
		if (pDateTime.isBefore(now)) {
			Interval interval = new Interval(pDateTime, now);
			periodToFormat = getGreatestPeriodValue(interval);
		}
		else {
			Interval interval = new Interval(now, pDateTime);
			periodToFormat = getGreatestPeriodValue(interval);
		}

		return PERIOD_FORMATTER_SHORT.print(periodToFormat);
	}

	private static String formatInterval(Interval interval) {
		Period period = getGreatestPeriodValue(interval);
		return PERIOD_FORMATTER.print(period);
	}

	/**
	 * Keeps only the largest non-zero field of the interval's standard period and discards the
	 * rest: 1 year 11 months becomes 1 year, and 1 hour 59 minutes becomes 1 hour. If years down
	 * to seconds are all zero, as for a gap under a second, the period is returned unchanged,
	 * milliseconds included.
	 */
	private static Period getGreatestPeriodValue(Interval interval) {
		Period period = interval.toPeriod();
		if (period.getYears() > 0)
			return Period.years(period.getYears());
		if (period.getMonths() > 0)
			return Period.months(period.getMonths());
		if (period.getWeeks() > 0)
			return Period.weeks(period.getWeeks());
		if (period.getDays() > 0)
			return Period.days(period.getDays());
		if (period.getHours() > 0)
			return Period.hours(period.getHours());
		if (period.getMinutes() > 0)
			return Period.minutes(period.getMinutes());
		if (period.getSeconds() > 0)
			return Period.seconds(period.getSeconds());
		return period;
	}

	/**
	 * ex: 1/1/12 2:10 PM
	 * 
	 * @return the date thank to the specified format
	 */
	@Nullable
	public static String formatShortDateTime(DateTime pDateTime) {
		// Unlike the date-only helpers, this one does not catch printing failures.
		if (pDateTime == null) {
			return null;
		}

		final DateTimeFormatter fmt = DateTimeFormat.shortDateTime().withLocale(Locale.getDefault());

		return fmt.print(pDateTime);
	}

	/**
	 * @return a formatted string like:
	 *         January 1 2012 - 6:06 AM
	 */
	public static String formatLongDateTime(DateTime pDateTime) {
		if (pDateTime == null) {
			return null;
		}

		final DateTimeFormatter fmt = DateTimeFormat.longDate().withLocale(Locale.getDefault());

		// Date and time come from two separate locale formatters joined with " - ", giving the
		// long date followed by the short time.
		final StringBuilder sb = new StringBuilder(fmt.print(pDateTime));
		sb.append(" - ");
		sb.append(DateTimeFormat.shortTime().withLocale(Locale.getDefault()).print(pDateTime));

		return sb.toString();
	}

	@Nullable
	private static String formatDurationHourMinutes(@Nullable final Period pPeriod) {
		// Reached from the public seconds-based overload after the seconds have been turned into
		// an hours-based period.
		if (pPeriod == null) {
			return null;
		}
		return DURATION_FORMAT_HOUR_MINUTES.print(pPeriod);
	}

	/**
	 * ex: Wednesday, Monday
	 * 
	 * @return the day of the specified date thank to the specified format
	 */
	@Nullable
	public static String formatDayOfTheWeek(@Nullable final DateTime pDateTime) {
		if (pDateTime == null) {
			return null;
		}
		// toString with a pattern uses the default locale, so the full day name (EEEE) is
		// localized.
		return pDateTime.toString("EEEE");
	}

	/**
	 * ex: Wednesday, Monday
	 * 
	 * @return the day of the specified date thank to the specified format
	 */
	@Nullable
	public static String formatDayOfTheWeek(@Nullable final LocalDate pDate) {
		if (pDate == null) {
			return null;
		}
		return pDate.toString("EEEE");
	}

	/**
	 *
	 * Returns the formatted duration of the specified Duration object If the Duration object is null, null is returned
	 *
	 */
	@Nullable
	public static String formatDuration(@Nullable final Duration pDuration) {
		if (pDuration == null) {
			return null;
		}
		// formatPeriod normalizes first: 90000 seconds arrive as 25 hours and are split into 1 day
		// and 1 hour before PERIOD_FORMATTER_SHORT prints them.
		return formatPeriod(pDuration.toPeriod());
	}

	@Nullable
	private static String formatPeriod(@Nullable final Period pPeriod) {
		if (pPeriod == null) {
			return null;
		}
		return PERIOD_FORMATTER_SHORT.print(pPeriod.normalizedStandard());
	}

	@Nullable
	public static DateTime parseDateTimeWithoutConvertingTimeZone(@Nullable final String pDateTimeRepresentation) {

		if (pDateTimeRepresentation == null) {
			return null;
		}

		// DateTime.parse keeps the offset found in the text, and withZoneRetainFields then
		// relabels the same wall-clock fields as UTC. So 10:00+02:00 becomes 10:00 UTC, not 08:00.
		// Text that is not ISO-8601 makes parse throw IllegalArgumentException.
		DateTime dateTime = DateTime.parse(pDateTimeRepresentation);

		// Force UTC time zone with same day, month etc. This allows date to be
		// the same for every local time zone for comparison purpose
		dateTime = dateTime.withZoneRetainFields(DateTimeZone.UTC);
		return dateTime;
	}

	/**
	 * Builds a readable range from optional bounds: only from gives the "on" resource, only to
	 * gives "until", and neither gives the empty string. A bound shows its time only when
	 * dateHasHour finds one, so midnight values print as plain dates.
	 */
	public static String formatInterval(@NonNull Context context, @Nullable DateTime from, @Nullable DateTime to) {
		String dateTimeInterval = "";
		if (from != null) {
			if (to == null) {
				if (dateHasHour(from)) {
					dateTimeInterval = context.getString(R.string.lp_common_date_on, formatShortDateTime(from));
				}
				else {
					dateTimeInterval = context.getString(R.string.lp_common_date_on, formatShortDate(from));
				}
			}
			else {
				// Same calendar day is judged by year and day-of-year, each in its own value's
				// zone. On the same day, an end equal to the start, or an end at midnight,
				// collapses to a single "on" date. Otherwise, for example 09:00 to 11:30, the text
				// shows the start's short date-time and only the end's time.
				if (from.getDayOfYear() == to.getDayOfYear() && from.getYear() == to.getYear()) {
					if (from.equals(to) || !dateHasHour(to)) {
						final String onDate;
						if (dateHasHour(from)) {
							onDate = formatShortDateTime(from);
						}
						else {
							onDate = formatShortDate(from);
						}

						dateTimeInterval = context.getString(R.string.lp_common_date_on, onDate);
					}
					else {
						dateTimeInterval = context.getString(R.string.lp_common_date_time_interval_same_day, formatShortDateTime(from), formatShortTime(to));
					}
				}
				else {
					final String dateFrom;
					// If either bound carries a time, both sides are printed with time so that
					// they match.
					if (dateHasHour(from) || dateHasHour(to)) {
						dateFrom = formatShortDateTime(from);
					}
					else {
						dateFrom = formatShortDate(from);
					}

					final String dateTo;
					if (dateHasHour(to) || dateHasHour(from)) {
						dateTo = formatShortDateTime(to);
					}
					else {
						dateTo = formatShortDate(to);
					}

					dateTimeInterval = context.getString(R.string.lp_common_date_time_interval, dateFrom, dateTo);
				}
			}
		}
		else {
			if (to != null) {
				final String onDate;
				if (dateHasHour(to)) {
					onDate = formatShortDateTime(to);
				}
				else {
					onDate = formatShortDate(to);
				}

				dateTimeInterval = context.getString(R.string.lp_common_date_until, onDate);
			}
		}

		return dateTimeInterval;
	}

	private static boolean dateHasHour(DateTime date) {

		// Exactly midnight to the minute counts as having no time; seconds are ignored, so
		// 00:00:30 still counts as a plain date.
		return date.getHourOfDay() != 0 || date.getMinuteOfHour() != 0;
	}
}
