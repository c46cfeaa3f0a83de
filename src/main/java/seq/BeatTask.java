package seq;

import java.util.TimerTask;

/** Writes the heartbeat's time stamp each time its timer fires. */
class BeatTask extends TimerTask {

	final Heartbeat owner;

	BeatTask(Heartbeat owner, ConstructorMarker unused) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.beat();
	}
}
