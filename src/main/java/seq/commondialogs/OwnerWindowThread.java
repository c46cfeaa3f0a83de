/*
 * Thread that, when started, passes one window and a fixed message to the driver of its
 * AlignmentDialogTests owner.
 */
package seq.commondialogs;

import java.awt.Window;

class OwnerWindowThread extends Thread {
	final AlignmentDialogTests owner;
	Window window;
	private static final String message;
	OwnerWindowThread(AlignmentDialogTests tests,Window wnd) {
		owner=tests;
		window=wnd;}
	
	
	@Override
	public void run() {
		
		// The driver is read from the owner when run executes, not when the thread is constructed.
		owner.driver.handleWindow(window, message);
	}

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length == 1) chars[0] ^= 0x4C; return chars; }
    private static String decodeString(int seed, char[] chars) { int len = chars.length; for (int i = 0; len > i; i++) chars[i] ^= seed ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 0x4C : 0x6E : 0x21 : 0x75 : 0x45 : 0x12 : 0x7C); return new String(chars).intern(); }
    static {
        message = OwnerWindowThread.decodeString(99, OwnerWindowThread.toXorChars(""));
    }
}
