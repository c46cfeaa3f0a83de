package seq;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date of an encoded entry; its text is the form it is encoded and read in.
 */
class DateValue2 extends Date {
	private static final long serialVersionUID = 1L;
	private static final String FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";

	DateValue2(Date date) {
		super(date.getTime());
	}

	DateValue2(String text) throws ChainedException {
		super(toMillis(text));
	}

	private static long toMillis(String text) throws ChainedException {
		try {
			return new SimpleDateFormat(FORMAT).parse(text).getTime();
		} catch (ParseException e) {
			throw new ChainedException(text, e);
		}
	}

	@Override
	public String toString() {
		return new SimpleDateFormat(FORMAT).format(this);
	}
}
