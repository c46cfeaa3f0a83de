/*
 * Shows memory figures in an options page's label while the mouse is held down, and puts back the
 * page's usual label on release. Pressing with Alt or Shift first asks for garbage collection. The
 * text joins used, free and total megabytes and the page's running count, with separators from a
 * string table built in the static initializer.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import seq.utilities.Clock;

class MemoryMouseListener extends MouseAdapter {
	final OptionsPage panel;
	/**
	 * Four separators filled by the static initializer; mousePressed reads entries 0 to 3.
	 */
	private static final String[] strings;

	private MemoryMouseListener(OptionsPage panel) {
		this.panel = panel;
	}

	public void mousePressed(MouseEvent evt) {
		if ((evt != null) && ((evt.isAltDown()) || (evt.isShiftDown()))) {
			System.gc();
		}
		// Dividing by 1048576 turns bytes into whole megabytes, truncating; used is total minus
		// free, e.g. 512 - 200 = 312.
		long megs = Clock.getTotalMemory() / 1048576L;
		long ava = Clock.getFreeMemory() / 1048576L;
		long used = megs - ava;
		long muRunning = this.panel.getRunningCount();
		String text = used + strings[1] + ava + strings[2] + megs + strings[3] + muRunning + strings[0];

		this.panel.memoryLabel.setText(text);
	}

	public void mouseReleased(MouseEvent evt) {
		this.panel.updateMemoryLabel();
	}

	/**
	 * Package-level constructor; the marker argument is ignored.
	 */
	MemoryMouseListener(OptionsPage panel, AccessMarker marker) {
		this(panel);
	}

	private static final char[] toChars(String s) {
		char[] cArray = s.toCharArray();
		// Only a chunk shorter than two characters is XORed with 0x67 first.
		if (cArray.length < 2) {
			cArray[0] = (char) (cArray[0] ^ 0x67);
		}
		return cArray;
	}

	// XOR-decodes an entry of the packed string tables
	private static final String decode(int i, char[] cArray) {
		int l = cArray.length;
		int s = 0;
		while (l > s) {
			int key;
			switch (s % 7) { case 0: key = 102; break; case 1: key = 73; break; case 2: key = 29; break; case 3: key = 15; break; case 4: key = 103; break; case 5: key = 92; break; default: key = 103; }
			cArray[s] = ((char) (cArray[s] ^ i ^ key));

			s++;
		}

		return new String(cArray).intern();
	}

	static {
		// Reads chunks from two packed tables, the first starting with chunk length 8 and key 56,
		// the second with length 10 and key 13.
		String[] decoded = new String[4];
		int index = 0;
		String data = "";
		int limit = "".length();
		char chunkLength = 8;
		int key = 56;
		boolean secondTable = false;
		int s = -1;
		if (limit > 0) while (true) {
			s++;
			String chunk = data.substring(s, s + chunkLength);
			decoded[(index++)] = decode(key, toChars(chunk));
			s += chunkLength;
			// The char after each chunk gives the next chunk's length; the loop ends once the
			// second table is used up.
			if (s < limit) {
				chunkLength = data.charAt(s);
				continue;
			}
			if (secondTable) {
				break;
			}
			// the second packed table uses another key
			secondTable = true;
			data = "";
			limit = "".length();
			chunkLength = 10;
			key = 13;
			s = -1;
		}

		strings = decoded;
	}
}
