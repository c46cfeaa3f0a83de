/*
 * A WarningDlg built with its last flag false that reports option type -1. For messageType 0 it
 * supplies no check box text; any other type gets the label built once in the static block.
 */
package seq.commondialogs;

import java.awt.Frame;

public class MessageDlg extends WarningDlg {

	private static final String message;
	static {
		String d = "";
		String t = decode(27, toChars(d));
		message = t;
	}
	
	public MessageDlg(Frame f, String label, String durationText, int messageType) {
		super(f, label, durationText, messageType, false);
	}
	
	@Override
	protected int getOptionType(boolean showCheckBox) {
		return -1;
	}

	@Override
	protected String getCheckBoxText() {
		if(messageType==0)
		    return null;
		else
		    return message;
	}

	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length==1)
			chars[0] ^= 0x76;
		return chars;
	}

	// restores a scrambled string constant
	private static String decode(int key, char[] chars) {
		// Uses the package's position-based XOR; at index 0 the factor is 27 ^ 16 = 11.
		for(int i=0; i<chars.length; i++) {
			int mask;
			switch (i % 7) {
			case 0:
				mask = 16;
				break;
			case 1:
				mask = 25;
				break;
			case 2:
				mask = 10;
				break;
			case 3:
				mask = 3;
				break;
			case 4:
				mask = 9;
				break;
			case 5:
				mask = 21;
				break;
			default:
				mask = 118;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
