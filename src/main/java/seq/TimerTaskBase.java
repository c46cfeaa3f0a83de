package seq;

import java.util.Timer;
import java.util.TimerTask;

/** A timer task watching the expiry time of a record; each run checks it once. */
public abstract class TimerTaskBase extends TimerTask {
	final TimedRecord record;
	final Timer timer;

	TimerTaskBase(TimedRecord record, Timer timer) {
		this.record = record;
		this.timer = timer;
	}

	@Override
	public void run() {
		checkExpiry();
	}

	abstract void checkExpiry();
}
