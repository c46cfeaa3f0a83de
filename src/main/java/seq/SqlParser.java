/*
 * Parses one statement by recursive descent over a one-token lookahead. read() scans the next
 * token from sql at pos into tokenType, token and tokenStart; readIf consumes that token only on a
 * match, and read(String) requires one. parseStatement picks the command class from the leading
 * keywords, and the parse methods fill it. Expressions are built by one method per precedence
 * level, from OR down to single terms. Each ? adds a Parameter2 to the shared list, so parameter
 * indexes follow their order in the text, and parse resets this state for reuse.
 */
package seq;

import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads a statement of the first engine and builds the command that runs it: CREATE TABLE, DROP TABLE,
 * CREATE INDEX, DROP INDEX, INSERT, SELECT (one table, WHERE, ORDER BY), UPDATE, DELETE, COMMIT, ROLLBACK,
 * SAVEPOINT, RELEASE SAVEPOINT and RUNSCRIPT FROM. Names without quotes are taken in upper case; a ? is a
 * parameter, numbered from the left.
 */
public class SqlParser {
	/**
	 * Kinds of the current token; END comes with an empty token once only whitespace and comments
	 * remain.
	 */
	private static final int END = 0, NAME = 1, QUOTED_NAME = 2, TEXT = 3, NUMBER = 4, PARAMETER = 5, SYMBOL = 6;

	// the JDBC types of the type names of a column
	private static final HashMap<String, Integer> TYPE_NAMES = new HashMap<String, Integer>();

	static {
		// Name and JDBC type in pairs; several names share a type, e.g. INT and INTEGER, or TEXT
		// and LONGVARCHAR. Lookups use the type name token as read, so only an exact match of
		// these keys is found.
		Object[] names = { "BOOLEAN", Types.BOOLEAN, "BIT", Types.BIT, "TINYINT", Types.TINYINT, "SMALLINT",
				Types.SMALLINT, "INT", Types.INTEGER, "INTEGER", Types.INTEGER, "BIGINT", Types.BIGINT, "REAL",
				Types.REAL, "FLOAT", Types.FLOAT, "DOUBLE", Types.DOUBLE, "DECIMAL", Types.DECIMAL, "NUMERIC",
				Types.NUMERIC, "CHAR", Types.CHAR, "VARCHAR", Types.VARCHAR, "VARCHAR2", Types.VARCHAR,
				"LONGVARCHAR", Types.LONGVARCHAR, "TEXT", Types.LONGVARCHAR, "CLOB", Types.CLOB, "DATE", Types.DATE,
				"TIME", Types.TIME, "TIMESTAMP", Types.TIMESTAMP, "DATETIME", Types.TIMESTAMP, "BINARY", Types.BINARY,
				"VARBINARY", Types.VARBINARY, "LONGVARBINARY", Types.LONGVARBINARY, "BLOB", Types.BLOB };
		for (int i = 0; i < names.length; i += 2) {
			TYPE_NAMES.put((String) names[i], (Integer) names[i + 1]);
		}
	}

	private final Session2 session;
	private final Database database;
	private String sql;
	/**
	 * Where the scan for the next token starts, already past the current token.
	 */
	private int pos;
	/**
	 * Where the current token begins, after skipped space; syntaxError marks the statement there.
	 */
	private int tokenStart;
	private int tokenType;
	private String token;
	private ValueList<Parameter2> parameters = ValueList.create();

	public SqlParser(Session2 session) {
		this.session = session;
		this.database = session.getDatabase();
	}

	/** The command of the statement, prepared; its parameters are those of the statement. */
	public Command2 parse(String sql) throws SQLException {
		// Position and parameters are reset before the first read so nothing from an earlier
		// statement carries over.
		this.sql = sql;
		pos = 0;
		parameters = ValueList.create();
		read();
		Command2 command = parseStatement();
		// One trailing semicolon is allowed; anything else left, as in COMMIT WORK NOW, is a
		// syntax error.
		readIf(";");
		if (tokenType != END) {
			throw syntaxError();
		}
		// Parameters are attached only after the whole text is parsed, when every ? has been
		// counted.
		command.setParameters(parameters);
		command.reset();
		return command;
	}

