package seq;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A line of the log of the second engine as it is put together: its markers and texts, and the values of a row as
 * SQL literals, separated by commas (mode 0: the values of an insert) or each after the name of its column, joined
 * by AND (mode 1: the condition of a delete). Characters that would break the line or are not ASCII are written as
 * \\uXXXX escapes, as the reader of the log takes them back.
 */
class CallBuffer extends AbstractParamBinder {

	private int mode;

	// whether the line holds a value yet: the next one is separated from it
	private boolean started;

	CallBuffer() {
		super(256);
	}

	void setMode(int mode) {
		this.mode = mode;
	}

	public void reset() {
		super.reset();
		started = false;
	}

	byte[] getData() {
		return getBuffer();
	}

	int getLength() {
		return size();
	}

	// a marker whose text is hidden is empty: it adds nothing
	public void write(byte[] bytes) {
		if (bytes != null) {
			super.write(bytes);
		}
	}

	void writeId(int id) {
		writeText(String.valueOf(id));
	}

	void writeText(String s) {
		if (s == null) {
			return;
		}
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x20 && c < 0x7f && !(c == '\\' && i + 1 < s.length() && s.charAt(i + 1) == 'u')) {
				write(c);
			} else {
				String hex = Integer.toHexString(c);
				write('\\');
				write('u');
				for (int j = hex.length(); j < 4; j++) {
					write('0');
				}
				writeBytes(hex);
			}
		}
	}

	/** The values of the row, as the values of an insert. */
	void writeArgs(Object[] values, Command3 table) {
		writeValues(values, table);
	}

	/** The row as the condition that finds it: its key columns (all columns when it has no key) with their values. */
	void writeCall(AppConfig database, SequenceTag name, Object[] values, int[] key, int mode) {
		Command3 table = database.schemaManager.find(null, name.text,
				name.tag != null ? name.tag.text : database.schemaManager.getDefaultSchemaName());
		if (table == null) {
			return;
		}
		MemberList columns = new MemberList();
		for (int i = 0; i < table.getColumnCount(); i++) {
			columns.add(table.getColumn(i), table.getColumn(i));
		}
		setValues(table.getColumnCount(), table.getTypes(), values, columns, key);
	}

	// the bytes of the row as a line of its own
	public int computeSize(ResultCursor3 record) {
		CallBuffer line = new CallBuffer();
		line.writeValues(record.getValues(), record.getSource());
		return line.size();
	}

	// sizes and padding belong to the binary rows: a line has none
	public void clearParams() {
	}

	public void setPosition(int i) {
	}

	public void setRange(int i, int j) {
	}

	public void setSize(int i) {
		writeText(String.valueOf(i));
	}

	public void setLimit(int i) {
		writeText(String.valueOf(i));
	}

	public void setText(String s) {
		writeText(s);
	}

	protected void beforeValue() {
		if (mode == 1 && started) {
			writeText(" AND ");
		}
	}

	protected void setTypeCode(int type) {
		if (mode == 1) {
			write('=');
		} else if (started) {
			write(',');
		}
		started = true;
	}

	protected void setNullCode(int type) {
		if (mode == 1) {
			writeText(" IS NULL");
		} else {
			if (started) {
				write(',');
			}
			writeText("NULL");
		}
		started = true;
	}

	protected void setStringParam(String s, int type) {
		writeText(ValueConverter.toSourceLiteral(s));
	}

	protected void setNumber(Number value) {
		writeText(value.toString());
	}

	protected void setLong(Number value) {
		writeText(value.toString());
	}

	protected void setShort(Number value) {
		writeText(value.toString());
	}

	protected void setDouble(Double value, int type) {
		writeText(value.toString());
	}

	protected void setBigDecimal(BigDecimal value) {
		writeText(value.toString());
	}

	protected void setBoolean(Boolean value) {
		writeText(value.toString());
	}

	protected void setDate(Date value) {
		writeText(ValueConverter.toSourceLiteral(value.toString()));
	}

	protected void setTime(Time value) {
		writeText(ValueConverter.toSourceLiteral(value.toString()));
	}

	protected void setTimestamp(Timestamp value) {
		writeText(ValueConverter.toSourceLiteral(value.toString()));
	}

	protected void setSerialized(SerializedData value) {
		writeText(ValueConverter.toSourceLiteral(Quoter.quote(value.getData())));
	}

	protected void setBytes(ByteData value, int type) {
		writeText(ValueConverter.toSourceLiteral(Quoter.quote(value.getBytes())));
	}
}
