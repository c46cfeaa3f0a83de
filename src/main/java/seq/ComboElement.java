package seq;

/** A one-position feature whose note holds a count (the marker it was made with). */
public class ComboElement extends SequenceFeature {

	public ComboElement(Sequence sequence) {
		super(sequence);
	}

	public int getCount() {
		try {
			return Integer.parseInt(getNote().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public int getPosition() {
		return getStart();
	}
}
