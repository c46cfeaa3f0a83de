/*
 * Shows a splash image in a window owned by the given frame, and the constructor itself makes it
 * visible. The static block fills the two-entry labels table once, when the class loads; the
 * constructor then picks one entry as the image resource for an ImagePanel. It lays the window
 * out, sizes it, and positions it according to the platform and the suspended flag.
 */
package seq;

import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Window;

import seq.commondialogs.ImagePanel;
import seq.utilities.Platform;
import seq.utilities.WindowUtils;

public class SplashWindow extends Window {
    private static final String[] labels;

    public SplashWindow(Frame owner) {
        super(owner);
        boolean secrets = SettingsPanelBase.isSuspended();
        // labels[0] is used only when SettingsPanelBase reports suspended and the owner is a
        // MainFrame; every other case uses labels[1].
        String resource = secrets
                ? (owner instanceof MainFrame ? labels[0] : labels[1])
                : labels[1];
        ImagePanel panel = new ImagePanel(resource);
        setLayout(new GridBagLayout());
        add(panel);
        // pack() must come before positioning, because the centering and fitting helpers work from
        // the window's packed size.
        pack();
        // On Windows the window is centered and fitted only when not suspended; elsewhere it is
        // fitted without centering.
        if (Platform.isWindows()) {
            WindowUtils.centerOnScreen(this);
            if (!secrets) {
                WindowUtils.fitToScreen(this);
            }
        } else {
            WindowUtils.fitToScreen(this);
        }
        // Building a SplashWindow therefore displays it at once.
        show();
    }

    static {
        String[] arr = new String[2];
        int count = 0;
        String str = "";
        int len = "".length();
        int off = -1;
        char delim = '\u0018';
        if (len > 0) while (true) {
            // each chunk is preceded by its length character
            off++;
            String chunk = str.substring(off, off + delim);
            char[] chars = chunk.toCharArray();
            if (chars.length < 2) {
                chars[0] = (char)(chars[0] ^ 0x28);
            }
            int key = 47;
            int n = 7;
            char[] chars2 = chars;
            int i = 0;
            while (chars2.length > i) {
                switch (i % n) {
                    case 0: chars2[i] = (char)(chars2[i] ^ key ^ '\u001d'); break;
                    case 1: chars2[i] = (char)(chars2[i] ^ key ^ '{'); break;
                    case 2: chars2[i] = (char)(chars2[i] ^ key ^ 'A'); break;
                    case 3: chars2[i] = (char)(chars2[i] ^ key ^ 'l'); break;
                    case 4: chars2[i] = (char)(chars2[i] ^ key ^ '9'); break;
                    case 5: chars2[i] = (char)(chars2[i] ^ key ^ 'B'); break;
                    default: chars2[i] = (char)(chars2[i] ^ key ^ '('); break;
                }
                i++;
            }
            String str2 = new String(chars).intern();
            arr[count++] = str2;
            if ((off += delim) >= len) break;
            delim = str.charAt(off);
        }
        labels = arr;
    }
}
