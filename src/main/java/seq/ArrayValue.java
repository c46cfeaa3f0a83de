package seq;

import java.util.Arrays;

/**
 * An array of the engine's values: the key of a row in an index over several columns, or the value of an
 * array expression. Two arrays are equal when their values are.
 */
public class ArrayValue extends Row5 {
	private final Row5[] values;
	private int hash;

	ArrayValue(Row5[] values) {
		this.values = values;
	}

	public static ArrayValue of(Row5[] values) {
		return new ArrayValue(values);
	}

	public Row5[] getList() {
		return values;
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
		for (int i = 0; i < values.length; i++) {
			if (i > 0) {
				b.append(", ");
			}
			b.append(values[i].toSqlString());
		}
		if (values.length == 1) {
			b.append(',');
		}
		return b.append(')').toString();
	}

	@Override
	public Object getValue() {
		Object[] list = new Object[values.length];
		for (int i = 0; i < values.length; i++) {
			list[i] = values[i].getValue();
		}
		return list;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ArrayValue && Arrays.equals(values, ((ArrayValue) o).values);
	}

	@Override
	public int hashCode() {
		if (hash == 0) {
			hash = Arrays.hashCode(values) | 1;
		}
		return hash;
	}
}
