package seq;

/**
 * Reads the value of a sequence in a column of the sequence table.
 */
public final class ColumnAccess {
	private static int defaultColumn = 7;

	private ColumnAccess() {
	}

	public static int getDefaultColumn() {
		return defaultColumn;
	}

	// 0 key, 1 name, 2 length, 3 bases, 4 start column, 5 date, 6 description, 7 label
	public static Object getValue(Sequence s, int column) {
		switch (column) {
		case 0:
			return Integer.valueOf(s.getKey());
		case 2:
			return String.valueOf(s.getLength());
		case 3:
			return String.valueOf(s.getBaseCount());
		case 4:
			return Integer.valueOf(s.getStartColumn());
		case 5:
			return s.getDate();
		case 6:
			return s.getDescription();
		case 7:
			return s.getLabel();
		default:
			return s.getName();
		}
	}
}
