/*
 * Counting command for sequences of kind 3. countItems and execute pass that same kind to the base
 * class helpers, so the items counted and the items acted on stay in step. execute also passes a
 * label decoded when the class loads. Each sequence is wrapped for display in a ChartModel.
 */
package seq;

public class CountingCommand extends BaseCountingCommand {
    private static CountingCommand instance;
    private static final String label;

    public CountingCommand() {
        super(ActionIds.COUNTING_COMMAND);
    }

    @Override
	protected int countItems(Sequence[] items) {
        // The kind 3 here must match the one in execute, or the count would describe different
        // items than those changed.
        return countItemsOfKind(3, items);
    }

    @Override
	protected void execute(Sequence[] items) {
        applyToAllOfKind(3, items, label);
    }

    @Override
	protected AbstractDataPanel createWrapper(Sequence sequence) {
        ChartModel chartModel = new ChartModel(sequence);
        return chartModel;
    }

    public static CountingCommand getInstance() {
        return instance;
    }
    
    static {
    	// Must run before the instance below is created, because execute reads this static final
    	// label.
    	label = decryptString(101, toCharBuffer(""));
        instance = new CountingCommand();
    }
    
    private static char[] toCharBuffer(String s){
	    char[] temp = s.toCharArray();
	    // Only a single-char buffer is changed, by XOR with 108.
	    if (temp.length == 1) temp[0] ^= 108;
	    return temp;
	}
    
    /**
     * XORs each char in place with a key char chosen by index modulo 7, combined with key, then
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
    			case 0: keyChar = 'e'; break;
    			case 1: keyChar = '+'; break;
    			case 2: keyChar = '1'; break;
    			case 3: keyChar = 'v'; break;
    			case 4: keyChar = 'F'; break;
    			case 5: keyChar = (char) 16; break; // U+0010 (DLE - Data Link Escape) 
    			default: keyChar = 'l'; break;
    		}
    		xorValue = keyChar ^ key;
    		shift = temp[i];
    		temp[i] = (char) (shift ^ xorValue);
    	}
    	final String result = new String(temp);
    	return result.intern();
    }
}
