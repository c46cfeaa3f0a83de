/*
 * Singleton action that, after beforeAction, passes the target string to
 * ExternalOpener.openExternal and sends any throwable to the application error handler. The static
 * block builds target once. toXorChars alters only a one-character input, and decodeString XORs
 * each character with the seed and a position mask, then interns the result.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.ExternalOpener;

public class OpenExternalAction extends ActionCommand2 {

	public OpenExternalAction() {
		super(CommandKeys.OPEN_EXTERNAL);
	}
	
	public void actionPerformed(ActionEvent event) {
		
		beforeAction();
		
		try {
			ExternalOpener.openExternal(target);
		}catch(Throwable error) {
			AlignIRApp.handleError(error);
		}
	}
	
	public static OpenExternalAction getInstance() {
		return INSTANCE;
	}
	
	private static final OpenExternalAction INSTANCE = new OpenExternalAction();
	
	private static final String target;
	
	private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		
		if(chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}
	
	// XORs each character with the seed and a mask that rotates every seven positions
	private static String decodeString(int seed, char[] data) {
		int counter = 0;
		int len = data.length;
		
		while(len > counter) {
			data[counter] = (char)(data[counter] ^ (seed ^ getMask(counter % 7)));
			counter++;
		}
		
		return (new String(data)).intern();
	}
	
	/**
	 * Positions 0 to 5 of each group of seven have their own masks, and position 6 uses 6.
	 */
	private static int getMask(int val) {
		switch(val) {
		case 0: return 84;
		case 1: return 11;
		case 2: return 19|8;
		case 3: return 64^40;
		case 4: return 112^64;
		case 5: return 118^6;
		default: break;
		}
		return 6;
	}
	
	static {
		char[] data = toXorChars("");
		target = decodeString(82, data);
	}
}
