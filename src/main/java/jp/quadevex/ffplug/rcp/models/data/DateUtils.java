/*
 * Helpers for day-level dates: parsing and formatting yyyyMMdd strings, today's midnight, stepping
 * back to a Monday or by one week, picking the newest date not later than today, and reading the
 * date out of names shaped prefix.yyyyMMdd.txt.
 */
package jp.quadevex.ffplug.rcp.models.data;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtils {

	private final static String INPUT_DATE_FORMAT_PATTERN = "yyyyMMdd";
	/**
	 * One shared formatter serves both parseDate and formatDate, so both use the same pattern and
	 * the default time zone.
	 */
	private final static SimpleDateFormat INPUT_DATE_FORMAT = new SimpleDateFormat(INPUT_DATE_FORMAT_PATTERN);
	
	public static Date parseDate(String fromDateStr) {
		// Null, empty and unparseable input all yield null rather than an exception.
		if (fromDateStr == null || fromDateStr.equals("")) return null;
		Date ret = null;
		try {
			ret = INPUT_DATE_FORMAT.parse(fromDateStr);
		} catch (ParseException toDateEx) {
			return null;
		}
		return ret;
	}
	
	public static String formatDate(Date date) {
		return INPUT_DATE_FORMAT.format(date);
	}
	
	public static Date getNowDate() {
		// Clearing the hour, minute, second and millisecond leaves midnight at the start of the
		// current local day.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTime();
	}
	
	public static Date lastMonday(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Setting DAY_OF_WEEK moves to the Monday of the same calendar week, whose first day
		// depends on the default locale. With weeks starting on Sunday, a Sunday date lands on the
		// following day, so the check steps back seven days; the time of day is kept.
		cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		if (cal.getTime().after(date)) {
			cal.add(Calendar.WEEK_OF_MONTH, -1);
		}
		return cal.getTime();
	}
	
	public static Date lastWeekDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Moves back exactly seven days and keeps the time of day.
		cal.add(Calendar.WEEK_OF_MONTH, -1);
		return cal.getTime();
	}

	public static Date latestDate(Collection dates) {
		Date nowDate = getNowDate();
		Date latestDate = null;
		Iterator i = dates.iterator();
		while (i.hasNext()) {
			Date date = (Date) i.next();
			// Skips anything after today's midnight, including later times today; returns null for
			// an empty collection or when nothing qualifies.
			if (date.after(nowDate)) continue;
			if (latestDate == null) {
				latestDate = date;
				continue;
			}
			if (date.after(latestDate)) {
				latestDate = date;
			}
		}
		return latestDate;
	}
	
	public static Date parseDateFilename(String prefix, String name){
		// The prefix goes into the regex unescaped, so any dots in it match any character;
		// matches() requires the whole name to fit.
		String patternStr = prefix + "\\.(\\d{8})" + "\\.txt";
		Pattern p = Pattern.compile(patternStr);
		Matcher m = p.matcher(name);
		if (!m.matches()) return null;
		String datestr = m.group(1);
		return parseDate(datestr);
	}
}
