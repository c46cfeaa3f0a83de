/*
 * Shows error, confirmation and modeless warning messages through JOptionPane, printing the title
 * and text instead when the application runs headless. The static state array and the prefix
 * string are both set once when the class loads; showMessage and showModeless read the state to
 * decide whether a headless call stops after printing or goes on to build a dialog. showMessage
 * and showConfirm resolve a null parent to the shared root frame before showing anything.
 */
package seq;

import java.awt.Component;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import seq.app.Application;
import seq.commondialogs.ShortcutDialog;

public class MessageDialogs {
    /**
     * Set to a fresh four-element array at class load; only its nullness is read here.
     */
    private static int[] state;
    private static final String errorPrefix;
    static {
        setState(new int[4]);
        // Built once at class load with key 27 and prefixed to every headless title.
        errorPrefix = decryptString(27, toKeyedChars(""));
    }

    public static void showMessage(String title, String msg, Component parent) {
        int[] s = getState();
        if (Application.isHeadless()) {
            Application.printHeadless(errorPrefix

                    + title);
            Application.printHeadless(msg);
            // Headless calls return only while a state array is set; after setState(null) they
            // print and then fall through to the dialog.
            if (s != null)
                return;
        }

        parent = rootOrDefault(parent);
        // Message type 0 is JOptionPane.ERROR_MESSAGE.
        JOptionPane.showMessageDialog(parent, msg, title, 0);

        ShortcutDialog.pauseBriefly();
    }

    public static boolean showConfirm(Component parent,
                                      String title,
                                      String message,
                                      String default_btn,
                                      String other_btn) {
        parent = rootOrDefault(parent);
        String[] options = { default_btn, other_btn };
        int result = JOptionPane
                .showOptionDialog(parent, message, title,
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE, null,
                        options, default_btn);

        ShortcutDialog.pauseBriefly();
        // Only the second button gives NO_OPTION, so closing the dialog (CLOSED_OPTION, -1) counts
        // as true, just as the first button does.
        return (boolean) (result != JOptionPane.NO_OPTION);
    }

    public static void showModeless(String title, String message) {
        int[] s = getState();
        if (Application.isHeadless()) {
            Application.printHeadless(errorPrefix

                    + title);
            Application.printHeadless(message);
            if (s != null)
                return;
        }

        // Non-modal, so this method returns as soon as the dialog is shown.
        JDialog dlg = new JDialog();
        dlg.setModal(false);
        dlg.setTitle(title);

        JOptionPane optionPane = new JOptionPane(message,
                JOptionPane.WARNING_MESSAGE,
                JOptionPane.CLOSED_OPTION);

        // Pressing OK sets the value property, which disposes the dialog; the visibility check
        // keeps it from acting before the dialog is on screen.
        optionPane.addPropertyChangeListener(e -> { if (dlg.isVisible() && JOptionPane.VALUE_PROPERTY.equals(e.getPropertyName())) dlg.dispose(); });

        dlg.setContentPane(optionPane);
        dlg.pack();
        dlg.setVisible(true);
    }

    private static Component rootOrDefault(Component parent) {
        if (parent == null)
            parent = JOptionPane.getRootFrame();
        return parent;
    }

    public static void setState(int[] state) {
        MessageDialogs.state = state;
    }

    public static int[] getState() {
        return state;
    }

    /**
     * Only a one-character input is changed, XORed with 0x64; longer input passes through
     * unchanged.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decryptString(int secret, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int salt;
            switch (i % 7) {
                case 0:
                    salt = 30;
                    break;
                case 1:
                    salt = 16;
                    break;
                case 2:
                    salt = 45;
                    break;
                case 3:
                    salt = 81;
                    break;
                case 4:
                    salt = 88;
                    break;
                case 5:
                    salt = 40;
                    break;
                default:
                    salt = 100;
                    break;
            }
            // Each char is XORed with secret ^ salt, and the salt repeats every seven indexes;
            // with secret 27, index 0 uses 27 ^ 30 = 5, and index 7 uses the same key again.
            chars[i] = (char) (chars[i] ^ (secret ^ salt));
        }
        return new String(chars).intern();
    }
}
