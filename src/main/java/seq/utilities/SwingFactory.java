/*
 * Creates buttons, radio buttons, labels and check boxes under a shared rule. A mnemonic is
 * applied only when not on Windows and not a blank, and a tool tip only when it is non-null.
 * getNewButton builds on createButton by adding an icon, a Windows-only client property and the
 * ButtonPanel styling. It takes the icon name and the property key and value from a three-entry
 * string table built once at class load.
 */
package seq.utilities;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ItemListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

import seq.commondialogs.ButtonPanel;

/**
 * Factory for creating Swing radio buttons, buttons, labels and check boxes
 * with optional mnemonics and tool tips.
 */
public class SwingFactory {

    // ==================== Radio Buttons ====================

    public static JRadioButton createRadioButton(String text, char mnemonic, String tooltip) {
        JRadioButton rb = new JRadioButton(text);
        if (isMnemonicAllowed(mnemonic)) {
            rb.setMnemonic(mnemonic);
        }
        if (tooltip != null) {
            rb.setToolTipText(tooltip);
        }
        return rb;
    }

    public static JRadioButton createRadioButtonWithListener(String text, char mnemonic, String tooltip, ItemListener listener) {
        JRadioButton rb = new JRadioButton(text);
        if (isMnemonicAllowed(mnemonic)) {
            rb.setMnemonic(mnemonic);
        }
        if (tooltip != null) {
            rb.setToolTipText(tooltip);
        }
        rb.addItemListener(listener);
        return rb;
    }

    // ==================== Buttons ====================

    public static JButton createButton(String text, char mnemonic, String tooltip) {
        JButton btn = new JButton(text);
        if (isMnemonicAllowed(mnemonic)) {
            btn.setMnemonic(mnemonic);
        }
        if (tooltip != null) {
            btn.setToolTipText(tooltip);
        }
        return btn;
    }

    public static JButton getNewButton(String text, char mnemonic, String tooltip) {
        JButton btn = createButton(text, mnemonic, tooltip);
        // The font read here is set back after the icon and client property are applied.
        // ButtonPanel.applyButtonStyle runs last, so its styling has the final say.
        Font currentFont = btn.getFont();
        String iconName = decodedStrings[1];
        String propertyValue = decodedStrings[2];
        String propertyKey = decodedStrings[0];
        ImageIcon icon = FileUtils.loadImageIcon(iconName);
        // LEADING puts the text before the icon in reading order, so the icon trails the label.
        btn.setHorizontalTextPosition(SwingConstants.LEADING);
        btn.setIcon(icon);
        // The client property is applied only on Windows.
        if (Platform.isWindows()) {
            btn.putClientProperty(propertyKey, propertyValue);
        }
        btn.setFont(currentFont);
        ButtonPanel.applyButtonStyle(btn);
        return btn;
    }

    public static JButton createSizedButton(String text, char mnemonic, String tooltip, Dimension size) {
        JButton btn = new JButton(text);
        if (isMnemonicAllowed(mnemonic)) {
            btn.setMnemonic(mnemonic);
        }
        if (tooltip != null) {
            btn.setToolTipText(tooltip);
        }
        // An explicit size is applied only off Windows and only when one is given; on Windows the
        // argument is ignored.
        if (!Platform.isWindows() && size != null) {
            btn.setSize(size);
        }
        return btn;
    }

    // ==================== Labels ====================

    public static JLabel createLabel(String text, char mnemonic) {
        JLabel label = new JLabel(text);
        if (isMnemonicAllowed(mnemonic)) {
            label.setDisplayedMnemonic(mnemonic);
        }
        return label;
    }

    /**
     * The index is set only when the mnemonic itself was accepted, so on Windows or with a blank
     * mnemonic the label gets neither.
     */
    public static JLabel createLabelWithIndex(String text, char mnemonic, int mnemonicIndex) {
        JLabel label = createLabel(text, mnemonic);
        if (isMnemonicAllowed(mnemonic)) {
            label.setDisplayedMnemonicIndex(mnemonicIndex);
        }
        return label;
    }

    // ==================== Check Boxes ====================

    public static JCheckBox createCheckBox(String text, boolean selected, char mnemonic) {
        JCheckBox cb = new JCheckBox(text, selected);
        if (isMnemonicAllowed(mnemonic)) {
            cb.setMnemonic(mnemonic);
        }
        return cb;
    }

    public static JCheckBox createCheckBoxWithTip(String text, boolean selected, char mnemonic, String tooltip) {
        JCheckBox cb = createCheckBox(text, selected, mnemonic);
        if (tooltip != null) {
            cb.setToolTipText(tooltip);
        }
        return cb;
    }

    // ==================== Helpers ====================

    private static boolean isMnemonicAllowed(char mnemonic) {
        // No mnemonics on Windows, and a blank marks "no mnemonic"
        if (Platform.isWindows()) {
            return false;
        }
        // Any character other than a blank passes, including one that does not occur in the text.
        return !(mnemonic == ' ');
    }

    // ==================== Obfuscated Strings ====================
    // XOR-encoded string table

    private static final String[] decodedStrings;
    static {
        // Reads the encoded block in chunks, starting with the initial length. Each later chunk's
        // length is the character just before it, and the loop skips that character. Each chunk
        // passes through toKeyedChars and decode with seed 111.
        String[] tmpStringTable = new String[3];
        int stringIndex = 0;
        String encoded = "";
        int len = "".length();
        char chunkLen = '\u0012';
        int offset = -1;
        if (len > 0) while (true) {
            offset++;
            tmpStringTable[stringIndex++] = decode(111, toKeyedChars(encoded.substring(offset, offset + chunkLen)));
            if ((offset += chunkLen) >= len) {
                break;
            }
            chunkLen = encoded.charAt(offset);
        }
        decodedStrings = tmpStringTable;
    }

    /**
     * A one-character chunk gets an extra XOR on its only char before decode.
     */
    private static char[] toKeyedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x19;
        }
        return chars;
    }

    /**
     * XORs each char with the seed combined with a key chosen by its position modulo 7, so the
     * keys repeat every seven chars, then interns the string.
     */
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 7) {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 105;
                    break;
                case 3:
                    key = 19;
                    break;
                case 4:
                    key = 69;
                    break;
                case 5:
                    key = 37;
                    break;
                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
