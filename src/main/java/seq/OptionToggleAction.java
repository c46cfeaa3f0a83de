/*
 * Menu action that flips a setting on the application's sequence document and then refreshes the
 * column context menu that owns it.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;

@SuppressWarnings("serial")
class OptionToggleAction extends MenuAction {
	final ColumnContextMenu owner;
	/**
	 * Decoded once at class load, before any constructor passes it to MenuAction as the label.
	 */
	private static final String labelKey = xorDecode(115, toXorChars(""));

	public OptionToggleAction(ColumnContextMenu menu) {
		super(labelKey);
		owner = menu;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		ConfigSettings ui = Application.getSequenceDoc();
		// The value written through setDetailed is the negation of what isDithered reports at
		// click time. The refresh call after it lets the menu show the new state.
		ui.setDetailed(!ui.isDithered());
		owner.refresh();
	}
	
	private static char[] toXorChars(String seed) {
		char[] s = seed.toCharArray();
		if (s.length == 1) {
			s[0] ^= 0x60;
		}
		return s;
	}
	
	// Decodes an encoded string constant.
	private static String xorDecode(int mask1, char[] seed) {
		char[] s = seed;
		int mask = mask1;
		// Each char is XORed with the mask and a constant picked by its index mod 7, then the
		// string is interned.
		for (int i = 0, n = s.length; i < n; ++i) {
			char c = s[i];
			switch (i % 7) {
			case 0: c ^= mask ^ 0x7F; break;
			case 1: c ^= mask ^ 0x6E; break;
			case 2: c ^= mask ^ 0x57; break;
			case 3: c ^= mask ^ 0x13; break;
			case 4: c ^= mask ^ 0x56; break;
			case 5: c ^= mask ^ 0x5E; break;
			default: c ^= mask ^ 0x60; break;
			}
			s[i] = c;
		}
		return new String(s).intern();
	}
}
