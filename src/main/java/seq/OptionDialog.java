/*
 * Shows a modal option dialog over the main application frame, with a beep first and an icon
 * loaded from a classpath resource when one can be found. The resource path is built once, at
 * class load, by XOR-transforming a character array. show returns the clicked button index, and
 * showDialog is a static shortcut that makes a fresh instance for each call.
 */
package seq;

import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.commondialogs.ShortcutDialog;

public class OptionDialog {
    private static final String iconPath = decode(0x2a, toXorChars(""));


    /** Return the index of the button that was clicked, or -1 if the user cancelled */
    public int show(String title, String message, int messageType, String[] options) {
        Object parent = null;
        ImageIcon icon;
        // If the resource is missing or the icon cannot be built, the exception is swallowed and
        // the dialog uses no custom icon.
        try {
            icon = new ImageIcon(getClass().getResource(iconPath));
        } catch (Exception ex) {
            icon = null;
        }
        Toolkit.getDefaultToolkit().beep();
        // options[0] is passed as the initially selected button, so options must hold at least one
        // entry.
        int retVal = JOptionPane.showOptionDialog(AlignIRApp.getMainFrame(), message, title, JOptionPane.DEFAULT_OPTION,
                messageType, icon, options, options[0]);
        // Runs only after the modal dialog has closed, before the chosen index goes back to the
        // caller.
        ShortcutDialog.pauseBriefly();
        return retVal;
    }

    public static int showDialog(String title, String message, int messageType, String[] options) {
        return new OptionDialog().show(title, message, messageType, options);
    }




	 private static char[] toXorChars(String s) {

		
			char[] chars = s.toCharArray();
			// Only a one-character array has its character XORed with 0x7f; longer arrays pass
			// through unchanged before decode.
			if (chars.length==1)
				chars[0] ^= 0x7f;
			return chars;

	}



	 /** Simple de-obfuscation */
	 private static String decode(int mask, char[] chars) {
		for (int i=0,len=chars.length;i<len;i++) {
			// Each character is XORed with mask combined with one of seven values picked by i % 7,
			// so the key repeats every seven characters. Index 8, for example, uses the same value
			// as index 1.
			chars[i] = (char)(chars[i]^(mask^(i%7==0?119:i%7==1?31:i%7==2?103:i%7==3?27:i%7==4?54:i%7==5?92:127)));
		}

		return (new String(chars)).intern();
	 }
}
