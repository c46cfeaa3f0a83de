/*
 * Stores ten printout options through setters that assign without checking, so ranges such as
 * start against end are not enforced here; nothing in this class reads the fields back.
 */
package seq;

/** The options of a printout as OptionsPanel4 gives them. */
public class OptionsModel extends Model2 {

	private boolean direction;
	private boolean shuffle;
	private boolean repeat;
	/**
	 * size and count are kept as given; zero or negative values are accepted.
	 */
	private int size;
	private int count;
	private boolean loop;
	private boolean fixed;
	private int start;
	private int end;
	private boolean lock;

	public void setDirection(boolean direction) {
		this.direction = direction;
	}

	public void setShuffle(boolean shuffle) {
		this.shuffle = shuffle;
	}

	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setEnd(int end) {
		this.end = end;
	}

	public void setLock(boolean lock) {
		this.lock = lock;
	}
}
