package seq;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;

/**
 * Compiles the select of a view of the second engine, read from a Tokenizer
 * that stands just after its SELECT:
 * <pre>
 * select  := item {, item} FROM table {, table} [WHERE cond] [GROUP BY expr {, expr}] [HAVING cond]
 *            [UNION ALL SELECT select]
 * item    := * | name.* | expr [[AS] alias]
 * table   := [schema.]name [[AS] alias]
 * expr    := OR, AND, NOT; = &lt; &gt; &lt;= &gt;= &lt;&gt; != [NOT] LIKE, IS [NOT] NULL, [NOT] IN (expr, ...);
 *            ||; + -; * /; unary -; a number, 'string', NULL, [name.]column, (expr), (SELECT select),
 *            COUNT(*), COUNT SUM MIN MAX AVG (expr)
 * </pre>
 * Each select in brackets and the whole select become a step, in the order
 * they end (the whole one last); the steps of the views the select reads are
 * taken in where those views are named.
 */
class PlanBuilder {

	private final CallContext session;
	private final AppConfig database;
	private final Tokenizer tokenizer;
	// the token ahead and its type
	private String token;
	private int type;
	private final ArrayList<Step> steps = new ArrayList<Step>();
	// the table named by a name.* item just read
	private String star;

	// the words that end a table or select item where an alias may stand
	private static final String[] KEYWORDS = { "AS", "FROM", "WHERE", "GROUP", "HAVING", "UNION", "ORDER", "SELECT",
			"VALUES", "SET" };

	PlanBuilder(CallContext session, AppConfig database, Tokenizer tokenizer) {
		this.session = session;
		this.database = database;
		this.tokenizer = tokenizer;
	}

	/** Reads the opening brackets that follow; their number. */
	static int parseOffset(Tokenizer tokenizer) throws AppException2 {
		int count = 0;
		while (tokenizer.accept("(")) {
			count++;
		}
		return count;
	}

	/**
	 * Compiles the select.
	 *
	 * @param brackets the number of closing brackets that follow it
	 * @param names    the names of its result columns; null for its own
	 * @param whole    true if nothing may follow it (but the brackets)
	 * @param code     the error raised when the names do not fit the result columns
	 * @return the step of the whole select
	 */
	Step build(int brackets, SequenceTag[] names, boolean whole, int code) throws AppException2 {
		read();
		NodeChain chain = select();
		for (int i = 0; i < brackets; i++) {
			expect(")");
		}
		if (whole && type != Tokenizer.END) {
			throw ErrorFactory2.create(11, token);
		}
		if (names != null) {
			if (names.length != chain.start) {
				throw ErrorFactory2.create(code);
			}
			for (int i = 0; i < names.length; i++) {
				chain.nodes[i].alias = names[i].name;
			}
		}
		return step(chain);
	}

	/**
	 * Compiles a statement as the executor runs it: SELECT select (5), INSERT INTO table [(column, ...)] VALUES
	 * (expr, ...) (1) or SELECT select (2), UPDATE table SET column = expr, ... [WHERE cond] (3), DELETE FROM table
	 * [WHERE cond] (4).
	 */
	ExecutionContext compile() throws AppException2 {
		ExecutionContext x = new ExecutionContext();
		read();
		if (is("SELECT")) {
			x.opcode = 5;
			x.node = build(0, null, true, 0).node;
			x.node.prepare(session);
			return x;
		}
		ArrayList<Integer> columns = new ArrayList<Integer>();
		ArrayList<ArgBinder> values = new ArrayList<ArgBinder>();
		if (accept("INSERT")) {
			expect("INTO");
			x.callback = table();
			if (accept("(")) {
				do {
					columns.add(column(x.callback.getTable()));
				} while (accept(","));
				expect(")");
			} else {
				for (int i = 0; i < x.callback.getTable().getColumnCount(); i++) {
					columns.add(i);
				}
			}
			if (is("SELECT")) {
				x.opcode = 2;
				x.node = build(0, null, true, 0).node;
				x.node.prepare(session);
				if (x.node.start != columns.size()) {
					throw ErrorFactory2.create(11, token);
				}
			} else {
				x.opcode = 1;
				expect("VALUES");
				expect("(");
				do {
					values.add(must(expression()));
				} while (accept(","));
				expect(")");
				if (values.size() != columns.size()) {
					throw ErrorFactory2.create(11, token);
				}
			}
		} else if (accept("UPDATE")) {
			x.opcode = 3;
			x.callback = table();
			expect("SET");
			do {
				columns.add(column(x.callback.getTable()));
				expect("=");
				values.add(must(expression()));
			} while (accept(","));
		} else {
			expect("DELETE");
			expect("FROM");
			x.opcode = 4;
			x.callback = table();
		}
		if (x.opcode != 2 && accept("WHERE")) {
			x.binder = must(expression());
		}
		if (type != Tokenizer.END) {
			throw ErrorFactory2.create(11, token);
		}
		x.command = x.callback.getTable();
		x.columns = new int[columns.size()];
		x.flags = new boolean[x.command.getColumnCount()];
		x.binders = values.toArray(new ArgBinder[values.size()]);
		for (int i = 0; i < x.columns.length; i++) {
			x.columns[i] = columns.get(i);
			x.flags[x.columns[i]] = true;
		}
		values.add(x.binder);
		for (ArgBinder e : values) {
			if (e != null) {
				e.addCallback(x.callback);
				e.isBound(true);
				e.writeTo(session);
			}
		}
		return x;
	}