	private Command2 parseStatement() throws SQLException {
		if (readIf("SELECT")) {
			return parseSelect();
		} else if (readIf("INSERT")) {
			return parseInsert();
		} else if (readIf("UPDATE")) {
			return parseUpdate();
		} else if (readIf("DELETE")) {
			return parseDelete();
		} else if (readIf("CREATE")) {
			if (readIf("TABLE")) {
				return parseCreateTable();
			}
			read("INDEX");
			return parseCreateIndex();
		} else if (readIf("DROP")) {
			if (readIf("TABLE")) {
				boolean ifExists = readIfExists();
				String[] name = readQualifiedName();
				StatementExecutor command = new StatementExecutor(session, schemaOf(name));
				command.setName(name[1]);
				// The IF EXISTS flag of DROP TABLE is passed through setForUpdate.
				command.setForUpdate(ifExists);
				return command;
			}
			read("INDEX");
			boolean ifExists = readIfExists();
			String[] name = readQualifiedName();
			DropObjectAction command = new DropObjectAction(session, schemaOf(name));
			command.setObjectName(name[1]);
			command.setIfExists(ifExists);
			return command;
		} else if (readIf("COMMIT")) {
			readIf("WORK");
			return new TransactionCommand(session, TransactionCommand.COMMIT, null);
		} else if (readIf("ROLLBACK")) {
			readIf("WORK");
			if (readIf("TO")) {
				read("SAVEPOINT");
				return new TransactionCommand(session, TransactionCommand.ROLLBACK_TO_SAVEPOINT, readName());
			}
			return new TransactionCommand(session, TransactionCommand.ROLLBACK, null);
		} else if (readIf("SAVEPOINT")) {
			return new TransactionCommand(session, TransactionCommand.SAVEPOINT, readName());
		} else if (readIf("RELEASE")) {
			read("SAVEPOINT");
			return new TransactionCommand(session, TransactionCommand.RELEASE_SAVEPOINT, readName());
		} else if (readIf("RUNSCRIPT")) {
			read("FROM");
			ScriptRunner command = new ScriptRunner(session);
			// The file name must be quoted text, not a name.
			command.setFileName(readText());
			return command;
		}
		throw syntaxError();
	}

	private SelectCommand parseSelect() throws SQLException {
		SelectCommand select = new SelectCommand(session);
		// The select list is collected before FROM is read, because a * needs the table's columns;
		// a null entry stands for a *.
		ArrayList<ColumnType> list = new ArrayList<ColumnType>();
		do {
			if (readIf("*")) {
				list.add(null);
			} else {
				ColumnType e = parseExpression();
				if (readIf("AS")) {
					String alias = readName();
					// An alias is applied only when the expression is a column reference (Row3).
					if (e instanceof Row3) {
						e = ((Row3) e).withLabel(alias);
					}
				}
				list.add(e);
			}
		} while (readIf(","));
		Index filter = null;
		if (readIf("FROM")) {
			filter = readTableFilter();
			select.setFilter(filter);
		}
		for (ColumnType e : list) {
			if (e != null) {
				select.addExpression(e);
			} else if (filter == null) {
				throw syntaxError();
			} else {
				// A * becomes one column reference per column of the table, in table order.
				for (ColumnBinder c : filter.getQuery().getColumns()) {
					select.addExpression(new Row3(database, c));
				}
			}
		}
		if (readIf("WHERE")) {
			select.setCondition(parseExpression());
		}
		if (readIf("ORDER")) {
			read("BY");
			do {
				ColumnType e;
				// An integer picks a select-list entry counted from 1, so ORDER BY 2 takes
				// list.get(1). Zero, a number past the list or a * entry gives error 90068 with
				// the number. A decimal is read as an expression instead.
				if (tokenType == NUMBER && token.indexOf('.') < 0) {
					int column = Integer.parseInt(token) - 1;
					read();
					if (column < 0 || column >= list.size() || list.get(column) == null) {
						throw ErrorFactory.create(90068, String.valueOf(column + 1));
					}
					e = list.get(column);
				} else {
					e = parseExpression();
				}
				boolean desc = readIf("DESC");
				if (!desc) {
					readIf("ASC");
				}
				select.addOrder(e, desc);
			} while (readIf(","));
		}
		return select;
	}

