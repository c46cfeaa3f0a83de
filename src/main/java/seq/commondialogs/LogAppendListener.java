/*
 * Action listener that marks its ProgressDialog as cancelled and, when that dialog has a log area,
 * appends a fixed message to it.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LogAppendListener implements ActionListener {
	final ProgressDialog owner;
	LogAppendListener(ProgressDialog dlg) {
		owner=dlg;}
	private static final String message;
	@Override
	public void actionPerformed(ActionEvent ev) {
		// The flag is set before the log check, so it is set even when there is no log area.
		owner.cancelled=true;
		
		if(owner.logArea!=null) {
			owner.logArea.append(message);}
	}

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) chars[0] ^= 0x4F; return chars; }
    private static String decodeString(int seed, char[] chars) { int len = chars.length; for (int i = 0; len > i; i++) chars[i] ^= seed ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 0x4F : 0x79 : 0x1C : 0x1F : 0x29 : 0x11 : 0x5D); return new String(chars).intern(); }
    static {
        // Decoded once when the class loads and shared by every listener.
        message = LogAppendListener.decodeString(108, LogAppendListener.toXorChars(""));
    }
}
