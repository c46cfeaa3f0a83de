/*
 * Menu action for ActionIds.OPEN_URL that hands a help address, decoded once when the class loads,
 * to AlignmentUtils.shiftAlignBackward. Any Throwable from that call goes to the application's
 * error handler. A shared instance is created at class load and returned by getInstance.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class OpenUrlAction extends BaseAction
{

    private static OpenUrlAction instance = new OpenUrlAction();
    /**
     * Initialized after instance is created; the constructor does not read this field.
     */
    private static final String helpUrl = decode(37, prepare(""));

    public OpenUrlAction() {
        super(ActionIds.OPEN_URL);
    }

    /*
     * passes the help url on, reports any failure
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        beginAction();
        try {
            AlignmentUtils.shiftAlignBackward(helpUrl);
        } catch (Throwable t) {
            // Catching Throwable keeps errors as well as exceptions from escaping the event
            // handler.
            AlignIRApp.handleError(t);
        }
    }

    public static OpenUrlAction getInstance() {
        return instance;
    }

    // the url is stored encoded and decoded when the class is loaded
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character input gets the extra XOR with 0x68.
        if (chars.length == 1) {
            chars[0] ^= 0x68;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 59;
                    break;
                case 1:
                    mask = 27;
                    break;
                case 2:
                    mask = 11;
                    break;
                case 3:
                    mask = 36;
                    break;
                case 4:
                    mask = 7;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 104;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
