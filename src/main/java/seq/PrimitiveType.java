/*
 * Column type whose value comes from the current row of a Command2 source; it reports a fixed
 * size, width, flags and code, and accepts only some type ids. resolve wraps that row through
 * ValueFactory, derive returns this same instance, and the bind, validate and flush hooks do
 * nothing.
 */
package seq;

public class PrimitiveType extends ColumnType {
    
	public PrimitiveType(Command2 column) {
        source = column;
    }

	@Override
	public Row5 resolve(Session2 table) {
		return (ValueFactory.create( 
        		source.getCurrentRow() ));
    }

	@Override
    public int getSize() {
    	return 4;
    }

    private Command2 source;
	@Override
	public ColumnType derive(Session2 derivedTable) {
		return this;
	}

	@Override
	public boolean accepts(RunStats columnType) {
		// Ids 0 to 2 are refused and 3 to 7 are accepted; any other id throws an error whose
		// message carries the id.
		switch (columnType.getId()) {
		case 0:
		case 1:
		case 2:
			return false;
		
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		    return true;
		
		}
		throw ErrorFactory.createError( messages[1] 
					+ columnType.getId() );
	}
	@Override
	public void bind(Columned parent, int columnIndex) {}

	@Override
	public void validate(Session2 t) {}

	@Override
	public void flush(Index index, boolean forUpdate) {}

	@Override
	public int getFlags() {
		return 0;
	}

	@Override
	public int getWidth() { return 11; }
	  
	/**
	 * Always returns 10.
	 */
	@Override
	public long getTimestamp() { return 10; }
    
	@Override
    public String getTypeName() {
		return messages[0];
    }
	@Override
    public int getCode() { return 0; }
    

	private static final String[] messages;

	static {
		String[] decoded = new String[2];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\b';
		int pos = -1;
		// Each chunk starts one char after its length char; after a chunk is decoded, the char
		// that follows it gives the next length, and reading stops at the end of the data.
		if (dataLength > 0) while (true) {
			pos++;
			decoded[count++] = decode(122, toChars(data.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= dataLength) {
				break;
			}
			chunkLength = data.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// Single-char chunks get an extra XOR before the key pass.
		if (chars.length < 2) {
			chars[0] ^= 0x57;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 33;
				break;
			case 1:
				mask = 98;
				break;
			case 2:
				mask = 23;
				break;
			case 3:
				mask = 109;
				break;
			case 4:
				mask = 80;
				break;
			case 5:
				mask = 47;
				break;
			default:
				mask = 87;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
