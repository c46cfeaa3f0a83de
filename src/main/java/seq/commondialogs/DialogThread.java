/*
 * A worker thread whose run asks the target's driver to pick an entry in a combo box of the owner
 * window. The entry text comes from a string built once in the static block. Set owner and target
 * before start, because run reads them directly.
 */
package seq.commondialogs;

import java.awt.Window;

class DialogThread extends Thread {
	Window owner;
	AlignmentDialogTests target;
	private static final String title;
	static {
		String q = "";
		title = decode(59, toChars(q));
	}
	
	@Override
	public void run() {
		target.driver.selectComboItem(owner, title);
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length==1)
			chars[0] ^= 0x31;
		return chars;
	}

	// restores a scrambled string constant
	private static String decode(int key, char[] chars) {
		// Uses the same XOR as the package's other decoders, with its own masks; at index 0 the
		// factor is 59 ^ 109 = 86.
		for(int i=0; i<chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 109;
				break;
			case 1:
				mask = 89;
				break;
			case 2:
				mask = 119;
				break;
			case 3:
				mask = 74;
				break;
			case 4:
				mask = 118;
				break;
			case 5:
				mask = 94;
				break;
			default:
				mask = 49;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
