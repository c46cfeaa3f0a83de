package seq;

/** A sequence handed to a writer. */
public class Entry3 {

	private final Sequence sequence;

	public Entry3(Sequence sequence) {
		this.sequence = sequence;
	}

	public Sequence getSequence() {
		return sequence;
	}

	/** The sequence the written file is named after. */
	public Sequence getSource() {
		return sequence;
	}
}