	// the place of a column of the table, by its name
	private int column(Command3 t) throws AppException2 {
		String name = name();
		for (int i = 0; i < t.getColumnCount(); i++) {
			if (name.equals(t.getColumn(i).getName())) {
				return i;
			}
		}
		throw ErrorFactory2.create(28, name);
	}

	/** Makes the view the router of the steps of its own selects. */
	void attach(SourceRouter view) {
		for (int i = 0; i < steps.size(); i++) {
			Step s = steps.get(i);
			if (s.router == null) {
				steps.set(i, new Step(s.command, s.node, view));
			}
		}
	}

	/** The steps: those of the views read, those of the selects in brackets, the whole select last. */
	Step[] getSteps() {
		return steps.toArray(new Step[steps.size()]);
	}

	// the step of a select (a chain of selects): the table it reads first
	private Step step(NodeChain chain) {
		Step s = new Step(chain.callbacks[0].getTable(), chain, null);
		steps.add(s);
		return s;
	}

	private NodeChain select() throws AppException2 {
		NodeChain chain = new NodeChain();
		ArrayList<Object> items = new ArrayList<Object>();
		do {
			if (accept("*")) {
				items.add(new String[] { null });
				continue;
			}
			ArgBinder item = expression();
			if (item == null) {
				// name.* : the columns of that table
				items.add(new String[] { star });
				continue;
			}
			if (accept("AS") || type == Tokenizer.QUOTED_NAME || type == Tokenizer.NAME && !isKeyword()) {
				item.alias = name();
			}
			items.add(item);
		} while (accept(","));
		expect("FROM");
		ArrayList<Callback> callbacks = new ArrayList<Callback>();
		do {
			callbacks.add(table());
		} while (accept(","));
		chain.callbacks = callbacks.toArray(new Callback[callbacks.size()]);
		ArrayList<ArgBinder> nodes = new ArrayList<ArgBinder>();
		for (int i = 0; i < items.size(); i++) {
			Object item = items.get(i);
			if (item instanceof ArgBinder) {
				nodes.add((ArgBinder) item);
				continue;
			}
			String qualifier = ((String[]) item)[0];
			boolean found = false;
			for (int j = 0; j < chain.callbacks.length; j++) {
				Callback c = chain.callbacks[j];
				if (qualifier != null && !qualifier.equals(c.getName())) {
					continue;
				}
				found = true;
				Command3 t = c.getTable();
				for (int k = 0; k < t.getColumnCount(); k++) {
					nodes.add(new ArgBinder(c.getName(), t.getColumn(k).getName()));
				}
			}
			if (!found) {
				throw ErrorFactory2.create(28, qualifier);
			}
		}
		chain.start = nodes.size();
		if (accept("WHERE")) {
			chain.firstNode = must(expression());
		}
		if (accept("GROUP")) {
			expect("BY");
			do {
				nodes.add(must(expression()));
				chain.length++;
			} while (accept(","));
		}
		if (accept("HAVING")) {
			chain.secondNode = must(expression());
		}
		chain.nodes = nodes.toArray(new ArgBinder[nodes.size()]);
		if (accept("UNION")) {
			expect("ALL");
			expect("SELECT");
			chain.next = select();
		}
		return chain;
	}

