package seq;

/** An index of a table: its name, the columns it covers and whether its keys are unique. */
public class ParamInfo {

	private final SequenceTag name;
	private final int[] columns;
	private final boolean unique;

	public ParamInfo(SequenceTag name, int[] columns, boolean unique) {
		this.name = name;
		this.columns = columns;
		this.unique = unique;
	}

	public SequenceTag getName() {
		return name;
	}

	public SequenceTag column() {
		return name;
	}

	public int[] getColumns() {
		return columns;
	}

	public int[] indexes() {
		return columns;
	}

	/** The number of columns of the key. */
	public int count() {
		return columns.length;
	}

	/** True when no two rows may have the same key. */
	public boolean isFinal() {
		return unique;
	}
}