	private Index readTableFilter() throws SQLException {
		String[] name = readQualifiedName();
		Schema schema = schemaOf(name);
		Query table = schema.getTable(session, name[1]);
		String alias = null;
		// The alias may come with or without AS. A bare name counts only if isKeyword rejects it,
		// so in FROM T WHERE, WHERE is not taken as an alias; a quoted name always counts.
		if (readIf("AS") || (tokenType == NAME && !isKeyword(token)) || tokenType == QUOTED_NAME) {
			alias = readName();
		}
		Index filter = new Index(session, table, alias, false, null);
		filter.setSchema(schema);
		return filter;
	}

	private BatchInsert parseInsert() throws SQLException {
		read("INTO");
		String[] name = readQualifiedName();
		Query table = schemaOf(name).getTable(session, name[1]);
		BatchInsert insert = new BatchInsert(session);
		insert.setTarget(table);
		if (readIf("(")) {
			ArrayList<ColumnBinder> columns = new ArrayList<ColumnBinder>();
			do {
				columns.add(table.findColumn(readName()));
			} while (readIf(","));
			read(")");
			insert.setColumns(columns.toArray(new ColumnBinder[columns.size()]));
		}
		read("VALUES");
		do {
			read("(");
			ArrayList<ColumnType> values = new ArrayList<ColumnType>();
			if (!readIf(")")) {
				do {
					// DEFAULT is stored as a null expression, and VALUES () gives an empty row.
					values.add(readIf("DEFAULT") ? null : parseExpression());
				} while (readIf(","));
				read(")");
			}
			insert.addRow(values.toArray(new ColumnType[values.size()]));
		} while (readIf(","));
		return insert;
	}

	private BatchExecutor parseUpdate() throws SQLException {
		Index filter = readTableFilter();
		BatchExecutor update = new BatchExecutor(session);
		update.setContext(filter);
		read("SET");
		do {
			ColumnBinder column = filter.getQuery().findColumn(readName());
			read("=");
			update.bind(column, readIf("DEFAULT") ? Session3.getDefault() : parseExpression());
		} while (readIf(","));
		if (readIf("WHERE")) {
			update.setCurrent(parseExpression());
		}
		return update;
	}

	private QueryCommand parseDelete() throws SQLException {
		read("FROM");
		Index filter = readTableFilter();
		QueryCommand delete = new QueryCommand(session);
		delete.setCursor(filter);
		if (readIf("WHERE")) {
			delete.setFilter(parseExpression());
		}
		return delete;
	}

	private CreateTableCommand parseCreateTable() throws SQLException {
		boolean ifNotExists = readIfNotExists();
		String[] name = readQualifiedName();
		CreateTableCommand command = new CreateTableCommand(session, schemaOf(name));
		command.setTableName(name[1]);
		command.setIfNotExists(ifNotExists);
		read("(");
		do {
			String columnName = readName();
			String typeName = readName();
			Integer jdbcType = TYPE_NAMES.get(typeName);
			if (jdbcType == null) {
				// An unknown type name fails with error 50004 naming it.
				throw ErrorFactory.create(50004, typeName);
			}
			// The second word of DOUBLE PRECISION or CHAR VARYING is consumed and ignored, so the
			// type stays that of the first word (CHAR for CHAR VARYING).
			if (readIf("PRECISION")) {
				// DOUBLE PRECISION
			} else if (typeName.equals("CHAR") && readIf("VARYING")) {
				// CHAR VARYING
			}
			long precision = -1;
			int scale = -1;
			if (readIf("(")) {
				precision = readInteger();
				if (readIf(",")) {
					scale = (int) readInteger();
				}
				read(")");
			}
			int type = SqlType.resolveType(jdbcType.intValue());
			// A missing size takes the type's width. The last argument is the larger of size and
			// width, capped at Integer.MAX_VALUE before the cast to int.
			if (precision < 0) {
				precision = SqlType.get(type).width;
			}
			command.addColumn(new ColumnBinder(columnName, type, precision, scale < 0 ? 0 : scale,
					(int) Math.min(Integer.MAX_VALUE, Math.max(precision, SqlType.get(type).width))));
			// NOT NULL is rejected with error 50100; a plain NULL is accepted and adds nothing.
			if (readIf("NOT")) {
				read("NULL");
				throw ErrorFactory.create(50100, "NOT NULL");
			}
			readIf("NULL");
		} while (readIf(","));
		read(")");
		return command;
	}

