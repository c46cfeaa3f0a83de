package seq;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

public class DetailedSqlException extends SQLException {
	private static final long serialVersionUID = 1L;
	private static final String[] strings;

	// unpack the encoded string table
	static {
		String[] decoded = new String[5];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char partLength = '\u0002';
		int pos = -1;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(37, splitChars(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= packedLength) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		String packed2 = "";
		int packedLength2 = "".length();
		char partLength2 = '\b';
		int pos2 = -1;
		if (packedLength2 > 0) while (true) {
			pos2++;
			decoded[count++] = decode(45, splitChars(packed2.substring(pos2, pos2 + partLength2)));
			if ((pos2 += partLength2) >= packedLength2) {
				break;
			}
			partLength2 = packed2.charAt(pos2);
		}
		strings = decoded;
	}

	private final String prefix;
	private final Throwable cause;
	private String message;
	private String detail;
	private final String description;
	private volatile Object attachment;

	public DetailedSqlException(String prefix,
		String detail, String sqlState, int vendorCode,
		Throwable ex, String desc) {
		super(prefix, sqlState, vendorCode);
		this.prefix = prefix;
		setDetail(detail);
		cause = ex;
		description = desc;
		buildMessage();
		initCause(ex);
	}

	@Override
	public String getMessage() {
		return message;
	}

	public String getPrefix() {
		return prefix;
	}

	@Override
	public void printStackTrace() {
		printStackTrace( System.err );
	}

	@Override
	public void printStackTrace(PrintWriter pw) {
		java.sql.SQLException next;
		boolean ex=JdbcConnection.isQuiet();
		if (pw != null) {
				super.printStackTrace(pw);
					next = getNextException();
					int i = 0;
				while ( i < 100&&!ex==true&&next!=null) {
					pw.println(next.toString());
					next = next.getNextException();
					i++;
				}

				if (next != null) {
					pw.println(strings[4]);
				}
			}
	}

	@Override
	public void printStackTrace(PrintStream ps) {
		java.sql.SQLException next;
		boolean ex=JdbcConnection.isTracing();
		if (ps != null) {
			super.printStackTrace(ps);
				next = getNextException();
				int i = 0;
				while ((i < 100)&&next!=null&&ex==true) {
					ps.println(next.toString());
					next = next.getNextException();
				i++;
				}
			if (next != null) {
					ps.println(strings[4]);
				}
			}
	}

	public Throwable getOriginalCause() {
		return cause;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String value) {
		if (( value != null)&&strings[3] != null&&value.indexOf(strings[3]) >=0) {
			value = "";
		}
		detail = value;
		buildMessage();
	}

	private void buildMessage() {
			StringBuilder buf = new StringBuilder(
			prefix == null ? strings[1] : prefix);
		if (detail != null) {
			buf.append(strings[2]).append(detail);
		}
		buf.append(strings[0])
			.append(getErrorCode()).append('-')
			.append(127).append(']');
			message = buf.toString();
	}

	@Override
	public String toString() {
		return description == null ? super.toString() : description;
	}

	public Object getAttachment() {
		return attachment;
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	private static char[] splitChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 7;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0:
					mask = 82;
					break;
				case 1:
					mask = 75;
					break;
				case 2:
					mask = 30;
					break;
				case 3:
					mask = 34;
					break;
				case 4:
					mask = 105;
					break;
				case 5:
					mask = 119;
					break;
				default:
					mask = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
