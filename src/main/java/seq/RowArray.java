package seq;

/**
 * An array value of the engine: a list of values (type 17).
 */
public final class RowArray extends Row5 {

	private final Row5[] rows;

	public RowArray(Row5[] rows) {
		this.rows = rows;
	}

	public Row5[] getRows() {
		return rows;
	}

	@Override
	public int getTypeCode() {
		return 17;
	}

	@Override
	public int getSqlType() {
		return java.sql.Types.ARRAY;
	}

	@Override
	public String toSqlString() {
		StringBuilder b = new StringBuilder("(");
		for (int i = 0; i < rows.length; i++) {
			if (i > 0) {
				b.append(", ");
			}
			b.append(rows[i].getSQL());
		}
		if (rows.length == 1) {
			b.append(',');
		}
		return b.append(')').toString();
	}

	@Override
	public Object getValue() {
		Object[] values = new Object[rows.length];
		for (int i = 0; i < rows.length; i++) {
			values[i] = rows[i].getObject();
		}
		return values;
	}
}