	private CreateIndexStatement parseCreateIndex() throws SQLException {
		boolean ifNotExists = readIfNotExists();
		String[] name = readQualifiedName();
		read("ON");
		String[] tableName = readQualifiedName();
		Schema schema = schemaOf(tableName);
		// An index schema, when named, must be the table's schema, else error 90080.
		if (name[0] != null && schemaOf(name) != schema) {
			throw ErrorFactory.create(90080, name[0]);
		}
		CreateIndexStatement command = new CreateIndexStatement(session, schema);
		command.setIndexName(name[1]);
		command.setTableName(tableName[1]);
		command.setIfNotExists(ifNotExists);
		read("(");
		do {
			command.addColumnName(readName());
			// ASC or DESC after a column is read and dropped.
			if (!readIf("ASC")) {
				readIf("DESC");
			}
		} while (readIf(","));
		read(")");
		return command;
	}

	// expressions: OR, AND, NOT, comparisons, || + -, * /, signs, values
	private ColumnType parseExpression() throws SQLException {
		// Each level parses the next tighter one and loops over its own operators, so binary
		// operators group to the left: 1 - 2 - 3 is MINUS(MINUS(1, 2), 3).
		ColumnType e = parseAnd();
		while (readIf("OR")) {
			e = new OperatorExpression(OperatorExpression.OR, e, parseAnd());
		}
		return e;
	}

	private ColumnType parseAnd() throws SQLException {
		ColumnType e = parseNot();
		while (readIf("AND")) {
			e = new OperatorExpression(OperatorExpression.AND, e, parseNot());
		}
		return e;
	}

	private ColumnType parseNot() throws SQLException {
		if (readIf("NOT")) {
			// NOT recurses, so NOT NOT x is allowed. It binds looser than comparisons, so NOT a =
			// b negates the whole comparison.
			return new OperatorExpression(OperatorExpression.NOT, parseNot(), null);
		}
		return parseComparison();
	}

	private ColumnType parseComparison() throws SQLException {
		// Comparisons do not chain: after a = b, a further = is left unread for the caller.
		ColumnType e = parseConcat();
		if (readIf("IS")) {
			boolean not = readIf("NOT");
			read("NULL");
			return new OperatorExpression(not ? OperatorExpression.IS_NOT_NULL : OperatorExpression.IS_NULL, e, null);
		}
		int compare;
		if (readIf("=")) {
			compare = ElementColumnType.EQUAL;
		} else if (readIf(">=")) {
			compare = ElementColumnType.BIGGER_EQUAL;
		} else if (readIf(">")) {
			compare = ElementColumnType.BIGGER;
		} else if (readIf("<=")) {
			compare = ElementColumnType.SMALLER_EQUAL;
		} else if (readIf("<")) {
			compare = ElementColumnType.SMALLER;
		} else if (readIf("<>") || readIf("!=")) {
			compare = ElementColumnType.NOT_EQUAL;
		} else {
			return e;
		}
		return new ElementColumnType(session, compare, e, parseConcat());
	}

	private ColumnType parseConcat() throws SQLException {
		ColumnType e = parseSum();
		while (readIf("||")) {
			e = new OperatorExpression(OperatorExpression.CONCAT, e, parseSum());
		}
		return e;
	}

	private ColumnType parseSum() throws SQLException {
		ColumnType e = parseProduct();
		while (true) {
			if (readIf("+")) {
				e = new OperatorExpression(OperatorExpression.PLUS, e, parseProduct());
			} else if (readIf("-")) {
				e = new OperatorExpression(OperatorExpression.MINUS, e, parseProduct());
			} else {
				return e;
			}
		}
	}

	private ColumnType parseProduct() throws SQLException {
		ColumnType e = parseTerm();
		while (true) {
			if (readIf("*")) {
				e = new OperatorExpression(OperatorExpression.MULTIPLY, e, parseTerm());
			} else if (readIf("/")) {
				e = new OperatorExpression(OperatorExpression.DIVIDE, e, parseTerm());
			} else {
				return e;
			}
		}
	}

