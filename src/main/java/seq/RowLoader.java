package seq;

import java.sql.SQLException;

/**
 * Runs one query per row source and stores the resulting values in its column binders.
 */
public class RowLoader extends BaseReader
{
	private static final String[] strings;

	// decodes the string table in two chunks, each with its own key
	static {
		String[] decoded = new String[5];
		int count = 0;
		String data = "";
		int length = data.length();
		char size = '\f';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decode(52, toChars(data.substring(pos, pos + size)));
			if ((pos += size) >= length) break;
			size = data.charAt(pos);
		}
		data = "";
		length = data.length();
		size = '\u0007';
		pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[count++] = decode(56, toChars(data.substring(pos, pos + size)));
			if ((pos += size) >= length) break;
			size = data.charAt(pos);
		}
		strings = decoded;
	}

	private int rowLimit2 = 10000;

	public RowLoader (Session2 session) {
		super(session);
	}

	@Override
	public int getUpdateCount () throws SQLException {
		session.commit(true);
		Database database = session.getContext();
		session.getUser().checkAdmin();
		for (Query q : database.getQueries()) {
			if (!(q instanceof RowSource2)) {
				continue;
			}
			SqlBuilder sql = new SqlBuilder(strings[3]);
			ColumnBinder[] binders = q.getColumns();
			for (ColumnBinder binder : binders) {
				sql.appendSeparator(strings[2]);
				sql.append(strings[0]).append(binder.getSql()).append(')');
			}
			sql.append(strings[4]).append(q.getSql());
			if (rowLimit2 > 0) { sql.append(strings[1]).append(rowLimit2); }
			String str = sql.toString();
			ResultCursor2 cursor = session.prepare(str).fetchPage(0);
			cursor.next();
			for (int i = 0; i < binders.length; i++) {
				int value = cursor.getValues()[i].getInt();
				binders[i].setValue(value);
			}
			database.release(session, q);
		}
		return 0;
	}

	public void setRowLimit2 (int limit) { rowLimit2 = limit; }

	private static char[] toChars (String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 0x67);
		}
		return chars;
	}

	private static String decode (int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0: mask = 121; break;
			case 1: mask = 21; break;
			case 2: mask = 114; break;
			case 3: mask = 53; break;
			case 4: mask = 72; break;
			case 5: mask = 38; break;
			default: mask = 103; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
