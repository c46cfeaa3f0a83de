package seq;

import java.io.Serializable;

/** A span from a start to a stop value, such as the times before and after a read. */
class Location implements Copyable2, Serializable {

	private static final long serialVersionUID = 1L;

	final long start;
	final long stop;

	Location(long start, long stop) {
		this.start = start;
		this.stop = stop;
	}

	@Override
	public Location clone() {
		return new Location(start, stop);
	}

	@Override
	public String toString() {
		return start + "-" + stop;
	}
}
