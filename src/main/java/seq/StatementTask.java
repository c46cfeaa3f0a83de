/*
 * Defines a write command that finds a table Query by the name given to setName, checks the
 * session user's right 15 on it, and resets it. Then it runs it once or twice depending on mode.
 * Every SQLException is rethrown unchanged.
 */
package seq;

import java.sql.SQLException;

public class StatementTask extends BaseCommand {
	private String name;
	private final int mode;
	private boolean cascade;
	private static final String errorPrefix = decode(38, toChars(""));

	public StatementTask(Session2 session, Schema schema, int mode) {
		super(session, schema);
		this.mode = mode;
	}

	public void setCascade(boolean cascade) {
		this.cascade = cascade;
	}

	@Override
	public boolean isWrite() {
		return true;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int execute() throws SQLException {
		Query query = this.getSchema().getTable(super.session, this.name);
		String[] filters = FilterDelegate.getFilters();

		try {
			try {
				super.session.getUser().checkRight(query, 15);
				query.reset(super.session, true, true);
				// Mode 0 runs with cascade; with non-null filters it returns 0, otherwise it falls
				// into the mode-1 run. Any mode other than 0 or 1 skips both runs.
				switch(this.mode) {
					case 0:
						query.run(super.session, true, this.cascade);
						if(filters != null) {
							return 0;
						}
						// without filters, continues with the mode 1 run
					case 1:
						query.run(super.session, false, false);
						if(filters != null) {
							return 0;
						}
						break;
				}
			} catch (SQLException e) {
				throw e;
			}

			try {
				// This point is reached when filters is null or mode is neither 0 nor 1; mode 2,
				// for example, gives errorPrefix followed by "2".
				ErrorFactory.fail(errorPrefix + this.mode);
			} catch (SQLException e) {
				throw e;
			}
		} catch (SQLException e) {
			throw e;
		}

		// This return is reached only if ErrorFactory.fail returns without throwing.
		return 0;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// Only exactly one character gets the extra XOR with 0x19.
		if(chars.length == 1) {
			chars[0] ^= 0x19;
		}
		return chars;
	}

	// reverses the XOR masking of the packed string
	private static String decode(int key, char[] chars) {
		// Each character is XORed with 38 ^ a mask chosen by position mod 7.
		for(int i = 0; i < chars.length; i++) {
			int mask;
			switch(i % 7) {
				case 0:
					mask = 92;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 3;
					break;
				case 3:
					mask = 97;
					break;
				case 4:
					mask = 62;
					break;
				case 5:
					mask = 6;
					break;
				default:
					mask = 25;
					break;
			}
			chars[i] = (char)(chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
