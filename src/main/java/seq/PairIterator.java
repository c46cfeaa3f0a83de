/*
 * Walks the pairs of an AlignmentStats in index order, returning each as a new IntPair. hasNext
 * checks the cursor against source.count(), and next reads position index from the source's first
 * and second columns. remove always throws UnsupportedOperationException.
 */
package seq;

import java.util.Iterator;

public class PairIterator implements Iterator<IntPair> {

	int index;
	final AlignmentStats source;
	private static final String removeMessage = decode(59, prepare(""));
	
	public PairIterator(AlignmentStats source) {
		super();
		this.source = source;
		this.index = 0;
	}

	@Override
	public boolean hasNext() {
		try {
			return index < source.count();
		} catch (UnsupportedOperationException e) {
			throw e;
		}
	}

	@Override
	public IntPair next() {
		// The two ints are copied into a fresh IntPair, so changing the returned pair leaves the
		// source unchanged. The index advances only after both reads.
		IntPair result = new IntPair(source.pairs.firstAt(index), source.pairs.secondAt(index));
		index++;
		return result;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException(removeMessage);
	}

	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		// Only a one-character input has its single char flipped before decode runs.
		if (chars.length == 1) {
			chars[0] ^= 0x39;
		}
		return chars;
	}

	// Decodes a scrambled string.
	private static String decode(int seed, char[] chars) {
		// Each char is XORed with seed ^ key, and the key cycles through seven constants chosen by
		// i % 7.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 7) {
			case 0:
				key = 104;
				break;
			case 1:
				key = 53;
				break;
			case 2:
				key = 110;
				break;
			case 3:
				key = 1;
				break;
			case 4:
				key = 24;
				break;
			case 5:
				key = 26;
				break;
			default:
				key = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
	
}
