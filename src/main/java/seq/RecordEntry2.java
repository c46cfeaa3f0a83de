package seq;

import java.util.StringTokenizer;

/** An item of a key request: a name, a count, a time, a copy id and its kind; it serializes to one line. */
public class RecordEntry2 extends TaggedRecord {
	private static final String SEPARATOR = "\t";

	private String name;
	private int length;
	private long date;
	private String copyId;
	private final short kind;

	public RecordEntry2(String name, int length, long date, String copyId) {
		this(name, length, date, copyId, (short) 0);
	}

	public RecordEntry2(String name, int length, long date, String copyId, short kind) {
		super(kind);
		this.name = name;
		this.length = length;
		this.date = date;
		this.copyId = copyId;
		this.kind = kind;
	}

	/** An item whose fields are read with parse. */
	protected RecordEntry2(short kind) {
		super(kind);
		this.kind = kind;
	}

	public String serialize() {
		return name + SEPARATOR + length + SEPARATOR + date + SEPARATOR + copyId;
	}

	/** Reads the fields from a line made by serialize. */
	protected void parse(String line) {
		StringTokenizer st = new StringTokenizer(line, SEPARATOR);
		name = st.nextToken();
		length = Integer.parseInt(st.nextToken().trim());
		date = Long.parseLong(st.nextToken().trim());
		copyId = st.hasMoreTokens() ? st.nextToken() : "";
	}

	/** The line without its line end and surrounding blanks. */
	protected static String decodeLine(String line) {
		return line.trim();
	}

	public String getLabel() {
		return serialize();
	}

	public short getKind() {
		return kind;
	}
}
