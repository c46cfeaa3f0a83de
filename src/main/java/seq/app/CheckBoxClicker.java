package seq.app;

import javax.swing.JCheckBox;

import seq.commondialogs.TextEntryDialog;

/**
 * A wrapper for clicking the check box in the input dialog.
 */
class CheckBoxClicker implements Runnable {

    /**
     * The text used to find the check box in the dialog.
     */
    private final static String checkBoxLabel = decode(34, prepare(""));

    /**
     * The dialog containing the check box.
     */
    final TextEntryDialog dialog;

    /**
     * The search operation's coordinator.
     */
    final AppDriver owner;

    /**
     * Creates a new check box clicker for the dialog.
     *
     * @param owner the owning coordinator object.
     * @param dialog the dialog containing the check box.
     */
    CheckBoxClicker(AppDriver owner, TextEntryDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    /**
     * Triggers the action on the checkbox.
     */
    @Override
    public void run() {
        JCheckBox button = (JCheckBox)owner.find(dialog, JCheckBox.class, checkBoxLabel);
        button.doClick();
    }

    /**
     * Prepares a stored string for decoding.
     */
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x14;
        }
        return chars;
    }

    /**
     * Decodes a stored string with the given key.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 66;
                    break;
                case 1:
                    mask = 125;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 89;
                    break;
                case 4:
                    mask = 15;
                    break;
                case 5:
                    mask = 85;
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
