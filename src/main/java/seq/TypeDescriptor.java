package seq;

/**
 * The kind of an index: whether its keys are unique and whether it is kept
 * on disk or only in memory.
 */
public class TypeDescriptor {
	private final boolean unique;
	private final boolean persistent;

	private TypeDescriptor(boolean unique, boolean persistent) {
		this.unique = unique;
		this.persistent = persistent;
	}

	// a plain index: keys may repeat
	public static TypeDescriptor newPlain(boolean persistent) {
		return new TypeDescriptor(false, persistent);
	}

	public boolean isUnique() {
		return unique;
	}

	public boolean isPersistent() {
		return persistent;
	}
}
