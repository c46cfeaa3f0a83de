/*
 * Command whose caption is set in the static initializer at the end of the class. Class
 * initialization finishes before any constructor runs, so super(caption, label) always gets the
 * decoded value. perform() returns whether the application driver is shutting down, and validate()
 * defers to verifyState().
 */
package seq;

import seq.app.AppDriver;

public class DialogCommand extends CommandBase {
	private static final String caption;

	protected DialogCommand(String label) {
		super(caption, label);
	}

	@Override
	public boolean perform() {
		return AppDriver.getInstance().isShuttingDown();
	}
	
	@Override
	protected void validate() throws LoadException {
		verifyState();
	}
	
    private static char[] toCharBuffer(String s){
	    char[] temp = s.toCharArray();
	    // Only a single-char buffer is changed, by XOR with 33.
	    if (temp.length == 1) temp[0] ^= 33;
	    return temp;
	}
    
    /**
     * XORs chars in place against a seven-step key cycle combined with key, and returns the
     * interned string.
     */
    private static String decryptString(int key, char[] c){
    	final int size = c.length;
    	char[] temp = c;
    	for(int i = 0; i<size;i++){
    		final int shift;
    		final int xorValue;
    		final char keyChar;
    		switch(i%7){
    			case 0: keyChar = 'J'; break;
    			case 1: keyChar = ':'; break;
    			case 2: keyChar = '\t'; break;
    			case 3: keyChar = '3'; break;
    			case 4: keyChar = 'S'; break;
    			case 5: keyChar = 26; break; // U+001A (SUB - Substitute) 
    			default: keyChar = '!'; break;
    		}
    		xorValue = keyChar ^ key;
    		shift = temp[i];
    		temp[i] = (char) (shift ^ xorValue);
    	}
    	final String result = new String(temp);
	    return result.intern();
    }
    static {
    	caption = decryptString(91, toCharBuffer(""));
    }
}
