/*
 * Command whose perform returns the handler's readiness and whose validate defers to verifyState.
 * The title passed to the superclass is built once in the static block.
 */
package seq;

public class ValidateAction extends CommandBase {
	
	public ValidateAction(String key) {
		super(title, key);
	}
	
	public boolean perform() {
		return handler.isReady();
	}
	
	protected void validate() throws AppException3 {
		verifyState();
	}
	
	private static final String title;
	
	/**
	 * A one-character input is XORed with 54^16 before the position masks are applied; other
	 * lengths pass through unchanged.
	 */
	private static char[] toXorChars(String s) {
		char[] titleData = s.toCharArray();
		if(titleData.length == 1) {
			titleData[0] ^= 54^16;
		}
		return titleData;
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
	 * Positions 0 to 5 have their own masks, and position 6 uses 38.
	 */
	private static int getMask(int modValue) {
		switch(modValue) {
		case 0: return 83^0;
		case 1: return 119;
		case 2: return 36;
		case 3: return 93^39;
		case 4: return 107^0;
		case 5: return 41;
		default: break;
		}
		return 38;
	}
	
	static {
		char[] titleData = toXorChars("");
		title = decodeString(87, titleData);
	}
}
