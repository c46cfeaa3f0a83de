package seq.utilities;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** The program's one way of writing a date and time as text and of reading it back; and the date told by a time server. */
public class DateFormatter {

	private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final String DATE = "yyyy-MM-dd";

	public static String format(Date date) {
		return new SimpleDateFormat(DATE_TIME).format(date);
	}

	/** Reads a date written by format, or a date alone. */
	public static Date parse(String text) {
		try {
			return new SimpleDateFormat(DATE_TIME).parse(text.trim());
		} catch (ParseException e) {
			return parseDate(text);
		}
	}

	/** Reads a date alone (year, month and day). */
	public static Date parseDate(String text) {
		try {
			return new SimpleDateFormat(DATE).parse(text.trim());
		} catch (ParseException e) {
			throw new IllegalArgumentException(e.getMessage());
		}
	}

	/** The date and time the time server on the host tells, null when it does not answer. */
	public static Date fetchDate(String host) throws IOException {
		return NtpClient.getInstance().getTime(host);
	}
}
