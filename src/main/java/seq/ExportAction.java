/*
 * Action listener that calls MainApplication.updateSettings, shows a message dialog built from two
 * stored texts and the current settings, and then passes 667 to Application.exit. The two texts
 * are rebuilt once at class load. A packed string is split into segments that each follow a length
 * character, and each segment is XOR-decoded.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.app.Application;

class ExportAction implements ActionListener
{

    final AuthRecord panel;
    /**
     * Filled by the static block; index 1 serves as the dialog title and index 0 as its body.
     */
    private static final String[] STRINGS;

    // the messages are stored encoded and decoded when the class is loaded
    static {
        String[] strings = new String[2];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char partLength = 'X';
        // Starts at -1 because each pass first increments pos to step over the length character
        // before the segment; the first segment's length comes from the initial partLength
        // instead.
        int pos = -1;
        if (length > 0) while (true) {
            pos++;
            String part = decode(59, prepare(packed.substring(pos, pos + partLength)));
            strings[count++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            // The character right after a segment gives the next segment's length, taken as its
            // numeric char value.
            partLength = packed.charAt(pos);
        }
        STRINGS = strings;
    }

    /*
     * stores ref to panel
     */
    ExportAction(AuthRecord panel) {
        this.panel = panel;
    }

    /*
     * shows a message together with the settings, then exits the application
     * 
     * @see
     * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent action) {
        String title = STRINGS[1];
        String mess = STRINGS[0];
        // Settings are updated before they are read for the dialog, so the dialog shows the values
        // as they are after the update.
        MainApplication.updateSettings();
        MessageDialogs.showMessage(title, mess, MainApplication.getSettings());
        Application.exit(667);
    }

    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x49;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int pos = 0; pos < chars.length; pos++) {
            int mask;
            switch (pos % 7) {
                case 0:
                    mask = 76;
                    break;
                case 1:
                    mask = 95;
                    break;
                case 2:
                    mask = 57;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 68;
                    break;
                case 5:
                    mask = 124;
                    break;
                default:
                    mask = 73;
                    break;
            }
            chars[pos] = (char) (chars[pos] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
}
