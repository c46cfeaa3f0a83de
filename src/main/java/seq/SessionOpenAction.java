/*
 * A command whose title is built once at class load by decode. perform sets the file analyzer to
 * quiet, has the controller apply the default preset, and always reports true. validate defers to
 * verifyState.
 */
package seq;

import seq.app.AlignIRApp;

public class SessionOpenAction extends CommandBase {

    private final static String title = decode(101, toChars(""));

    public SessionOpenAction(String s) {
        super(title, s);
    }

    @Override
    public boolean perform() {
        FileAnalyzer.getInstance().setQuiet(true);
        AlignIRApp.getController().apply(Preset.getDefault());
        return true;
    }

    @Override
    protected void validate() throws AppException3 {
        verifyState();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char string gets this extra XOR with 0x68; others pass through unchanged.
        if (chars.length == 1) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by index mod 7.
     * For example, at index 0 with key 101 the XOR value is 101 ^ 3 = 102. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
            case 0:
                mask = 3;
                break;
            case 1:
                mask = 66;
                break;
            case 2:
                mask = 92;
                break;
            case 3:
                mask = 3;
                break;
            case 4:
                mask = 18;
                break;
            case 5:
                mask = 49;
                break;
            default:
                mask = 104;
                break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
