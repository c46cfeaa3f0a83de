/*
 * Thread that shows a fixed message for one window through the owner's app by calling
 * owner.app.showMessage when started, so the call runs off the starting thread. The message is
 * built once, in the static initializer, by decoding a character array.
 */
package seq.commondialogs;

import java.awt.Window;

class DialogShowThread extends Thread
{
    Window window;
    final AssemblyGuiTest owner;

    DialogShowThread(final AssemblyGuiTest owner, Window window)
    {
        this.owner = owner;
        this.window = window;
    }

    @Override
    public void run()
    {
        owner.app.showMessage(window, message);
    }

    /**
     * A one-character key has its only char XORed with '.'; longer keys are returned unchanged.
     */
    private static char[] toCharArrayXor(String strKey) {
        char[] key;
        key = strKey.toCharArray();

        if (key.length == 1) {
            key[0] ^= '.';
        }
        return key;
    }

    private static String decodeString(int secKey, char[] key) {
        char[] xored = (key);

        for (int i = 0; i < xored.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 113;
                    break;
                case 1:
                    mask = 102;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 116;
                    break;
                case 4:
                    mask = 126;
                    break;
                case 5:
                    mask = 116;
                    break;
                default:
                    mask = 46;
                    break;
            }
            // Each char is XORed with secKey combined with a mask that repeats every 7 positions,
            // so index 7 reuses index 0's mask of 113; the array is changed in place.
            xored[i] ^= (secKey ^ mask);
        }

        return new String(xored).intern();
    }

    private static final String message;
    static {
        String compressedString = "";
        message  = decodeString(23, toCharArrayXor(compressedString));
    }

}
