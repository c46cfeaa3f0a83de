package seq;

/** Links the selection shown for a sequence to another sequence while it is active. */
public class SelectionLink {

	private Sequence sequence;

	public SelectionLink(Sequence sequence) {
		this.sequence = sequence;
	}

	public boolean isActive() {
		return sequence != null;
	}

	public Sequence getSequence() {
		return sequence;
	}
}
