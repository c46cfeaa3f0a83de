package seq;

/**
 * The fields of a request to renew a key: the count of the key, the term to
 * add, the key's label and its level.
 */
public class KeyParams extends TaggedRecord {
	private final int count;
	private final int term;
	private final String label;
	private final int level;

	public KeyParams(int count, int term, String label, int level) {
		super((short) 1);
		this.count = count;
		this.term = term;
		this.label = label;
		this.level = level;
	}

	@Override
	public String getLabel() {
		return count + " " + term + " " + level + " " + label;
	}
}
