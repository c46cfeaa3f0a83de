package seq.viewlisteners;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import seq.ConfigSettings;
import seq.app.AlignIRApp;
import seq.app.Application;

/**
 * This class serves as an interface to support for the MouseWheel
 */
public class MouseWheelSupport {

	private static final String[] reflectionNames;
	static {
		String[] names = new String[3];
		int j = 0;
		String s = "";
		int length = ""
				.length();
		int k = 18;
		int i = -1;
		if (length > 0) while (true) {
			i++;
			names[j++] = decodeChars(10, charsOf(s.substring(i, i + k)));
			if ((i += k) >= length)
				break;
			k = s.charAt(i);
		}
		reflectionNames = names;
	}

	public static boolean registerMouseWheel(Component comp,
			MouseWheelHandlerIF mwhif) {
		try {
			// First, find support class
			Class.forName(reflectionNames[2]);

			// Now, find the utility method
			Class<?> utilClass = Class.forName(reflectionNames[1]);
			Method meth = utilClass.getMethod(reflectionNames[0],
					new Class[] { Component.class, MouseWheelHandlerIF.class });

			// And finally, use reflection to run it
			try {
				Object[] args = new Object[] { comp, mwhif };
				meth.invoke(mwhif, args);
				return true;
			} catch (InvocationTargetException e) {
				throw e.getTargetException();
			}
		} catch (SecurityException se) {
			AlignIRApp.reportException(se);
			return false;
		} catch (Throwable t) {
			return false;
		}
	}

	/**
	 * Checks for KeyEvent modifiers that import contextual meaning to the mouse
	 * wheel (ctrl, shift or alt). The result is inverted when the sequence
	 * document is flipped.
	 * 
	 * @param mods
	 *            KeyEvent modifiers from a MouseWheelEvent
	 * @return true if there are modifiers that will matter
	 */
	public static boolean hasAdditiveModifier(int mods) {
		boolean extend = ((mods & KeyEvent.CTRL_DOWN_MASK) > 0 || (mods & KeyEvent.CTRL_MASK) > 0)
				|| ((mods & KeyEvent.SHIFT_DOWN_MASK) > 0 || (mods & KeyEvent.SHIFT_MASK) > 0)
				|| ((mods & KeyEvent.ALT_DOWN_MASK) > 0 || (mods & KeyEvent.ALT_MASK) > 0);
		ConfigSettings sdoc = Application.getSequenceDoc();
		boolean flipped = sdoc.isFlipped();
		try {
			if (flipped) {
				return !extend;
			}
			return extend;
		} catch (SecurityException se) {
			throw asSecurityException(se);
		}
	}

	private static SecurityException asSecurityException(SecurityException se) {
		return se;
	}
 
	private static char[] charsOf(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 0x62;
		return cs;
	}
 
	private static String decodeChars(int key, char[] cs) {
		int n = cs.length;
		for (int j = 0; j < n; j++) {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 85;
				break;
			case 1:
				mask = 88;
				break;
			case 2:
				mask = 39;
				break;
			case 3:
				mask = 106;
				break;
			case 4:
				mask = 11;
				break;
			case 5:
				mask = 43;
				break;
			default:
				mask = 98;
				break;
			}
			cs[j] = (char) (cs[j] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}
