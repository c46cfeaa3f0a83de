/*
 * Command whose caption is decoded once when the class loads and passed, with the given label, to
 * the CommandBase constructor. perform() reports whether the handler's document is ready, and
 * validate() defers entirely to verifyState().
 */
package seq;

public class CheckCommand extends CommandBase {
	private static final String caption = decryptString(92, toCharBuffer(""));
	
	protected CheckCommand(String label) {
		super(caption, label);
	}

	@Override
	public boolean perform() {
		return handler.isDocumentReady();
	}
	
	@Override
	protected void validate() throws LoadException {
		verifyState();
	}
	
    private static char[] toCharBuffer(String s){
	    char[] temp = s.toCharArray();
	    // Only a buffer of exactly one char is changed, by XOR with 25.
	    if (temp.length == 1) temp[0] ^= 25;
	    return temp;
	}
    
    /**
     * Uses the same in-place XOR with a seven-step cycle of key chars, each combined with key, and
     * interns the result.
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
    			case 1: keyChar = (char) 18; break; // U+0012 (DC2 - Device Control 2) 
    			case 2: keyChar = 'P'; break;
    			case 3: keyChar = (char) 30; break; // U+001E (RS - Record Separator) 
    			case 4: keyChar = '-'; break;
    			case 5: keyChar = (char) 10; break; // U+000A (LF - Line Feed) 
    			default: keyChar = (char) 25; break; // U+0019 (EM - End of Medium) 
    		}
    		xorValue = keyChar ^ key;
    		shift = temp[i];
    		temp[i] = (char) (shift ^ xorValue);
    	}
    	final String result = new String(temp);
	    return result.intern();
    }
    
}
