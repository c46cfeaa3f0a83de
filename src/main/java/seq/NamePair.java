package seq;

/**
 * An entry of a name index: a key and its value.
 */
public class NamePair {
	final NameIndex owner;
	private final String first;
	private final String second;

	/** A name that is hidden text (null here) stays empty, so that the default entries compare. */
	NamePair(NameIndex owner, String first, String second, Object marker) {
		this.owner = owner;
		this.first = first == null ? "" : first;
		this.second = second == null ? "" : second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	@Override
	public String toString() {
		return first + "=" + second;
	}
}
