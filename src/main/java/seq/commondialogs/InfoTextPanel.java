/*
 * Shows a read-only, word-wrapped text area in the lower of two stacked GridBag panels, using
 * layout constraints supplied by the parent SettingsDialog. The starting text is built once at
 * class load by passing characters through splitChars and then charsToString. setMessage can
 * replace that text later.
 */
package seq.commondialogs;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import seq.utilities.ScaledTextArea;

public class InfoTextPanel extends JPanel {

    JPanel topPanel, bottomPanel;
    /**
     * These fields must stay above textArea, because field initializers run in source order and
     * textArea reads rows and columns when it is created.
     */
    private int rows = 10, columns = 30;
    ScaledTextArea textArea = new ScaledTextArea(rows, columns);

    /** Parent. */
    final SettingsDialog parent;

    private static final String message = charsToString(89,
            splitChars(""));

    /**
     * Builds the panel.
     */
    InfoTextPanel(SettingsDialog parent) {
        super(new GridBagLayout());
        this.parent = parent;
        topPanel = new JPanel(new GridBagLayout());
        bottomPanel = new JPanel(new GridBagLayout());
        // The same constraints object is used for both panels and the text area, so only weighty
        // differs. The top panel gets 0 and the bottom panel gets 1, so the bottom panel takes all
        // extra height.
        GridBagConstraints c = parent.createConstraints();
        
        // place top and bottom panels
        c.weighty = 0;
        add(topPanel, c);
        c.weighty = 1;
        add(bottomPanel, c);
        
        // set text area style
        textArea.setBorder(BorderFactory.createEtchedBorder());
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        // Giving the text area the panel's background makes it read as a label rather than an
        // input box.
        textArea.setBackground(bottomPanel.getBackground());
        textArea.setText(message);
        bottomPanel.add(textArea, c);
        
    }

    /**
     * Sets text.
     */
    void setMessage(String text) {
        textArea.setText(text);
    }

    /**
     * Returns string unobfuscated.
     */
    private static String charsToString(int iv, char[] cA) {
        // The array is changed in place. Each character is XORed with iv XOR a constant picked by
        // its position mod 7. For example, index 8 falls in case 1, so its mask is iv ^ 6. XOR
        // undoes itself, so applying the same iv twice gives back the input.
        int length = cA.length;
        for (int i = 0; i < length; i++) {
            switch (i % 7) {
                case 0:
                    cA[i] = (char)(cA[i] ^ (iv ^ 51));
                    break;
                case 1:
                    cA[i] = (char)(cA[i] ^ (iv ^ 6));
                    break;
                case 2:
                    cA[i] = (char)(cA[i] ^ (iv ^ 101));
                    break;
                case 3:
                    cA[i] = (char)(cA[i] ^ (iv ^ 77));
                    break;
                case 4:
                    cA[i] = (char)(cA[i] ^ (iv ^ 99));
                    break;
                case 5:
                    cA[i] = (char)(cA[i] ^ (iv ^ 74));
                    break;
                default:
                    cA[i] = (char)(cA[i] ^ (iv ^ 122));
                    break;
            }
        }
        return new String(cA).intern();
    }
    
    private static char[] splitChars(String s) {
        char[] cA = s.toCharArray();
        // single characters get an extra mask
        if (cA.length == 1)
            cA[0] = (char)(cA[0] ^ 122);
        return cA;
    }
}
