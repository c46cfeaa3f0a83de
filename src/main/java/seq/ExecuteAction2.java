/*
 * Single shared action that runs execute on the application's current data panel, shows a message
 * in some cases, and sends any thrown error to the application's exception handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ExecuteAction2 extends ActionCommand2 {
	/**
	 * Created once in the static initializer, so every getInstance call returns this same object.
	 */
	private static ExecuteAction2 instance;
	private static final String commandKey = xorDecode(81, toXorChars(""));
	
	static {
		instance = new ExecuteAction2();
	}
	
	private ExecuteAction2() {
		super(ActionIds.EXECUTE);
		setActive(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Flags are read before startAction; a non-null result lets a successful execute return
		// without showing the message.
		int[] flags = ActionCommand2.getFlags();
		startAction();
		try {
			validateAction();
			AbstractDataPanel panel = AlignIRApp.getInstance().getCurrentPanel();
			if (panel != null) {
				panel.execute();
				if (flags != null) {
					return;
				}
			}
			// Reached when there is no current panel, or after execute when flags were null.
			AlignIRApp.showMessage(commandKey);
		}
		catch (Throwable t) {
			AlignIRApp.handleException(t);
		}
	}
	
	public static ExecuteAction2 getInstance() {
		return instance;
	}
	
	
	private static char[] toXorChars(String seed) {
		char[] s = seed.toCharArray();
		if (s.length == 1) {
			s[0] ^= 0x7F;
		}
		return s;
	}
	
	// Decodes an encoded string constant.
	private static String xorDecode(int mask1, char[] seed) {
		char[] s = seed;
		int mask = mask1;
		// Each char is XORed with the mask and a constant picked by its index mod 7, and the
		// result is interned.
		for (int i = 0, n = s.length; i < n; ++i) {
			char c = s[i];
			switch (i % 7) {
			case 0: c ^= mask ^ 0x61; break;
			case 1: c ^= mask ^ 0x24; break;
			case 2: c ^= mask ^ 0x1A; break;
			case 3: c ^= mask ^ 0x0A; break;
			case 4: c ^= mask ^ 0x7F; break;
			case 5: c ^= mask ^ 0x77; break;
			default: c ^= mask ^ 0x7F; break;
			}
			s[i] = c;
		}
		return new String(s).intern();
	}
}
