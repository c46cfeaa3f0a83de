/*
 * A Swing UI test that sets the alignment mode to 0 and runs a help action. It then opens the
 * alignment dialog on the event thread, selects the second entry of a named combo box and clicks a
 * button. Finally it checks that the settings subtitle contains an expected text. Each piece of
 * event-thread work is queued with invokeLater and followed by a fixed 500 ms pause, so the steps
 * rely on the event thread finishing within that time. Messages and component names come from the
 * static string table, which is filled at class load before any test reads it.
 */
package seq;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import seq.app.AppDriver;

public class PrefsAlignTest extends BaseTestCase {

    private AppDriver app;


    protected void setUp() {

        PrefsAlignTest prefsAlignTest = this;
        logOncePerClass(strings[3]);
        prefsAlignTest.app = (AppDriver) AppDriver.getInstance();
    }


    protected void tearDown() {
    }


    public void testAlignPrefsChangesSaved() {

        PrefsAlignTest prefsAlignTest = this;
        prefsAlignTest.reportError(strings[5]);
        String comboName = strings[8];
        String expectedText = strings[0];
        // Setting a known starting mode keeps the outcome independent of whatever an earlier test
        // left in the settings.
        prefsAlignTest.app.getSettings().setAlignmentMode(0);

        prefsAlignTest.app.runAction(HelpAction3.getInstance(), null, strings[7]);
        Runnable lambdaObject = () -> AlignDialog.showDialog(strings[6]);
        // The dialog is shown on the event thread, and the pause gives it time to appear before
        // findWindow looks it up.
        SwingUtilities.invokeLater(lambdaObject);
        prefsAlignTest.app.pause(500);
        AlignDialog alignDialog = (AlignDialog) prefsAlignTest.app.findWindow(AlignDialog.class);
        JComboBox jComboBox = (JComboBox) prefsAlignTest.app.findComponent(alignDialog, JComboBox.class, comboName);
        Runnable runnable = () -> jComboBox.setSelectedIndex(1);
        // The selection change is also queued on the event thread, and the pause lets it take
        // effect before the button is clicked.
        SwingUtilities.invokeLater(runnable);
        prefsAlignTest.app.pause(500);
        prefsAlignTest.app.clickButton(alignDialog, strings[1]);
        // The subtitle is read only after the click, so a match shows that the dialog's change
        // reached the shared settings.
        String subtitle = prefsAlignTest.app.getSettings().getSubtitle();
        if (!subtitle.contains(expectedText)) {
            prefsAlignTest.app.fail(strings[4] + expectedText + strings[2] + subtitle + "");
        }
    }

    private static char[] toCharBuffer(String s) {
        char[] val = s.toCharArray();
        if (val.length < 2) {
            val[0] = (char) (val[0] ^ 0x1A);
        }
        return val;
    }

    /**
     * Each char is XORed in place with the key and with a constant picked by position mod 7, so
     * the constants repeat every seven chars. The caller's array is changed rather than copied.
     */
    private static String decodeString(int key, char[] encoded) {

        int length = encoded.length;
        char[] chars = encoded;
        int mask = key;
        for (int i = 0; i < length; ++i) {
            char[] target = chars;
            int currentKey = mask;
            int index = i;
            target[index] = (char) (target[index] ^ currentKey ^ switch (i % 7) {
                case 0 -> 75;
                case 1 -> 0x55;
                case 2 -> 46;
                case 3 -> 73;
                case 4 -> 43;
                case 5 -> 15;
                default -> 26;
            });
        }
        return new String(chars).intern();
    }

    private final static String[] strings;

    // Builds the string table from two encoded blocks of length-prefixed chunks
    static {
        String[] decoded = new String[9];
        int count = 0;
        String encoded = "";
        int length = "".length();
        char chunkLength = 20;
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            // Every chunk of the first block uses this key, because the default branch continues
            // the outer loop, which sets the key again.
            int key = 122;
            pos++;
            String chunk = encoded.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String value = decodeString(key, toCharBuffer(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        // Each later chunk is preceded by a char holding its length. After a chunk
                        // is stored, pos points at that char, and the pos++ below steps past it.
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < length) {
                            chunkLength = encoded.charAt(pos);
                            continue outer;
                        }
                        // When the first block is used up, the second block takes over with its
                        // own first chunk length. pos is rewound to -1 so that the pos++ below
                        // lands on index 0.
                        encoded = "";
                        length = "".length();
                        chunkLength = 11;
                        pos = -1;
                        break;
                }
                // From here on only the case 0 branch runs, so every chunk of the second block is
                // decoded with this second key.
                key = 124;
                pos++;
                chunk = encoded.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        strings = decoded;
    }
}
