package seq;

import javax.swing.JComboBox;

@SuppressWarnings("serial")
class ChoiceBox extends JComboBox {
	final String zeroLabel;
	final String oneLabel;
	final OptionsPanel3 owner;
	
	private static final String[] labels;
	
	// Decodes the label table from a length-prefixed encoded block.
	static {
		String[] decoded = new String[2];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u000b';
		int pos = -1;
		if (packedLength > 0) while (true) {
			pos++;
			decoded[count++] = xorDecode(20, toXorChars(packed.substring(pos, pos + chunkLength)));
			if ((pos += chunkLength) >= packedLength) {
				break;
			}
			chunkLength = packed.charAt(pos);
		}
		labels = decoded;
	}
	
	ChoiceBox(final OptionsPanel3 panel) {
		super();
		owner = panel;
		zeroLabel = labels[1];
		oneLabel = labels[0];
		super.addItem(labels[1]);
		super.addItem(labels[0]);
	}
	
	public int getValue() {
		Object selected = super.getSelectedItem();
		if (selected.equals(labels[1]))
			return 0;
		if (selected.equals(labels[0]))
			return 1;
		return 0;
	}
	
	public void setValue(int i) {
		boolean saved = SettingsPanelBase.isSuspended();
		switch (i) {
		case 1: super.setSelectedItem(labels[0]);
			if (saved) break;
		default: 
			super.setSelectedItem(labels[1]);
		}
	}

	private static char[] toXorChars(String seed) {
		char[] s = seed.toCharArray();
		if (s.length < 2) {
			s[0] ^= 0x41;
		}
		return s;
	}
	
	// Decodes an encoded string constant.
	private static String xorDecode(int mask1, char[] seed) {
		char[] s = seed;
		int mask = mask1;
		for (int i = 0, n = s.length; i < n; ++i) {
			char c = s[i];
			switch (i % 7) {
			case 0: c ^= mask ^ 0x46; break;
			case 1: c ^= mask ^ 0x14; break;
			case 2: c ^= mask ^ 0x48; break;
			case 3: c ^= mask ^ 0x57; break;
			case 4: c ^= mask ^ 0x01; break;
			case 5: c ^= mask ^ 0x35; break;
			default: c ^= mask ^ 0x41; break;
			}
			s[i] = c;
		}
		return new String(s).intern();
	}
}
