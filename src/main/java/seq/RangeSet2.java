/*
 * Stores integer ranges as two parallel int lists, one for starts and one for ends. addRange
 * appends to both lists together, so the entries at index i form one range. size counts the ranges
 * and totalLength adds up their inclusive widths. describe joins both values into text, and
 * iterator returns Span2 copies through SpanIterator.
 */
package seq;

import java.util.Iterator;

import seq.utilities.PrimitiveList;

public class RangeSet2 implements Iterable<Span2> {
	
	private int capacity = 400;
	/**
	 * Both lists are created with the same capacity value, 400.
	 */
	PrimitiveList starts = PrimitiveList.ofInt(capacity);
	PrimitiveList ends = PrimitiveList.ofInt(capacity);
	
	public void addRange(int start, int end) {
		// The start and end are appended together; adding to only one list would misalign every
		// later index.
		starts.addInt(start);
		ends.addInt(end);
	}
	
	public int size() {
		// The number of ranges is taken from the starts list; it matches the ends list only while
		// both grow together.
		return starts.size();
	}
	
	public long totalLength() {
		long sum = 0;
		int i = 0;
		int[] flags = Sequence.getFlags();
		while (i < starts.size()) {
			// Both ends are inclusive: start 3 and end 7 add 7 - 3 + 1 = 5.
			sum += ends.get(i) - starts.get(i) + 1;
			i++;
			if (flags == null) {
				break;
			}
		}
		return sum;
	}
	
	public String describe() {
		return size() + strings[0] + totalLength() + strings[1];
	}
	
	@Override
	public Iterator<Span2> iterator() {
		// Each call returns a fresh iterator that starts at range 0; the null is only the marker
		// argument.
		return new SpanIterator(this, null);
	}
	
	private static final String[] strings;

	// Strings are stored scrambled; each chunk is prefixed by its length.
	static {
		String[] result = new String[2];
		int count = 0;
		String packed = "";
		char size = '\b';
		int pos = -1;
		if (packed.length() > 0) while (true) {
			pos++;
			result[count++] = decode(26, prepare(packed.substring(pos, pos + size)));
			pos += size;
			if (pos >= packed.length()) {
				break;
			}
			size = packed.charAt(pos);
		}
		strings = result;
	}

	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x6c;
		}
		return chars;
	}

	private static String decode(int seed, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 54;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 29;
				break;
			case 3:
				key = 20;
				break;
			case 4:
				key = 23;
				break;
			case 5:
				key = 115;
				break;
			default:
				key = 108;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
	
}
