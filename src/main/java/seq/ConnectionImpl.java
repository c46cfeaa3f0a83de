package seq;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * What the statements of the second engine use of their connection: the session requests go to, the
 * server and fetch size their results are read with, whether it is closed, and the rewriting of JDBC escapes.
 */
public abstract class ConnectionImpl implements Connection {

	// where the requests of a connection are answered: its session
	public interface Protocol {
		Encoder execute(Encoder request) throws AppException2;
	}

	Protocol protocol;
	int serverId;
	int fetchSize;
	volatile boolean closed;

	void ensureOpen() throws SQLException {
		if (closed) {
			throw SqlErrors.create(2);
		}
	}

	@Override
	public boolean isClosed() {
		return closed;
	}

	// the statement with its JDBC escapes ({fn ...}, {d ...}, {t ...}, {ts ...}, {call ...}, {oj ...},
	// {escape ...}) written as the engine reads them; quoted text is left as it is
	@Override
	public String nativeSQL(String sql) throws SQLException {
		if (sql == null || sql.indexOf('{') < 0) {
			return sql;
		}
		StringBuilder out = new StringBuilder(sql.length());
		int len = sql.length();
		int depth = 0;
		for (int i = 0; i < len; i++) {
			char c = sql.charAt(i);
			if (c == '\'' || c == '"') {
				int end = sql.indexOf(c, i + 1);
				if (end < 0) {
					end = len - 1;
				}
				out.append(sql, i, end + 1);
				i = end;
			} else if (c == '{') {
				int j = i + 1;
				while (j < len && Character.isWhitespace(sql.charAt(j))) {
					j++;
				}
				int k = j;
				while (k < len && Character.isLetter(sql.charAt(k))) {
					k++;
				}
				String word = sql.substring(j, k).toLowerCase();
				if (word.equals("d")) {
					out.append("DATE");
				} else if (word.equals("t")) {
					out.append("TIME");
				} else if (word.equals("ts")) {
					out.append("TIMESTAMP");
				} else if (word.equals("escape")) {
					out.append("ESCAPE");
				} else if (word.equals("call")) {
					out.append("CALL");
				} else if (!word.equals("fn") && !word.equals("oj")) {
					throw SqlErrors.create(62, sql);
				}
				depth++;
				i = k - 1;
			} else if (c == '}' && depth > 0) {
				depth--;
			} else {
				out.append(c);
			}
		}
		if (depth != 0) {
			throw SqlErrors.create(62, sql);
		}
		return out.toString();
	}
}
