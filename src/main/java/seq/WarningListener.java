package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import seq.commondialogs.WarningDlg;

/**
 * An action listener for option checkboxes.
 */
class WarningListener implements ActionListener {
    final SettingsPanel3 options;
    private static final String[] messages = new String[4];

    // Decodes the message strings: each segment is preceded by its length.
    static {
        int index = 0;
        String s = "";
        int i = 0;
        int c = '6';
        if (s.length() > 0) while (true) {
            messages[index++] = decodeString(89, decodeChars(s.substring(i, i + c)));
            i += c;
            if (i >= s.length()) {
                break;
            }
            c = s.charAt(i++);
        }
        s = "";
        i = 0;
        c = 6;
        if (s.length() > 0) while (true) {
            messages[index++] = decodeString(35, decodeChars(s.substring(i, i + c)));
            i += c;
            if (i >= s.length()) {
                break;
            }
            c = s.charAt(i++);
        }
    }

    /**
     * Constructs a listener.
     *
     * @param options the containing options panel.
     */
    WarningListener(SettingsPanel3 options) {
        this.options = options;
    }

    /**
     * Puts a warning up if all the checkboxes are unselected.
     */
    public void actionPerformed(ActionEvent evt) {
        boolean wasActive = SettingsPanelBase.isActive();
        if (!anyOptionSelected()) {
            boolean close = new WarningDlg(options.dialog, messages[1], messages[0],
                    0, true,  messages[3], messages[2]).isOk();
            if (close) {
                options.selectDefaults();
                if (!wasActive) {
                    return;
                }
            }

            JCheckBox source = (JCheckBox)evt.getSource();
            source.setSelected(true);
        }
    }

    /**
     * Returns whether any of the option checkboxes are selected.
     *
     * @return whether any of the checkboxes are selected.
     */
    private boolean anyOptionSelected() {
        return options.firstCheck.isSelected() ||
               options.secondCheck.isSelected() || 
               options.thirdCheck.isSelected() ||
               options.fourthCheck.isSelected();
    }

    /**
     * Converts a string into a character array suitable for passing in to decodeString.
     *
     * @param s a String.
     * @return the characters of <code>s</code>; if there is only one, it is XORed with 0x7F.
     */
    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length < 2) {
            a[0] ^= 0x7F;
        }
        return a;
    }

    /**
     * Decodes a character array in place and returns it as an interned string.
     * Each character is XORed with <code>key</code> and a mask that cycles over seven values.
     *
     * @param key the key
     * @param chars a character array.
     * @return the decoded and interned string.
     */
    private static String decodeString(int key, char[] chars) {
        for (int i = 0, n = chars.length; i < n; ++i) {
            switch(i%7) {
                case 0: chars[i] ^= (char)(key^0030);   break;
                case 1: chars[i] ^= (char)(key^0001);   break;
                case 2: chars[i] ^= (char)(key^0176);   break;
                case 3: chars[i] ^= (char)(key^0017);   break;
                case 4: chars[i] ^= (char)(key^0075);   break;
                case 5: chars[i] ^= (char)(key^0031);   break;
                case 6: chars[i] ^= (char)(key^0177);
            } 
        }
        return (new String(chars)).intern();
    }
}
