package seq;

/**
 * A row of a SequenceTableModel: its sequence, placed in the alignment from its start column, and
 * whether it differs from the consensus somewhere.
 */
class RowData {
	/** The cell width of a cell that has none (not in a gap of a sub-alignment). */
	static final int NO_WIDTH = -5678;

	final SequenceTableModel owner;
	private final Sequence sequence;
	private boolean changed;

	RowData(SequenceTableModel owner, Sequence sequence, Object marker) {
		this.owner = owner;
		this.sequence = sequence;
	}

	static Sequence sequenceOf(RowData row) {
		return row.sequence;
	}

	static int lengthOf(RowData row) {
		return row.sequence.getBaseCount();
	}

	static void markChanged(RowData row) {
		row.changed = true;
	}

	/** The residue of the row in table column j (the alignment column before it), blank outside the row. */
	static char charAt(RowData row, int j) {
		int i = j - 1 - row.sequence.getStart();
		return i >= 0 && i < row.sequence.getLength() ? row.sequence.charAt(i) : ' ';
	}

	/** For a sub-alignment, the length of its run of gaps at table column j; NO_WIDTH otherwise. */
	static int cellWidth(RowData row, int j) {
		if (!(row.sequence instanceof Sequence2))
			return NO_WIDTH;
		Sequence s = row.sequence;
		int i = j - 1 - s.getStart();
		if (!s.isGap(i))
			return NO_WIDTH;
		int a = i, b = i;
		while (a > 0 && s.isGap(a - 1))
			a--;
		while (b + 1 < s.getLength() && s.isGap(b + 1))
			b++;
		return b - a + 1;
	}
}
