/*
 * Singleton action, enabled on construction, that stores a decoded label as the settings title and
 * then resets the settings; errors go to the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ApplyAction extends ActionCommand2 {

    private static ApplyAction instance;
    /**
     * Declared before the static block, so it is decoded before the instance is created.
     */
    private static final String label = decode(105, toChars(""));

    static {
        instance = new ApplyAction();
    }

    private ApplyAction() {
        super(ActionKeys.APPLY);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        beforeAction();

        try {
            ConfigSettings settings = AlignIRApp.getSettings();
            settings.setTitle(label);
            settings.reset();
        } catch (Throwable t) {
            AlignIRApp.handleError(t);
        }
    }

    public static ApplyAction getInstance() {
        return instance;
    }

    /**
     * Only an array of exactly one char is changed, that char being XORed with 0x7e; other lengths
     * pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x7e;
        }
        return chars;
    }

    // Decodes an encoded string constant.
    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] bufferCopy = buffer;
            int seedCopy = seed;
            length = remaining;
            if (remaining <= index) {
                // Returns the interned string once every index has been processed.
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int currentSeed = seed;
            int position = index;
            char c = target[position];
            int mask;
            // The mask cycles by index % 7; with key 105 at index 3, mask 118 gives a combined XOR
            // of 105 ^ 118 = 31, applied to that char in place.
            switch (index % 7) {
                case 0:
                    mask = 60;
                    break;
                case 1:
                    mask = 64;
                    break;
                case 2:
                    mask = 15;
                    break;
                case 3:
                    mask = 118;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 94;
                    break;
                default:
                    mask = 126;
                    break;
            }
            target[position] = (char) (c ^ (currentSeed ^ mask));
            index++;
        }
    }
}
