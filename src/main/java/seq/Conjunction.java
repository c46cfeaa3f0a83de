/*
 * Combines several column types into one that holds only when every term does: resolving, binding,
 * flushing and validating go to each term in array order, and accepts stops at the first term that
 * rejects. derive replaces each term with its derived form and, if every derived term is nullable,
 * reduces the whole to a Session3 built from the resolved array value.
 */
package seq;

import java.sql.SQLException;

public class Conjunction extends ColumnType {
	private static final String separator = decodeString(75, toXorChars(""));
	private ColumnType[] terms;

	public Conjunction(ColumnType[] terms) {
		this.terms = terms;
	}

	@Override
	public Row5 resolve(Session2 session) throws SQLException {
		Row5[] values = new Row5[terms.length];
		for (int i = 0; i < terms.length; i++) {
			try {
				values[i] = terms[i].resolve(session);
			} catch (SQLException ex) {
				throw checked(ex);
			}
		}
		return ArrayValue.of(values);
	}

	@Override
	public int getSize() {
		return 17;
	}

	@Override
	public void bind(Columned entity, int index) throws SQLException {
		for (ColumnType term : terms) {
			term.bind(entity, index);
		}
	}

	@Override
	public ColumnType derive(Session2 queries) throws SQLException {
		// Starts true and is ANDed once per term, so an empty terms array also collapses: it
		// resolves to an empty array value.
		boolean returning = true;
		for (int i = 0; i < terms.length; i++) {
			ColumnType constraint = terms[i].derive(queries);
			returning &= constraint.isNullable();
			// The derived term overwrites the stored one in place, and the constructor keeps the
			// caller's array without copying, so the caller's array changes too.
			terms[i] = constraint;
		}

		try {
			return returning ? Session3.of(resolve(queries)) : this;
		} catch (SQLException ex) {
			throw checked(ex);
		}
	}

	@Override
	public void flush(Index index, final boolean force) {
		for (ColumnType term : terms) {
			term.flush(index, force);
		}
	}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public long getTimestamp() {
		return 2147483647L;
	}

	@Override
	public int getWidth() {
		return Integer.MAX_VALUE;
	}

	@Override
	public String getTypeName() {
		SqlBuilder sb = new SqlBuilder("(");
		for (ColumnType t : terms) {
			sb.appendSeparator(separator);
			sb.append(t.getTypeName());
		}

		return sb.append(')').toString();
	}

	@Override
	public void validate(Session2 session) throws SQLException {
		for (ColumnType term : terms) {
			term.validate(session);
		}
	}

	@Override
	public boolean accepts(RunStats entity) {
		for (ColumnType term : terms) {
			if (!term.accepts(entity)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public int getCode() {
		// Starts at 1 and adds each term's code, so codes 3 and 5 give 9; term order does not
		// change the result, and the sum wraps on int overflow.
		int hash = 1;
		for (ColumnType term : terms) {
			hash += term.getCode();
		}
		return hash;
	}

	/**
	 * Returns the exception unchanged, so the catch blocks rethrow the same SQLException they
	 * caught.
	 */
	private static SQLException checked(SQLException ex) {
		return ex;
	}

	private static char[] toXorChars(String value) {
		char[] chars = value.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x19;
		}
		return chars;
	}

	// Reverses the position-keyed XOR applied to string literals.
	private static String decodeString(int key, char[] chars) {
		// Each char is XORed in place with key ^ mask, where the mask depends on the index modulo
		// 7, so index 8 uses the same mask as index 1; the result is interned so equal strings
		// share one instance.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 60;
				break;
			case 1:
				mask = 60;
				break;
			case 2:
				mask = 125;
				break;
			case 3:
				mask = 42;
				break;
			case 4:
				mask = 78;
				break;
			case 5:
				mask = 80;
				break;
			default:
				mask = 25;
				break;
			}
			chars[i] ^= key ^ mask;
		}
		return new String(chars).intern();
	}

}
