/*
 * Menu action for one font size label. The constructor stores the label, registers it under a
 * property key and builds a JMenuItem bound to this action. Choosing the item passes the label to
 * FontSizePanel.applyFontSize.
 */
package seq.utilities;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import seq.AppAction;

class FontSizeMenuAction extends AppAction {
	
	private String label ;

	private static final String PROPERTY_KEY = decodeString(0x36, toXorChars("")) ;
	
	public FontSizeMenuAction(String label) {
		super(null) ;
		this.label = label ;
		putValue(PROPERTY_KEY, label) ;
		menuItem = new JMenuItem(label) ;
		menuItem.setAction(this) ;
	}
	
	public void actionPerformed(ActionEvent e) {
		FontSizePanel.applyFontSize(label) ;
	}

	/**
	 * Static accessor that lets other code in the package read the label of a given action.
	 */
	static String getLabel(FontSizeMenuAction ma) {
		return ma.label ;
	}

private static char[] toXorChars(String str) {
	char[] chars = str.toCharArray();
	if (chars.length == 1) {
		chars[0] ^= 0x44;
	}
	return chars;
}

/**
 * Each char is XORed with the seed and a constant picked by its position mod 7.
 */
private static String decodeString(int seed, char[] str) {
	int len = str.length;
	for (int i = 0; i < len; ++i) {
		switch (i % 7) {
			case 0:
					str[i] ^= seed ^ 0x47;
				break;
			case 1:
					str[i] ^= seed ^ 0x31;
				break;
			case 2:
					str[i] ^= seed ^ 0x1d;
				break;
			case 3:
					str[i] ^= seed ^ 0x13;
				break;
			case 4:
					str[i] ^= seed ^ 0x3a;
				break;
			case 5:
					str[i] ^= seed ^ 0x58;
				break;
			default:
					str[i] ^= seed ^ 0x44;
				break;
		}
	}
	return new String(str).intern();
}
}
