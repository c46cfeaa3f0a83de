package seq;

import java.math.BigDecimal;
import java.sql.Types;

/**
 * A node of an expression of the second engine: a value, a column of a table
 * walked by a Callback, a parameter, a function (invoker), a list of values
 * (args), a query (block), or an operation on one or two nodes (first,
 * second): arithmetic, comparison, logic, LIKE, IN, IS NULL, or an aggregate
 * over the rows of a group. Its kind says which.
 */
class ArgBinder implements StatementBinding.Condition {

	// kinds
	static final int VALUE = 1;
	static final int COLUMN = 2;
	static final int QUERY = 3;
	static final int FUNCTION = 4;
	static final int PARAM = 9;
	static final int NEGATE = 10;
	static final int ADD = 11;
	static final int SUBTRACT = 12;
	static final int MULTIPLY = 13;
	static final int DIVIDE = 14;
	static final int CONCAT = 15;
	static final int NOT = 20;
	static final int AND = 21;
	static final int OR = 22;
	static final int EQUAL = 23;
	static final int BIGGER_EQUAL = 24;
	static final int BIGGER = 25;
	static final int SMALLER = 26;
	static final int SMALLER_EQUAL = 27;
	static final int NOT_EQUAL = 28;
	static final int LIKE = 29;
	static final int IS_NULL = 30;
	static final int IN = 31;
	static final int COUNT = 40;
	static final int SUM = 41;
	static final int MIN = 42;
	static final int MAX = 43;
	static final int AVG = 44;
	static final int SEQUENCE = 71;

	final int kind;

	private ArgBinder first;
	private ArgBinder second;

	/** The values of an IN list. */
	ArgBinder[] args;

	/** The function of a FUNCTION node. */
	MethodInvoker invoker;

	/** The query of a QUERY node. */
	QueryBlock block;

	/** The sequence of a SEQUENCE node. */
	Event event;

	/** The value of a VALUE or PARAM node. */
	private Object value;

	/** The type of the value, a java.sql.Types code. */
	private int dataType = Types.NULL;

	/** Whether a PARAM node takes null (1) or not (0), as the function it is passed to says. */
	int sqlType;

	/** The class of the value a PARAM node takes, as the function it is passed to says. */
	String typeName;

	// a COLUMN node: the table and column it names, and once resolved, the walk it reads its row from
	private final String tableName;
	private final String columnName;
	private Callback callback;
	private int columnIndex = -1;
	private ColumnMeta column;

	/** The name a select item is known by. */
	String alias;

	/** The pattern of a LIKE node, made when its pattern is constant. */
	private WildcardMatcher matcher;

	/** A value of a VALUE or PARAM node. */
	ArgBinder(int kind, Object value, int dataType) {
		this(kind, null, null, null, null);
		this.value = value;
		this.dataType = dataType;
	}

	/** A COLUMN node. */
	ArgBinder(String tableName, String columnName) {
		this(COLUMN, null, null, tableName, columnName);
	}

	/** A FUNCTION node. */
	ArgBinder(MethodInvoker invoker) {
		this(FUNCTION, null, null, null, null);
		this.invoker = invoker;
		this.dataType = invoker.getReturnCode();
	}

	/** A QUERY node. */
	ArgBinder(QueryBlock block) {
		this(QUERY, null, null, null, null);
		this.block = block;
	}

	/** An IN node: the value and the list it is looked for in. */
	ArgBinder(ArgBinder value, ArgBinder[] list) {
		this(IN, value, null, null, null);
		this.args = list;
		this.dataType = Types.BOOLEAN;
	}

	/** An operation on one node (second is null) or two. */
	ArgBinder(int kind, ArgBinder first, ArgBinder second) {
		this(kind, first, second, null, null);
		if (isCondition()) {
			dataType = Types.BOOLEAN;
		} else if (kind == COUNT) {
			dataType = Types.INTEGER;
		} else if (kind == CONCAT) {
			dataType = Types.VARCHAR;
		} else if (first != null) {
			dataType = first.dataType;
		}
	}

