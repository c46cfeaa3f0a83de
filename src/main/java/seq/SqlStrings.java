package seq;

/**
 * SQL text as the plans of statements show it.
 */
final class SqlStrings {

	private SqlStrings() {
	}

	/** The text without the parentheses that enclose all of it. */
	static String format(String sql) {
		if (sql == null || sql.length() < 2 || sql.charAt(0) != '(' || sql.charAt(sql.length() - 1) != ')') {
			return sql;
		}
		int depth = 0;
		for (int i = 0; i < sql.length() - 1; i++) {
			char c = sql.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			}
			if (depth == 0) {
				// the first parenthesis closes before the end: it does not enclose the whole text
				return sql;
			}
		}
		return sql.substring(1, sql.length() - 1);
	}
}
