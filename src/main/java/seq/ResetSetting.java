package seq;

/**
* Command class - resets the values held by the handler.
*/

public class ResetSetting extends CommandBase {

    private static final String key = xorDecode(95, charsOf(""));
        
    /**
     * Create the class  
     * @param keyword entered command name
     */
    protected ResetSetting(String keyword) {
        super(key, keyword);
    }

    /**
     * Performs the reset feature of handler    
     */
    @Override
    public boolean perform() {
        handler.resetView();
        
        return false;
    }

    /**
     * Validate class state    
     */
    @Override
    protected void validate() throws LoadException {
        verifyState();
    }

    private static char[] charsOf(String a) {
        char[] result = a.toCharArray();
        if (result.length == 1) {
            result[0] ^= 17;
        }
        return result;
    }

    private static String xorDecode(int key, char[] string) {
        int len = string.length;
        char[] op = string;
        for (int i = 0; i < len; i++) {
            op[i] ^= (char) (key ^ (i % 7 == 0 ? 121 : (i % 7 == 1 ? 22 : (i % 7 == 2 ? 121 : (i % 7 == 3 ? 50 : (i % 7 == 4 ? 120 : (i % 7 == 5 ? 66 : 17)))))));
        }
        return new String(op).intern();
    }
}