	private ColumnType parseTerm() throws SQLException {
		switch (tokenType) {
		case PARAMETER: {
			read();
			// The index is the list size before adding, so the first ? in the text is 0.
			Parameter2 p = new Parameter2(parameters.size());
			parameters.add(p);
			return p;
		}
		case NUMBER: {
			String number = token;
			read();
			// A number without a dot or exponent is tried as a long; one too big, such as
			// 9223372036854775808, falls back to a double like all other numbers. The token is
			// upper case, so an e exponent is caught as E.
			if (number.indexOf('.') < 0 && number.indexOf('E') < 0) {
				try {
					return Session3.of(LongValues.get(Long.parseLong(number)));
				} catch (NumberFormatException e) {
					// too big for a BIGINT: a DOUBLE
				}
			}
			return Session3.of(DoubleValue.valueOf(Double.parseDouble(number)));
		}
		case TEXT: {
			String text = token;
			read();
			return Session3.of(StringValue.get(text));
		}
		case SYMBOL:
			// Parentheses group. A unary minus recurses, so - -1 is NEGATE(NEGATE(1)), and a unary
			// plus is dropped.
			if (readIf("(")) {
				ColumnType e = parseExpression();
				read(")");
				return e;
			} else if (readIf("-")) {
				return new OperatorExpression(OperatorExpression.NEGATE, parseTerm(), null);
			} else if (readIf("+")) {
				return parseTerm();
			}
			throw syntaxError();
		case NAME:
			if (readIf("NULL")) {
				return Session3.of(ValueConstants.NULL);
			} else if (readIf("TRUE")) {
				return Session3.of(BoolValues.TRUE);
			} else if (readIf("FALSE")) {
				return Session3.of(BoolValues.FALSE);
			} else if (token.equals("TIMESTAMP") && sql.startsWith("'", skipSpace(pos))) {
				read();
				return Session3.of(TimestampValue.of(TimestampValue.parse(readText())));
			}
			// a column, maybe after its table and schema
		case QUOTED_NAME: {
			// One, two or three parts: column, table.column or schema.table.column; missing parts
			// are passed as null.
			String a = readName();
			if (!readIf(".")) {
				return new Row3(null, null, a, null);
			}
			String b = readName();
			if (!readIf(".")) {
				return new Row3(null, a, b, null);
			}
			return new Row3(a, b, readName(), null);
		}
		}
		throw syntaxError();
	}

	// names
	private String[] readQualifiedName() throws SQLException {
		// Returns {schema, name}, with the schema null when not written.
		String name = readName();
		if (readIf(".")) {
			return new String[] { name, readName() };
		}
		return new String[] { null, name };
	}

	private Schema schemaOf(String[] name) throws SQLException {
		// A null schema part means the session's current schema.
		return name[0] == null ? session.getSchema() : database.getSchema(name[0]);
	}

	private String readName() throws SQLException {
		if (tokenType != NAME && tokenType != QUOTED_NAME) {
			throw syntaxError();
		}
		String name = token;
		read();
		return name;
	}

	private String readText() throws SQLException {
		if (tokenType != TEXT) {
			throw syntaxError();
		}
		String text = token;
		read();
		return text;
	}

	private long readInteger() throws SQLException {
		// A decimal size such as 10.5 is a syntax error.
		if (tokenType != NUMBER || token.indexOf('.') >= 0) {
			throw syntaxError();
		}
		long n = Long.parseLong(token);
		read();
		return n;
	}

	private boolean readIfExists() throws SQLException {
		if (readIf("IF")) {
			read("EXISTS");
			return true;
		}
		return false;
	}

	private boolean readIfNotExists() throws SQLException {
		if (readIf("IF")) {
			read("NOT");
			read("EXISTS");
			return true;
		}
		return false;
	}

	// the words that end a table name where an alias could follow
	private static boolean isKeyword(String word) {
		// Only these words stop a bare name from being taken as a table alias.
		return word.equals("WHERE") || word.equals("ORDER") || word.equals("SET") || word.equals("ON");
	}

	// tokens
	private boolean readIf(String expected) throws SQLException {
		// Only names and symbols match, so text or a quoted name spelled like a keyword never
		// counts as that keyword.
		if ((tokenType == NAME || tokenType == SYMBOL) && token.equals(expected)) {
			read();
			return true;
		}
		return false;
	}

	private void read(String expected) throws SQLException {
		if (!readIf(expected)) {
			throw syntaxError();
		}
	}

	private int skipSpace(int i) {
		// Skips whitespace, line comments up to the newline (which is then skipped as whitespace)
		// and block comments; an unclosed block comment runs to the end.
		while (i < sql.length()) {
			char c = sql.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (sql.startsWith("--", i)) {
				while (i < sql.length() && sql.charAt(i) != '\n') {
					i++;
				}
			} else if (sql.startsWith("/*", i)) {
				int end = sql.indexOf("*/", i + 2);
				i = end < 0 ? sql.length() : end + 2;
			} else {
				break;
			}
		}
		return i;
	}

