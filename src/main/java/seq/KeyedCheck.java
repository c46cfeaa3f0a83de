/*
 * Command that reports whether the key in its arguments is accepted by the application driver. Its
 * label is built once at class load by passing a literal through mask and then decrypt. validate
 * accepts any argument set without checks.
 */
package seq;

import seq.app.AppDriver;

public class KeyedCheck extends CommandBase {

    private final static String label = decrypt(48, mask(""));

    protected KeyedCheck(String text) {
        super(label, text);
    }

    @Override
    public boolean perform() {
        AppDriver controller = AppDriver.getInstance();
        String k = arguments.getKey();
        // A missing key is replaced by an empty string, so checkKey never receives null from here.
        if (k == null) {
            k = "";
        }
        return controller.checkKey(k);
    }

    @Override
    protected void validate() throws AppException3 {
    }

    /**
     * Only a one-character string has its character flipped by XOR with 8; strings of any other
     * length pass through unchanged.
     */
    private static char[] mask(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 8;
        }
        return chars;
    }

    /**
     * Each character is XORed with seed ^ key, where the key cycles through seven fixed values by
     * position, and the resulting string is interned.
     */
    private static String decrypt(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 7) {
                case 0:
                    key = 98;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 113;
                    break;
                case 4:
                    key = 85;
                    break;
                case 5:
                    key = 93;
                    break;
                default:
                    key = 8;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
