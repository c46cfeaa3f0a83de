/*
 * Walks an ItemGroup's items in index order. hasNext compares the cursor with the group's current
 * size on every call, and next reads the group's items by position. remove always throws
 * UnsupportedOperationException, so iteration cannot change the group.
 */
package seq;

import java.util.Iterator;

public class NodeIterator2 implements Iterator<Environment2> {

	int index;
	final ItemGroup owner;
	private static final String removeMessage = decode(42, prepare(""));
	
	public NodeIterator2(ItemGroup owner) {
		super();
		this.owner = owner;
		this.index = 0;
	}

	@Override
	public boolean hasNext() {
		try {
			return index < owner.size();
		} catch (UnsupportedOperationException e) {
			throw e;
		}
	}

	@Override
	public Environment2 next() {
		// Returns the item at the current index, then advances the index. There is no bounds check
		// here, so callers must check hasNext first.
		return owner.items.elementAt(index++);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException(removeMessage);
	}

	private static char[] prepare(String text) {
		char[] chars = text.toCharArray();
		// Only a one-character input has its single char flipped before decode runs.
		if (chars.length == 1) {
			chars[0] ^= 0x3f;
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
				key = 27;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 58;
				break;
			case 3:
				key = 20;
				break;
			case 4:
				key = 110;
				break;
			case 5:
				key = 57;
				break;
			default:
				key = 63;
				break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return new String(chars).intern();
	}
	
}
