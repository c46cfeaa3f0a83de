/*
 * Command whose perform runs step 0 and then asks the handler to run the counting calculator with
 * the flag false. Validation defers to verifyState, and the title passed to the superclass is
 * built once in the static block.
 */
package seq;

public class AvailableAction extends CommandBase {

	public AvailableAction(String key) {
		super(title, key);
	}

	protected boolean perform() {
		boolean silent = CommandBase.isSilent();
		
		// If step 0 fails, a non-silent command returns false at once; a silent one ignores the
		// failure and still runs the calculator.
		if(!this.executeStep(0, null)) {
			if(!silent) return false;
		}
		
		return this.handler.runCountingCalculatorWithFlag(false);
	}
	

	protected void validate() throws AppException3 {
		verifyState();
	}
	
	private static final String title;
	
	private static char[] toXorChars(String s) {
		char[] titleData = s.toCharArray();
		if(titleData.length == 1) {
			titleData[0] ^= 64^109;
		}
		return titleData;
	}
	
	// XORs each character with the seed and a mask that rotates every seven positions
	private static String decodeString(int seed, char[] data) {
		int i = 0;
		int len = data.length;
		
		while(len > i) {
			data[i] = (char)(data[i] ^ (seed ^ getMask(i % 7)));
			i++;
		}
		
		return (new String(data)).intern();
	}
	
	/**
	 * Indexes 0 to 5 have their own masks, and index 6 gets 45.
	 */
	private static int getMask(int modValue) {
		switch(modValue) {
		case 0: return 57;
		case 1: return 81^26;
		case 2: return 40|66;
		case 3: return 78^110;
		case 4: return 49;
		case 5: return 116^50;
		default: break;			
		}
		return 45;
	}
	
	static {
		char[] titleData = toXorChars("");
		
		title = decodeString(32, titleData);
	}
}
