/*
 * Defines a single shared action instance. When it fires, it notifies listeners and then, on the
 * application configuration, sets a title from a decoded constant, sets the left margin to 1 and
 * resets it. Anything thrown during those steps is passed to the application's error reporter and
 * is not rethrown. The constant is decoded by a position-cycled XOR with key 108.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class OpenFileAction2 extends ActionCommand2
{
    private static OpenFileAction2 instance;
    /**
     * Declared before the static block, so this constant is initialized before the instance is
     * built.
     */
    private static final String fileName = decrypt(108, toChars(""));
    
    static {
        OpenFileAction2.instance = new OpenFileAction2();
    }
    
    /**
     * The private constructor means getInstance is the only way to obtain the action.
     */
    private OpenFileAction2() {
        super(ActionIds.OPEN_FILE);
        this.setEnabled(true);
    }
    
    @Override
    public void actionPerformed(final ActionEvent actionEvent) {
        this.notifyListeners();
        // The title and margin are set before reset is called on the same settings object.
        try {
            final ConfigSettings settings = AlignIRApp.getConfig();
            settings.setTitle(OpenFileAction2.fileName);
            settings.setMarginLeft(1);
            settings.reset();
        }
        catch (Throwable t) {
            AlignIRApp.reportError(t);
        }
    }
    
    public static OpenFileAction2 getInstance() {
        return OpenFileAction2.instance;
    }
    
    private static char[] toChars(final String text) {
        final char[] chars = text.toCharArray();
        // Unlike the other decoders, only a chunk of exactly one character gets the extra XOR with
        // 0x73.
        if (chars.length == 1) {
            chars[0] ^= 0x73;
        }
        return chars;
    }
    
    /**
     * Each character is XORed with key ^ mask, with the mask chosen by position mod 7. The result
     * is interned.
     */
    private static String decrypt(final int key, final char[] array) {
        for (int i = 0; i < array.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0: {
                    mask = 26;
                    break;
                }
                case 1: {
                    mask = 89;
                    break;
                }
                case 2: {
                    mask = 88;
                    break;
                }
                case 3: {
                    mask = 94;
                    break;
                }
                case 4: {
                    mask = 74;
                    break;
                }
                case 5: {
                    mask = 56;
                    break;
                }
                default: {
                    mask = 115;
                    break;
                }
            }
            array[i] = (char)(array[i] ^ (key ^ mask));
        }
        return new String(array).intern();
    }
}