	private void read() throws SQLException {
		// tokenStart is set after the skipped space, so an error mark sits at the token itself.
		int i = skipSpace(pos);
		tokenStart = i;
		if (i >= sql.length()) {
			tokenType = END;
			token = "";
			pos = i;
			return;
		}
		char c = sql.charAt(i);
		if ((c == 'U' || c == 'u') && sql.startsWith("&'", i + 1)) {
			// a text with escapes: a backslash and four hexadecimal digits for a character, two for a backslash
			pos = i + 2;
			// pos now points at the quote, so this read takes the quoted part as one token before
			// its escapes are decoded.
			read();
			StringBuilder b = new StringBuilder();
			for (int k = 0; k < token.length(); k++) {
				char d = token.charAt(k);
				// Two backslashes give one. A backslash with at least four characters after it
				// reads them as a hexadecimal code, e.g. \0041 gives A; a backslash nearer the end
				// is kept as it is.
				if (d == '\\' && k + 1 < token.length() && token.charAt(k + 1) == '\\') {
					k++;
				} else if (d == '\\' && k + 4 < token.length()) {
					d = (char) Integer.parseInt(token.substring(k + 1, k + 5), 16);
					k += 4;
				}
				b.append(d);
			}
			token = b.toString();
			// The error mark goes back to the U.
			tokenStart = i;
			return;
		} else if (Character.isLetter(c) || c == '_') {
			// A name runs over letters, digits and underscores and is passed through
			// ByteDecoder.normalize.
			int start = i;
			while (i < sql.length() && (Character.isLetterOrDigit(sql.charAt(i)) || sql.charAt(i) == '_')) {
				i++;
			}
			tokenType = NAME;
			token = ByteDecoder.normalize(sql.substring(start, i));
		} else if (c == '"' || c == '\'') {
			// A doubled quote stands for one, e.g. 'it''s' gives it's, and a missing closing quote
			// is a syntax error. Double quotes make a quoted name, single quotes make text.
			StringBuilder b = new StringBuilder();
			i++;
			while (true) {
				if (i >= sql.length()) {
					throw syntaxError();
				}
				char d = sql.charAt(i++);
				if (d == c) {
					if (i < sql.length() && sql.charAt(i) == c) {
						i++;
					} else {
						break;
					}
				}
				b.append(d);
			}
			tokenType = c == '"' ? QUOTED_NAME : TEXT;
			token = b.toString();
		} else if (Character.isDigit(c) || (c == '.' && i + 1 < sql.length() && Character.isDigit(sql.charAt(i + 1)))) {
			// Digits and dots, then an optional signed exponent. A leading dot is allowed before a
			// digit, as in .5, and 1e5 is upper-cased to 1E5.
			int start = i;
			while (i < sql.length() && (Character.isDigit(sql.charAt(i)) || sql.charAt(i) == '.')) {
				i++;
			}
			if (i < sql.length() && (sql.charAt(i) == 'E' || sql.charAt(i) == 'e')) {
				i++;
				if (i < sql.length() && (sql.charAt(i) == '-' || sql.charAt(i) == '+')) {
					i++;
				}
				while (i < sql.length() && Character.isDigit(sql.charAt(i))) {
					i++;
				}
			}
			tokenType = NUMBER;
			token = sql.substring(start, i).toUpperCase();
		} else if (c == '?') {
			i++;
			tokenType = PARAMETER;
			token = "?";
		} else {
			// The two-character operators are tried first, so <= is one token; any other character
			// becomes a one-character symbol.
			String two = i + 1 < sql.length() ? sql.substring(i, i + 2) : "";
			if (two.equals("<=") || two.equals(">=") || two.equals("<>") || two.equals("!=") || two.equals("||")) {
				token = two;
				i += 2;
			} else {
				token = String.valueOf(c);
				i++;
			}
			tokenType = SYMBOL;
		}
		pos = i;
	}

	// the statement, marked where it could not be read
	private SQLException syntaxError() {
		// Marks the statement with [*] where the current token begins: DROP TABLE with nothing
		// after fails in readName at the end and gives DROP TABLE[*].
		int at = Math.min(tokenStart, sql.length());
		return ErrorFactory.create(42000, sql.substring(0, at) + "[*]" + sql.substring(at));
	}
}
