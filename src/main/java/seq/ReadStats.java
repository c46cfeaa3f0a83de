package seq;

/** The reads of a workspace: how many there are. */
public class ReadStats {

	private final int count;

	public ReadStats(Sequence[] reads) {
		this.count = reads == null ? 0 : reads.length;
	}

	public int getCount() {
		return count;
	}
}
