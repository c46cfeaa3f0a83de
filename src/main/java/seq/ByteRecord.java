/*
 * Holds a record as byte arrays: the name as the platform-default encoding of a string, a value,
 * and an extra array. setValue also caches the value's length, so getLength answers without
 * touching the array; assignValue does the same thing by delegating to setValue.
 */
package seq;

public class ByteRecord implements Record2 {
	
	private byte[] name;
	private byte[] value;
	private byte[] extra;
	private int length;
	
	private static BaseCodec codec = new BaseCodec();
	
	public ByteRecord() {
		super();
	}
	
	public ByteRecord(String source) {
		this();
		setName(source);
	}
	
	public ByteRecord(byte[] bytes) {
		super();
		setValue(bytes);
	}
	
	
	public ByteRecord(String source, byte[] bytes) {
		this();
		setName(source);
		setValue(bytes);
	}

	@Override
	public String getName() {
		// A name that was never set reads back as an empty string rather than null.
		if (name == null) {
			return "";
		}
		return new String(name);
	}

	@Override
	public void setName(String source) {
		this.name = source.getBytes();
	}

	@Override
	public byte[] getValue() {
		return value;
	}

	@Override
	public void setValue(byte[] bytes) {
		// A null array fails here with NullPointerException before any field changes.
		this.length = bytes.length;
		this.value = bytes;
	}
	
	@Override
	public void assignValue(byte[] bytes) {
		setValue(bytes);
	}

	@Override
	public byte[] getExtra() {
		return extra;
	}

	@Override
	public void setExtra(byte[] extra) {
		this.extra = extra;
	}

	@Override
	public int getLength() {
		return length;
	}
}
