package seq;

import java.sql.SQLException;

/**
 * Base of the JDBC objects of engine A that write their calls to the trace: the trace, the object's type and
 * id, the writing of a call as code, and the conversion of the exceptions they throw.
 */
public class BaseMetadata {
	private TaggedLogger trace;
	private int traceType;
	private int id;

	protected void initTrace(TaggedLogger trace, int type, int id) {
		this.trace = trace;
		this.traceType = type;
		this.id = id;
	}

	// the name of the object in the trace: its type and id
	protected String getTraceObjectName() {
		return "t" + traceType + "_" + id;
	}

	protected boolean isDebugEnabled() {
		return trace != null && trace.isDebugEnabled();
	}

	protected void traceCode(String code) {
		if (isDebugEnabled()) {
			trace.debug(getTraceObjectName() + "." + code);
		}
	}

	protected void traceCall(String method) {
		if (isDebugEnabled()) {
			traceCode(method + "();");
		}
	}

	protected void traceCallWithArg(String method, int arg) {
		if (isDebugEnabled()) {
			traceCode(method + "(" + arg + ");");
		}
	}

	// a text as a Java literal, for the trace
	protected static String quote(String s) {
		if (s == null) {
			return "null";
		}
		StringBuilder b = new StringBuilder(s.length() + 2).append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
			case '\\':
				b.append('\\').append(c);
				break;
			case '\n':
				b.append("\\n");
				break;
			case '\r':
				b.append("\\r");
				break;
			case '\t':
				b.append("\\t");
				break;
			default:
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	protected static String quoteArray(String[] s) {
		if (s == null) {
			return "null";
		}
		StringBuilder b = new StringBuilder("new String[]{");
		for (int i = 0; i < s.length; i++) {
			if (i > 0) {
				b.append(", ");
			}
			b.append(quote(s[i]));
		}
		return b.append('}').toString();
	}

	protected static String quoteIntArray(int[] s) {
		if (s == null) {
			return "null";
		}
		StringBuilder b = new StringBuilder("new int[]{");
		for (int i = 0; i < s.length; i++) {
			if (i > 0) {
				b.append(", ");
			}
			b.append(s[i]);
		}
		return b.append('}').toString();
	}

	// the exception as the engine's SQLException, written to the trace
	protected SQLException toSQLException(Exception e) {
		SQLException x = ErrorFactory.toSqlException(e);
		if (trace != null) {
			trace.error(getTraceObjectName(), x);
		}
		return x;
	}
}
