/*
 * AWT action listener bound to one action index. On each event it asks the shared AppDriver to run
 * that action and logs whatever the driver adds to a vector.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import seq.app.AppDriver;

/**
 * An action listener that runs an action of the app driver and
 * logs what the driver reports back.
 */
final class ReportActionListener implements ActionListener {

    /** The index. */
    final int index;

    /** The log prefix. */
    private static final String logPrefix = xorDecode(22, toXorChars(""));
    
    ReportActionListener(int index) {
        this.index = index;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        AppDriver appDriver = (AppDriver)AppDriver.getInstance();
        Vector rep = new Vector();
        // The listener's index is offset by 4000, so index 4005 runs driver action 5; the second
        // argument is passed as null.
        appDriver.runAction(index - 4000, null,
                                   rep);
        // Nothing is logged when the driver adds no entries; otherwise the vector's string form is
        // logged after the prefix.
        if (rep.size() > 0) {
            TestPaths.log(logPrefix + rep);
        }
    }
    /**
     * A single char is XORed once more with 0x52 before xorDecode applies its per-position keys.
     */
    private static char[] toXorChars (String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
        	chars[0] = (char) (chars[0] ^ 0x52);
        return chars;    
    }
    /**
     * Each char is XORed with k and a key picked by index modulo 7; for example, index 9 gives 9 %
     * 7 = 2 and uses key 0x7d. The result is interned.
     */
    private static String xorDecode (int k, char[] chars) {
        for (int i = 0, length = chars.length; i < length; i++) {
        	int xorVal;
            switch (i % 7) {
            case 0:  xorVal = 0x59; break;
            case 1:  xorVal = 0x64; break;
            case 2:  xorVal = 0x7d; break;
            case 3:  xorVal = 0x5f; break;
            case 4:  xorVal = 0x1e; break;
            case 5:  xorVal = 0x2c; break;
            default: xorVal = 0x52; break;                
            }
        	chars[i] = (char) (chars[i] ^ (k ^ xorVal));
        }
        return new String(chars).intern();
    }
}
