/*
 * Swing action for the settings panel's file buttons. When the source is the input button, it
 * opens a chooser for the input field; it opens one for the output field, titled with entries from
 * strings.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ToggleAction4 extends AbstractAction {

	final SettingsPanel6 owner;

	ToggleAction4(SettingsPanel6 owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		boolean zz = SettingsPanelBase.isActive();
		if (e.getSource() == owner.inputButton) {
			owner.chooseFile(strings[0], owner.inputField);
			if (!zz)
				return;
		}
		owner.chooseFile(strings[1], owner.outputField);
	}

	/**
	 * Built once at class load; index 0 is passed for the input chooser and index 1 for the output
	 * chooser.
	 */
	private static final String strings[];

	static {
		String decodedStrings[] = new String[0 + 2];
		int decNdx = 0;
		String s0;
		int ndx, length;
		char code;
		s0 = "";
		length = s0.length();
		code = 31;
		ndx = -1;
		if (length > 0) while (true) {
			ndx++;
			decodedStrings[decNdx++] = decodeString(32, toChars(s0.substring(ndx, ndx + code)));
			if ((ndx += code) >= length)
				break;
			code = s0.charAt(ndx);
		}
		strings = decodedStrings;
	}

	private static char[] toChars(String s) {
		char cs[] = s.toCharArray();
		// A one-char chunk gets an extra XOR with 0x51 before decodeString.
		if (cs.length < 2)
			cs[0] = (char) (cs[0] ^ 0x51);
		return cs;
	}

	/**
	 * XORs each char with m combined with a seven-entry key cycled by position, then interns the
	 * resulting string.
	 */
	private static String decodeString(int m, char[] cs) {
		int cs_i;
		char keyOds[] = {'z', 0x6, '"', '/', 0x1a, 'K', 'Q'};
		cs_i = 0;
		while (cs_i < cs.length) {
			cs[cs_i] = (char) (cs[cs_i] ^ (m ^ keyOds[cs_i++ % 7]));
		}
		return new String(cs).intern();
	}

}
