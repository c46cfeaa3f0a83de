/*
 * Singleton action that, after beforeAction, asks AlignmentUtils to shift the alignment backward
 * for the target string and sends any throwable to the application error handler. The static block
 * builds target once, and decodeString XORs each character with the seed and a mask picked by its
 * position modulo seven.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class ShiftAlignAction extends ActionCommand2 {

	private ShiftAlignAction() {
		super(CommandKeys.SHIFT_ALIGN);
	}

	public static ShiftAlignAction getInstance() {
		return INSTANCE;
	}

	public void actionPerformed(ActionEvent e) {
		beforeAction();
		try {
			AlignmentUtils.shiftAlignBackward(target);
		}catch(Throwable ae) {
			AlignIRApp.handleError(ae);
		}
	}

	private static final ShiftAlignAction INSTANCE = new ShiftAlignAction();
	
	private static final String target;
	
	/**
	 * Only a one-character input is changed, by XOR with 0x7c, before the position masks are
	 * applied; other lengths pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length == 1) {
			chars[0] ^= 0x7c;
		}
		return chars;
	}
	
	// XORs each character with the seed and a mask that rotates every seven positions
	private static String decodeString(int firstSeed, char[] data) {
		int counter = 0;
		int len = data.length;
		
		while(len > counter) {
			data[counter] = (char)(data[counter]
					^ (firstSeed ^ getMask(counter % 7)));
			counter++;
		}
		
		String result = new String(data);
		
		return result.intern();
	}
	
	/**
	 * Indexes 0 to 5 have their own masks, and index 6 falls to the default 124.
	 */
	private static int getMask(int i) {
		switch(i) {
		case 0: return 72;
		case 1: return 107;
		case 2: return 53;
		case 3: return 71;
		case 4: return 112;
		case 5: return 78;
		default: break;
		}
		return 124;
	}
	
	static {
		char[] chars = toXorChars("");
		target = decodeString(69, chars);
	}
}
