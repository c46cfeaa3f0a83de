package seq;

/**
 * The alignment columns shown by a SequenceTableModel, one table column each: the consensus letter
 * (lower case where the column has a conflict), a name (its 1-based position) and its gap width, the
 * length of the run of gaps of the consensus the column lies in (0 outside gaps).
 */
class SequenceColumns {
	final SequenceTableModel owner;
	private final char[] letters;
	private final short[] widths;

	SequenceColumns(SequenceTableModel owner, int minWidth, Object marker) {
		this.owner = owner;
		Sequence2 alignment = owner.alignment;
		int n = alignment == null ? 0 : alignment.getLength();
		letters = new char[n];
		widths = new short[n];
		for (int i = 0; i < n; i++)
			letters[i] = alignment.charAt(i);
		for (int i = 0; i < n;) {
			if (!alignment.isGap(i)) {
				i++;
				continue;
			}
			int j = i;
			while (j < n && alignment.isGap(j))
				j++;
			for (int k = i; k < j; k++)
				widths[k] = (short) Math.min(j - i, Short.MAX_VALUE);
			i = j;
		}
	}

	static int size(SequenceColumns c) {
		return c.letters.length;
	}

	/** The alignment column of table column j (0-based, without the name column). */
	static int getStart(SequenceColumns c, int j) {
		return j;
	}

	/** The alignment column before table column j (the name column has none). */
	int getOffset(int j) {
		return j < 1 ? 0 : j - 1;
	}

	static char getLetter(SequenceColumns c, int j) {
		return j >= 0 && j < c.letters.length ? c.letters[j] : ' ';
	}

	static short getFlags(SequenceColumns c, int j) {
		return j >= 0 && j < c.widths.length ? c.widths[j] : 0;
	}

	static String getName(SequenceColumns c, int j) {
		return String.valueOf(j + 1);
	}

	static void markConflict(SequenceColumns c, int j) {
		if (j >= 0 && j < c.letters.length)
			c.letters[j] = Character.toLowerCase(c.letters[j]);
	}
}
