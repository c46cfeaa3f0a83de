/*
 * Sets the panel's mode to 0, 1 or 2, depending on which of three labels matches the text of the
 * radio button just selected. The labels come from a table built once in the static block.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JRadioButton;

class RadioItemListener2 implements ItemListener {
	
	final SequenceOptionsPanel owner;
	
	RadioItemListener2(SequenceOptionsPanel owner) {
		
		this.owner = owner;
	}

	public void itemStateChanged(ItemEvent e) {
		
boolean k = SettingsPanelBase.isSuspended();

		// Deselection events are ignored, so only the button being turned on sets the mode.
		if (e.getStateChange() == ItemEvent.DESELECTED) return;
			
		String label = ((JRadioButton) e.getItem()).getText();
		if (label.equals(labels[0])) {
			owner.mode = 0;
// While settings are suspended, checking stops at the first matching label.
if (k) return;
		}
		if (label.equals(labels[1])) {
			owner.mode = 1;
if (k) return;
		}
		if (label.equals(labels[2]))
			owner.mode = 2;
	}
	private final static String[] labels;
	// Decodes the packed label table.
	static {
		String[] decoded = new String[3];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0013';
		int pos = -1;
		// The first chunk length is preset; after each chunk, the following char gives the next
		// length, and the loop stops at the end of the packed text.
		if (length > 0) while (true) {
			pos++;
			String value = decode(86, toChars(packed.substring(pos, pos + chunkLength)));
			decoded[index++] = value;
			if ((pos += chunkLength) >= length)
				break;
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x64;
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
					mask = 86;
					break;
				case 2:
					mask = 92;
					break;
				case 3:
					mask = 20;
					break;
				case 4:
					mask = 97;
					break;
				case 5:
					mask = 23;
					break;
				default:
					mask = 100;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
