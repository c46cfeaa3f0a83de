package seq;

/** Work on a range of columns of a group's rows. */
public class SectionUtils {

	/** Keeps the columns from first to last of the group: its rows move left so that the first column is the group's start. */
	public static void crop(Sequence2 group, Sequence[] rows, int first, int last) {
		for (Sequence row : rows)
			row.setOffset(row.getOffset() - first);
		group.setRange(0, last - first);
		group.fireChange(30);
	}

	/** The rows changed in the columns from..to: the group's consensus is made again from the first of them on, and the rows tell their views. */
	public static void updateRange(Sequence2 group, Sequence[] rows, int from, int to) {
		group.computeConsensus(Math.max(0, from), 0.5f);
		group.updateSequences(rows, false);
	}

	/** The rows changed in the given columns, counted from offset. */
	public static void apply(Sequence2 group, Sequence[] rows, int offset, int[] columns) {
		int first = 0;
		if (columns != null && columns.length > 0) {
			first = columns[0];
			for (int c : columns)
				first = Math.min(first, c);
		}
		updateRange(group, rows, offset + first, offset + first);
	}

	/** The consensus call of the group's rows at the column, with its quality. */
	public static Token2 callBaseAt(Sequence2 group, int column) {
		ConsensusCaller caller = new ConsensusCaller();
		caller.callBasesAt(group.getSequences(), column);
		return caller.callDefault();
	}
}