	// a table of the FROM list: a walk over its rows; a view brings its steps along
	private Callback table() throws AppException2 {
		String schema = null;
		String name = name();
		if (accept(".")) {
			schema = name;
			name = name();
		}
		Command3 t = database.catalog.lookup(session, name, schema != null ? schema : session.getSchemaName(null));
		if (t == null && database.dbInfo != null) {
			t = database.dbInfo.resolve(session, name);
		}
		if (t == null) {
			throw ErrorFactory2.create(22, name);
		}
		if (t instanceof SourceRouter) {
			Step[] nested = ((SourceRouter) t).plans;
			for (int i = 0; i < nested.length; i++) {
				steps.add(nested[i]);
			}
		}
		String alias = null;
		if (accept("AS") || type == Tokenizer.QUOTED_NAME || type == Tokenizer.NAME && !isKeyword()) {
			alias = name();
		}
		return new Callback(t, alias);
	}

	private ArgBinder expression() throws AppException2 {
		ArgBinder e = and();
		while (accept("OR")) {
			e = new ArgBinder(ArgBinder.OR, must(e), must(and()));
		}
		return e;
	}

	private ArgBinder and() throws AppException2 {
		ArgBinder e = not();
		while (accept("AND")) {
			e = new ArgBinder(ArgBinder.AND, must(e), must(not()));
		}
		return e;
	}

	private ArgBinder not() throws AppException2 {
		if (accept("NOT")) {
			return new ArgBinder(ArgBinder.NOT, must(not()), null);
		}
		return comparison();
	}

	private ArgBinder comparison() throws AppException2 {
		ArgBinder e = concat();
		if (e == null) {
			return null;
		}
		String[] operators = { "=", ">=", ">", "<", "<=", "<>", "!=" };
		int[] kinds = { ArgBinder.EQUAL, ArgBinder.BIGGER_EQUAL, ArgBinder.BIGGER, ArgBinder.SMALLER,
				ArgBinder.SMALLER_EQUAL, ArgBinder.NOT_EQUAL, ArgBinder.NOT_EQUAL };
		for (int i = 0; i < operators.length; i++) {
			if (accept(operators[i])) {
				return new ArgBinder(kinds[i], e, must(concat()));
			}
		}
		if (accept("IS")) {
			boolean negate = accept("NOT");
			expect("NULL");
			ArgBinder test = new ArgBinder(ArgBinder.IS_NULL, e, null);
			return negate ? new ArgBinder(ArgBinder.NOT, test, null) : test;
		}
		boolean negate = accept("NOT");
		ArgBinder test;
		if (accept("LIKE")) {
			test = new ArgBinder(ArgBinder.LIKE, e, must(concat()));
		} else if (accept("IN")) {
			expect("(");
			ArrayList<ArgBinder> list = new ArrayList<ArgBinder>();
			do {
				list.add(must(concat()));
			} while (accept(","));
			expect(")");
			test = new ArgBinder(e, list.toArray(new ArgBinder[list.size()]));
		} else if (negate) {
			throw ErrorFactory2.create(11, token);
		} else {
			return e;
		}
		return negate ? new ArgBinder(ArgBinder.NOT, test, null) : test;
	}

	private ArgBinder concat() throws AppException2 {
		ArgBinder e = sum();
		while (e != null && accept("||")) {
			e = new ArgBinder(ArgBinder.CONCAT, e, must(sum()));
		}
		return e;
	}

	private ArgBinder sum() throws AppException2 {
		ArgBinder e = product();
		while (e != null) {
			if (accept("+")) {
				e = new ArgBinder(ArgBinder.ADD, e, must(product()));
			} else if (accept("-")) {
				e = new ArgBinder(ArgBinder.SUBTRACT, e, must(product()));
			} else {
				break;
			}
		}
		return e;
	}