	private ArgBinder(int kind, ArgBinder first, ArgBinder second, String tableName, String columnName) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.tableName = tableName;
		this.columnName = columnName;
	}

	ArgBinder getFirstChild() {
		return first;
	}

	ArgBinder getSecondChild() {
		return second;
	}

	/** The name of the column of a COLUMN node. */
	String getName() {
		return columnName;
	}

	ColumnMeta getColumn() {
		return column;
	}

	/** The walk a COLUMN node reads its row from. */
	Callback getHolder() {
		return callback;
	}

	private boolean isCondition() {
		return kind >= NOT && kind <= IN;
	}

	/** True if the node is an aggregate. */
	boolean isCallback() {
		return kind >= COUNT && kind <= AVG;
	}

	/** True if the node is a parameter. */
	boolean isSerializable() {
		return kind == PARAM;
	}

	/** The type of the value. */
	int describe() {
		return dataType;
	}

	void setDepth(int type) {
		dataType = type;
	}

	/** The name of the Java class of the value. */
	String current() {
		return typeName != null ? typeName : TypeCodes.getClassName(dataType);
	}

	/** Resolves the columns against a walk of a table, for those not yet resolved. */
	void addCallback(Callback f) throws AppException2 {
		if (first != null) {
			first.addCallback(f);
		}
		if (second != null) {
			second.addCallback(f);
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				args[i].addCallback(f);
			}
		}
		if (invoker != null) {
			invoker.addCallback(f);
		}
		if (kind != COLUMN || callback != null) {
			return;
		}
		if (tableName != null && !tableName.equals(f.getName())) {
			return;
		}
		Command3 table = f.getTable();
		for (int i = 0; i < table.getColumnCount(); i++) {
			ColumnMeta c = table.getColumn(i);
			if (columnName.equals(c.getName())) {
				callback = f;
				columnIndex = i;
				column = c;
				dataType = c.type();
				return;
			}
		}
	}

	/** Checks that every column is read from one of the walks of the list. */
	void accept(ObjectVector filters) throws AppException2 {
		if (first != null) {
			first.accept(filters);
		}
		if (second != null) {
			second.accept(filters);
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				args[i].accept(filters);
			}
		}
		if (invoker != null) {
			invoker.accept(filters);
		}
		if (kind == COLUMN && !filters.contains(callback)) {
			throw ErrorFactory2.create(28, columnName);
		}
	}

	/** Checks that the columns are resolved; if check, fails on the first that is not. */
	boolean isBound(boolean check) throws AppException2 {
		boolean bound = kind != COLUMN || callback != null;
		if (!bound && check) {
			throw ErrorFactory2.create(28, columnName);
		}
		if (first != null) {
			bound &= first.isBound(check);
		}
		if (second != null) {
			bound &= second.isBound(check);
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				bound &= args[i].isBound(check);
			}
		}
		if (invoker != null) {
			bound &= invoker.allBound(check);
		}
		return bound;
	}

	/** The node that a column naming one of the first count select items stands for (a column alias). */
	ArgBinder resolve(ArgBinder[] columns, int count) {
		if (kind == COLUMN && tableName == null) {
			for (int i = 0; i < count; i++) {
				if (columns[i] != this && columns[i].alias != null && columns[i].alias.equals(columnName)) {
					return columns[i];
				}
			}
		}
		return this;
	}

	/** Replaces in the operands the columns that name select items by those items. */
	void bind(ArgBinder[] columns, int count) throws AppException2 {
		if (first != null) {
			first = first.resolve(columns, count);
			first.bind(columns, count);
		}
		if (second != null) {
			second = second.resolve(columns, count);
			second.bind(columns, count);
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				args[i] = args[i].resolve(columns, count);
				args[i].bind(columns, count);
			}
		}
		if (invoker != null) {
			invoker.bindParams(columns, count);
		}
	}

	/** Works out the types of the operands and of the value. */
	void writeTo(CallContext session) throws AppException2 {
		if (first != null) {
			first.writeTo(session);
		}
		if (second != null) {
			second.writeTo(session);
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				args[i].writeTo(session);
			}
		}
		if (invoker != null) {
			invoker.linkParams(session);
			dataType = invoker.getReturnCode();
		}
		if (kind == LIKE && second != null && second.kind == VALUE) {
			matcher = new WildcardMatcher(null, false);
			matcher.setPattern(session, (String) second.value);
		}
		if (isCondition()) {
			dataType = Types.BOOLEAN;
		} else if (dataType == Types.NULL && first != null) {
			dataType = first.dataType;
			if (dataType == Types.NULL && second != null) {
				dataType = second.dataType;
			}
		}
	}

	/** The value, converted to the type. */
	Object bindValue(CallContext session, int type) throws AppException2 {
		Object o = evaluate(session);
		return o == null || type == dataType ? o : ValueConverter.convert(o, type);
	}

	/** True if the node, a condition, holds. */
	boolean matches(CallContext session) throws AppException2 {
		return Boolean.TRUE.equals(evaluate(session));
	}

	boolean isPresent(CallContext session) throws AppException2 {
		return matches(session);
	}

	/** The value of the node for the current rows of its walks. */
	Object evaluate(CallContext session) throws AppException2 {
		switch (kind) {
		case VALUE:
		case PARAM:
			return value;
		case COLUMN:
			if (callback == null || callback.record == null) {
				throw ErrorFactory2.create(28, columnName);
			}
			return callback.record.getValues()[columnIndex];
		case FUNCTION:
			return invoker.evaluate(session);
		case NEGATE: {
			Object a = first.evaluate(session);
			return a == null ? null : arithmetic(SUBTRACT, Integer.valueOf(0), a);
		}
		case ADD:
		case SUBTRACT:
		case MULTIPLY:
		case DIVIDE:
			return arithmetic(kind, first.evaluate(session), second.evaluate(session));
		case CONCAT: {
			Object a = first.evaluate(session);
			Object b = second.evaluate(session);
			if (a == null || b == null) {
				return null;
			}
			return a.toString() + b.toString();
		}
		case NOT: {
			Object a = first.evaluate(session);
			return a == null ? null : Boolean.valueOf(!((Boolean) a).booleanValue());
		}
		case AND: {
			Object a = first.evaluate(session);
			if (Boolean.FALSE.equals(a)) {
				return Boolean.FALSE;
			}
			Object b = second.evaluate(session);
			if (Boolean.FALSE.equals(b)) {
				return Boolean.FALSE;
			}
			return a == null || b == null ? null : Boolean.TRUE;
		}
		case OR: {
			Object a = first.evaluate(session);
			if (Boolean.TRUE.equals(a)) {
				return Boolean.TRUE;
			}
			Object b = second.evaluate(session);
			if (Boolean.TRUE.equals(b)) {
				return Boolean.TRUE;
			}
			return a == null || b == null ? null : Boolean.FALSE;
		}
		case EQUAL:
		case BIGGER_EQUAL:
		case BIGGER:
		case SMALLER:
		case SMALLER_EQUAL:
		case NOT_EQUAL: {
			Object a = first.evaluate(session);
			Object b = second.evaluate(session);
			if (a == null || b == null) {
				return null;
			}
			int c = compare(a, b);
			switch (kind) {
			case EQUAL:
				return Boolean.valueOf(c == 0);
			case BIGGER_EQUAL:
				return Boolean.valueOf(c >= 0);
			case BIGGER:
				return Boolean.valueOf(c > 0);
			case SMALLER:
				return Boolean.valueOf(c < 0);
			case SMALLER_EQUAL:
				return Boolean.valueOf(c <= 0);
			default:
				return Boolean.valueOf(c != 0);
			}
		}
		case LIKE: {
			Object a = first.evaluate(session);
			WildcardMatcher m = matcher;
			if (m == null) {
				Object p = second.evaluate(session);
				if (p == null) {
					return null;
				}
				m = new WildcardMatcher(null, false);
				m.setPattern(session, p.toString());
			}
			return a == null ? null : m.matches(session, a.toString());
		}
		case IS_NULL:
			return Boolean.valueOf(first.evaluate(session) == null);
		case IN: {
			Object a = first.evaluate(session);
			if (a == null) {
				return null;
			}
			boolean unknown = false;
			for (int i = 0; i < args.length; i++) {
				Object b = args[i].evaluate(session);
				if (b == null) {
					unknown = true;
				} else if (compare(a, b) == 0) {
					return Boolean.TRUE;
				}
			}
			return unknown ? null : Boolean.FALSE;
		}
		default:
			throw ErrorFactory2.errorOf(201);
		}
	}

	/** Adds the value of the current row to the running value of an aggregate. */
	Object convertValue(CallContext session, Object running) throws AppException2 {
		Object[] state = running == null ? new Object[] { null, Long.valueOf(0) } : (Object[]) running;
		Object v = kind == COUNT && first == null ? Boolean.TRUE : first.evaluate(session);
		if (v == null) {
			return state;
		}
		long n = ((Long) state[1]).longValue() + 1;
		state[1] = Long.valueOf(n);
		switch (kind) {
		case COUNT:
			break;
		case SUM:
		case AVG:
			state[0] = state[0] == null ? v : arithmetic(ADD, state[0], v);
			break;
		case MIN:
			if (state[0] == null || compare(v, state[0]) < 0) {
				state[0] = v;
			}
			break;
		case MAX:
			if (state[0] == null || compare(v, state[0]) > 0) {
				state[0] = v;
			}
			break;
		}
		return state;
	}

	/** The value of an aggregate once every row of its group was added. */
	Object applyValue(CallContext session, Object running) throws AppException2 {
		Object[] state = running == null ? new Object[] { null, Long.valueOf(0) } : (Object[]) running;
		long n = ((Long) state[1]).longValue();
		switch (kind) {
		case COUNT:
			return Integer.valueOf((int) n);
		case AVG:
			return n == 0 ? null : arithmetic(DIVIDE, state[0], Long.valueOf(n));
		default:
			return state[0];
		}
	}

	/** The text the node was written as. */
	String toSourceString() throws AppException2 {
		switch (kind) {
		case VALUE:
			if (value == null) {
				return "NULL";
			}
			return value instanceof String ? ValueConverter.toSourceLiteral((String) value) : value.toString();
		case PARAM:
			return "?";
		case COLUMN:
			return tableName == null ? Quoter.quote(columnName, '"', true)
					: Quoter.quote(tableName, '"', true) + '.' + Quoter.quote(columnName, '"', true);
		case FUNCTION:
			return invoker.toSourceString();
		case IN: {
			StringBuffer b = new StringBuffer(first.toSourceString()).append(" IN (");
			for (int i = 0; i < args.length; i++) {
				b.append(i == 0 ? "" : ",").append(args[i].toSourceString());
			}
			return b.append(')').toString();
		}
		case NEGATE:
			return "-" + first.toSourceString();
		case NOT:
			return "NOT " + first.toSourceString();
		case IS_NULL:
			return first.toSourceString() + " IS NULL";
		case COUNT:
		case SUM:
		case MIN:
		case MAX:
		case AVG:
			return OPERATORS[kind - COUNT + OPERATORS.length - 5] + '(' + (first == null ? "*" : first.toSourceString())
					+ ')';
		default:
			if (kind >= ADD && kind <= LIKE && second != null) {
				return '(' + first.toSourceString() + ' ' + operator() + ' ' + second.toSourceString() + ')';
			}
			throw ErrorFactory2.errorOf(201);
		}
	}

	/** The text of the node as a check condition. */
	public String getSQL() {
		try {
			return toSourceString();
		} catch (AppException2 e) {
			return null;
		}
	}

	private static final String[] OPERATORS = { "+", "-", "*", "/", "||", "AND", "OR", "=", ">=", ">", "<", "<=",
			"<>", "LIKE", "COUNT", "SUM", "MIN", "MAX", "AVG" };

	private String operator() {
		return kind <= CONCAT ? OPERATORS[kind - ADD] : OPERATORS[kind - AND + 5];
	}

	/** A description of the node and its operands, for the plan of a statement. */
	String describe(CallContext session) {
		StringBuffer b = new StringBuffer();
		b.append('[').append(kind);
		switch (kind) {
		case VALUE:
		case PARAM:
			b.append(' ').append(value).append(' ').append(TypeCodes.name(dataType));
			break;
		case COLUMN:
			b.append(' ').append(tableName).append('.').append(columnName).append(' ').append(columnIndex);
			break;
		case FUNCTION:
			b.append(' ').append(invoker.describe(session));
			break;
		default:
			break;
		}
		if (first != null) {
			b.append(' ').append(first.describe(session));
		}
		if (second != null) {
			b.append(' ').append(second.describe(session));
		}
		if (args != null) {
			for (int i = 0; i < args.length; i++) {
				b.append(' ').append(args[i].describe(session));
			}
		}
		return b.append(']').toString();
	}

	/** Compares two values of one type (numbers by their value, text by the collation of the session). */
	private static int compare(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return toDecimal(a).compareTo(toDecimal(b));
		}
		if (a instanceof Boolean && b instanceof Boolean) {
			return ((Boolean) a).compareTo((Boolean) b);
		}
		if (a instanceof java.util.Date && b instanceof java.util.Date) {
			return ((java.util.Date) a).compareTo((java.util.Date) b);
		}
		return a.toString().compareTo(b.toString());
	}

	private static BigDecimal toDecimal(Object o) {
		return o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(o.toString());
	}

	/** The sum, difference, product or quotient of two numbers; null if either is null. */
	private static Object arithmetic(int op, Object a, Object b) throws AppException2 {
		if (a == null || b == null) {
			return null;
		}
		boolean integral = isIntegral(a) && isIntegral(b);
		if (integral) {
			long x = ((Number) a).longValue();
			long y = ((Number) b).longValue();
			long r;
			switch (op) {
			case ADD:
				r = x + y;
				break;
			case SUBTRACT:
				r = x - y;
				break;
			case MULTIPLY:
				r = x * y;
				break;
			default:
				if (y == 0) {
					throw ErrorFactory2.create(71);
				}
				r = x / y;
				break;
			}
			return a instanceof Long || b instanceof Long || r != (int) r ? (Object) Long.valueOf(r)
					: (Object) Integer.valueOf((int) r);
		}
		if (a instanceof Double || b instanceof Double || a instanceof Float || b instanceof Float) {
			double x = ((Number) a).doubleValue();
			double y = ((Number) b).doubleValue();
			switch (op) {
			case ADD:
				return Double.valueOf(x + y);
			case SUBTRACT:
				return Double.valueOf(x - y);
			case MULTIPLY:
				return Double.valueOf(x * y);
			default:
				if (y == 0) {
					throw ErrorFactory2.create(71);
				}
				return Double.valueOf(x / y);
			}
		}
		BigDecimal x = toDecimal(a);
		BigDecimal y = toDecimal(b);
		switch (op) {
		case ADD:
			return x.add(y);
		case SUBTRACT:
			return x.subtract(y);
		case MULTIPLY:
			return x.multiply(y);
		default:
			if (y.signum() == 0) {
				throw ErrorFactory2.create(71);
			}
			return x.divide(y, Math.max(x.scale(), 10), BigDecimal.ROUND_HALF_DOWN);
		}
	}

	private static boolean isIntegral(Object o) {
		return o instanceof Integer || o instanceof Long || o instanceof Short || o instanceof Byte;
	}
}
