package seq;

import java.util.Date;

/**
 * Checks recorded dates against this machine's clock: a recorded date later than now means that the clock
 * was set back.
 */
public class ClockChecker {

	private static final long DAY = 24L * 60 * 60 * 1000;

	// throws when the date lies after the clock's present time
	public void check(Date date) {
		try {
			checkDate(date, (short) 0);
		} catch (ExpiredException e) {
			throw new IllegalStateException(String.valueOf(date), e);
		}
	}

	public void checkExpiry(Date currentDate) {
		try {
			checkDate(currentDate, (short) 0);
			onDateAccepted();
		} catch (ExpiredException e) {
			showExpiredDialog();
		}
	}

	// a date more than the given number of days after the clock's present time fails
	void checkDate(Date date, short days) throws ExpiredException {
		if (date != null && date.getTime() > System.currentTimeMillis() + days * DAY) {
			throw new ExpiredException();
		}
	}

	void onDateAccepted() {
	}

	void showExpiredDialog() {
		throw new IllegalStateException();
	}
}