	private ArgBinder product() throws AppException2 {
		ArgBinder e = term();
		while (e != null) {
			if (accept("*")) {
				e = new ArgBinder(ArgBinder.MULTIPLY, e, must(term()));
			} else if (accept("/")) {
				e = new ArgBinder(ArgBinder.DIVIDE, e, must(term()));
			} else {
				break;
			}
		}
		return e;
	}

	// a value, a column, an aggregate, a bracket; null for name.* (the name is left in star)
	private ArgBinder term() throws AppException2 {
		if (accept("-")) {
			return new ArgBinder(ArgBinder.NEGATE, must(term()), null);
		}
		if (accept("(")) {
			ArgBinder e;
			if (accept("SELECT")) {
				e = new ArgBinder(new QueryBlock(step(select()).node));
			} else {
				e = must(expression());
			}
			expect(")");
			return e;
		}
		String text = token;
		switch (type) {
		case Tokenizer.NULL:
			read();
			return new ArgBinder(ArgBinder.VALUE, null, Types.NULL);
		case Tokenizer.STRING:
			read();
			return new ArgBinder(ArgBinder.VALUE, text, Types.VARCHAR);
		case Tokenizer.NUMBER:
			read();
			return number(text);
		case Tokenizer.NAME:
		case Tokenizer.QUOTED_NAME:
			break;
		default:
			throw ErrorFactory2.create(11, text);
		}
		boolean quoted = type == Tokenizer.QUOTED_NAME;
		read();
		if (!quoted && is("(")) {
			String[] functions = { "COUNT", "SUM", "MIN", "MAX", "AVG" };
			for (int i = 0; i < functions.length; i++) {
				if (text.equals(functions[i])) {
					read();
					ArgBinder arg = i == 0 && accept("*") ? null : must(expression());
					expect(")");
					return new ArgBinder(ArgBinder.COUNT + i, arg, null);
				}
			}
			throw ErrorFactory2.create(11, text);
		}
		if (is(".")) {
			read();
			if (accept("*")) {
				star = text;
				return null;
			}
			return new ArgBinder(text, name());
		}
		return new ArgBinder(null, text);
	}

	// an integer as an Integer or Long while it fits; else a decimal
	private static ArgBinder number(String text) {
		if (text.indexOf('E') >= 0 || text.indexOf('e') >= 0) {
			return new ArgBinder(ArgBinder.VALUE, Double.valueOf(text), Types.DOUBLE);
		}
		BigDecimal value = new BigDecimal(text);
		if (text.indexOf('.') >= 0) {
			return new ArgBinder(ArgBinder.VALUE, value, Types.DECIMAL);
		}
		if (value.unscaledValue().bitLength() < 32) {
			return new ArgBinder(ArgBinder.VALUE, Integer.valueOf(value.intValue()), Types.INTEGER);
		}
		if (value.unscaledValue().bitLength() < 64) {
			return new ArgBinder(ArgBinder.VALUE, Long.valueOf(value.longValue()), Types.BIGINT);
		}
		return new ArgBinder(ArgBinder.VALUE, value, Types.DECIMAL);
	}

	// an operand: name.* stands only as a select item
	private static ArgBinder must(ArgBinder e) throws AppException2 {
		if (e == null) {
			throw ErrorFactory2.create(11, "*");
		}
		return e;
	}

	private void read() throws AppException2 {
		token = tokenizer.nextToken();
		type = tokenizer.tokenType();
	}

	private boolean is(String word) {
		return type != Tokenizer.STRING && type != Tokenizer.QUOTED_NAME && type != Tokenizer.END
				&& token.equals(word);
	}

	private boolean accept(String word) throws AppException2 {
		if (is(word)) {
			read();
			return true;
		}
		return false;
	}

	private void expect(String word) throws AppException2 {
		if (!accept(word)) {
			throw ErrorFactory2.create(11, token);
		}
	}

	private String name() throws AppException2 {
		if (type != Tokenizer.NAME && type != Tokenizer.QUOTED_NAME) {
			throw ErrorFactory2.create(11, token);
		}
		String name = token;
		read();
		return name;
	}

	private boolean isKeyword() {
		for (int i = 0; i < KEYWORDS.length; i++) {
			if (token.equals(KEYWORDS[i])) {
				return true;
			}
		}
		return false;
	}
}
