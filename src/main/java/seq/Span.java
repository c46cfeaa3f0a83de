package seq;

/**
 * A free range from start to end, inclusive.
 */
class Span
{
	int start, end;

	final TileGrid grid;

	private static final String[] strings = loadStrings();

	public Span(TileGrid sg, int from, int to)
	{
		grid = sg;
		start = from;
		end = to;
	}

	private boolean coversRange(int from, int to)
	{
		if (from < start) return false;

		if (to > end) return false;

		return true;
	}

	boolean matchesRange(int from, int to)
	{
		if (from != start) return false;

		if (to != end) return false;

		return true;
	}

	/**
	 * Removes the range from this span, returning the part left above it if the span was split in two.
	 */
	public Span splitAt(int from, int to)
	{
		int[] re = SequenceViewPanel2.getMarker();

		if (matchesRange(from, to)) throw(new RuntimeException(strings[0]));

		if (from == start) {
			start = to + 1;
			if (re == null) return null;
		}

		if (to == end) {
			end = from - 1;
			if (re == null) return null;
		}

		Span s = new Span(grid, to + 1, end);

		end = from - 1;

		return s;
	}

	@Override
	public String toString()
	{
		return strings[1] + start + "" + end;
	}

	private static char[] unmask(String s) {
		char[] c = s.toCharArray();
		if (c.length < 2) c[0] = (char)(c[0] ^ 0x70);
		return c;
	}

	private static String decode(int key, char[] cArray) {
		int len = cArray.length, pos = 0;
		while (len > pos) {
			switch (pos % 7) {
				case 0 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x47); break;
				case 1 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x0A); break;
				case 2 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x3C); break;
				case 3 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x48); break;
				case 4 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x46); break;
				case 5 : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x26); break;
				default : cArray[pos] = (char)(cArray[pos] ^ key ^ 0x70); break;
			}
			++pos;
		}
		return new String(cArray).intern();
	}

	/** Unpacks the string table; every chunk after the first is preceded by its length. */
	private static String[] loadStrings() {
		String packed = "";
		int len = "".length();
		int block = 40, keyIndex = -1, idx = 0;
		String[] tempItems = new String[2];
		if (len > 0) while (true) {
			keyIndex++;
			tempItems[idx++] = decode(17, unmask(packed.substring(keyIndex, keyIndex + block)));
			if ((keyIndex += block) >= len) break;
			block = packed.charAt(keyIndex);
		}
		return tempItems;
	}

	// flag holder: not null on the normal path
	static int[] getFlags() {
		return new int[0];
	}

	static boolean coversIn(Span span, int from, int to)
	{
		return span.coversRange(from, to);
	}

}
