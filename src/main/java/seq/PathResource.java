/*
 * Represents a column type that keeps a path and a Row5 handle looked up from a Session2 at
 * construction. getFlags, getTimestamp, getWidth and getSize read the handle's scale, precision,
 * display size and type. resolve repeats the lookup and stores the new handle, so later getter
 * calls read the refreshed row. derive returns the same instance, and flush, validate and bind do
 * nothing.
 */
package seq;

public class PathResource extends ColumnType {

    private static final int T_crypt = 41;
    private static final int[] T_str = {61, 85,
            59, 82, 21,
            83, 41	};

	private final String path;
	private Row5 handle;
	private static final String ERROR_PREFIX = decode(48, getenc(""));

	public PathResource(Session2 session, String path) {
		this.path = path;
		// The handle is looked up once here and cached; the getters use it until resolve replaces
		// it.
		this.handle = session.lookup(path);
	}

	@Override
	public ColumnType derive(Session2 c) {
		return this;
	}

	@Override
	public void flush(Index index, boolean isStoredColumn) {
		// nothing to do here
	}

	@Override
	public void validate(Session2 c) {
		// nothing to do here
	}

	@Override
	public void bind(Columned c, int ofs) {
		// nothing to do here
	}

	@Override
	public int getCode() {
		return 0;
	}

	@Override
	public int getFlags() {
		return handle.getScale();
	}

	@Override
	public long getTimestamp() {
		return handle.getPrecision();
	}

	@Override
	public int getWidth() {
		return handle.getDisplaySize();
	}

	@Override
	public int getSize() {
		return handle.getType();
	}

	public String getPath() {
		return path;
	}

	/**
	 * Assigning the lookup result back to handle makes every later getter read this new row.
	 */
	@Override
	public Row5 resolve(Session2 session) {
		// always refresh handle
		return handle = session.lookup(path);
	}

	@Override
	public String getTypeName() {
		return ""+ByteDecoder.quoteLiteral(path);
	}

	@Override
	public boolean accepts(RunStats operation) {
		// Only id 2 is refused; an id outside 0 to 7 throws an internal error, with the id
		// appended to ERROR_PREFIX.
		switch (operation.getId()) {
			case 0:
				return true;
			case 1:
				return true;
			case 2:
				return false;
			case 3:
				return true;
			case 4:
				return true;
			case 5:
				return true;
			case 6:
				return true;
			case 7:
				return true;
			default:
				throw ErrorFactory.internalError(ERROR_PREFIX + operation.getId());
		}
	}

    /**
     * Returns the characters of the string; a string shorter than two
     * characters gets its first character masked.
     */
    private static char[] getenc(final String code) {
        final char[] chars = code.toCharArray();
        // Only a one-character input is masked with T_crypt; empty and longer inputs come back
        // unchanged.
        if (chars.length == 1) {
            chars[0] ^= T_crypt;
        }
        return chars;
    }

    private static String decode(final int key, final char[] array) {
        int j = array.length;
        int k = key;
        int i = 0;
        while (j > i) {
            // Each char is XORed with key XOR a T_str entry; the entries repeat every seven
            // positions.
            array[i] ^= (k ^ T_str[i % T_str.length]);
            ++i;
        }
        return new String(array).intern();
    }
}
