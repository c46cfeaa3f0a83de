/*
 * Singleton help action that, when fired, prepares itself and then passes a command string, built
 * by a small decoding step, to the alignment utility.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class HelpAction6 extends ActionCommand2 {
    public HelpAction6() {
        super(ActionIds.HELP);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Prepare the action before shifting the alignment; anything thrown by the utility goes to
        // the application's exception handler instead of the event thread.
        prepareAction();
        try {
            AlignmentUtils.shiftAlign(command);
        } catch (Throwable ex) {
            AlignIRApp.handleException(ex);
        }
    }

    /**
     * Argument passed to the alignment utility.
     */
    private static final String command = decode(59, toChars(""));
    static {
        // The command field is declared above this block, so it is assigned before the instance is
        // created.
        instance = new HelpAction6();
    }

    private static HelpAction6 instance;

    public static HelpAction6 getInstance() {
        return instance;
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    /**
     * Each char is XORed with the key combined with a mask picked by position modulo seven; for
     * example, index 8 uses the case 1 mask 112.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 97;
                    break;
                case 1:
                    mask = 112;
                    break;
                case 2:
                    mask = 110;
                    break;
                case 3:
                    mask = 79;
                    break;
                case 4:
                    mask = 125;
                    break;
                case 5:
                    mask = 86;
                    break;
                default:
                    mask = 20;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
