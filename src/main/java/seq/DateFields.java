package seq;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Dates and times: parsing the SQL forms, reading their fields, formatting.
 */
public final class DateFields {
	private static final Calendar calendar = Calendar.getInstance();

	private DateFields() {
	}

	// the time now, in the timestamp form of SQL
	public static String now() {
		return new Timestamp(System.currentTimeMillis()).toString();
	}

	// a time in milliseconds, in the timestamp form of SQL
	public static String c(long millis) {
		return new Timestamp(millis).toString();
	}

	public static Date parseDate(String s) {
		return Date.valueOf(s.trim());
	}

	public static Time parseTime(String s) {
		return Time.valueOf(s.trim());
	}

	// a timestamp; a date alone stands for its midnight
	public static Timestamp toTimestamp(long millis) {
		return new Timestamp(millis);
	}

	public static Timestamp parseTimestamp(String s) {
		s = s.trim();
		if (s.indexOf(' ') < 0 && s.indexOf(':') < 0) {
			return new Timestamp(Date.valueOf(s).getTime());
		}
		return Timestamp.valueOf(s);
	}

	public static int getField(java.util.Date d, int field) {
		synchronized (calendar) {
			calendar.setTime(d);
			return calendar.get(field);
		}
	}

	// turns the elements of an SQL date format (YYYY, MM, DD, HH24, MI, SS ...) into a Java date pattern
	public static String toDatePattern(String format) {
		String[][] map = { { "YYYY", "yyyy" }, { "YY", "yy" }, { "MONTH", "MMMM" }, { "MON", "MMM" }, { "MM", "MM" },
				{ "DAY", "EEEE" }, { "DY", "EEE" }, { "DDD", "DDD" }, { "DD", "dd" }, { "HH24", "HH" }, { "HH12", "hh" },
				{ "HH", "hh" }, { "MI", "mm" }, { "SS", "ss" }, { "FF", "SSS" }, { "AM", "a" }, { "PM", "a" } };
		StringBuilder out = new StringBuilder();
		String upper = format.toUpperCase(java.util.Locale.ENGLISH);
		int i = 0;
		next: while (i < format.length()) {
			for (String[] m : map) {
				if (upper.startsWith(m[0], i)) {
					out.append(m[1]);
					i += m[0].length();
					continue next;
				}
			}
			char c = format.charAt(i++);
			if (Character.isLetter(c)) {
				out.append('\'').append(c).append('\'');
			} else {
				out.append(c);
			}
		}
		new SimpleDateFormat(out.toString());
		return out.toString();
	}
}
