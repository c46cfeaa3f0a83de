/*
 * Asks for a number in a one-field dialog centred on the application's main frame. The field's
 * document changes go to a NumberFieldListener. OK starts disabled, and updateOkState enables it
 * only when the field holds text. show focuses the field, selects its contents and clears the
 * cancelled flag. onEscape sets that flag and disposes the dialog. Callers check isCancelled and
 * then getValue. getValue parses the value field, not the field's text, so value must be set
 * before it is called.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.text.JTextComponent;

import seq.app.AlignIRApp;
import seq.utilities.FieldBuffer;

public class NumberEntryDialog extends TextKeyDialog {

    /** Text buffer element. */
    FieldBuffer textField;
    
    /** Button panel for ok and cancel. */
    private ButtonPanel buttonPanel;
    
    /** User cancelled this dialog. */
    private boolean cancelled;
    
    /**
     * getValue passes this string to Integer.parseInt, so it must hold an int literal or the call
     * throws NumberFormatException.
     */
    String value = "";

    /** Decoded strings. */
    private static final String[] strings = initStrings();
    
    /**
     * Constructor
     */
    public NumberEntryDialog() {

        // super must be the first statement, so the title comes from the static strings array,
        // which is filled before any constructor runs.
        super(AlignIRApp.getMainFrame(), strings[3]);
        buildLayout();
        setResizable(false);
        setLocationRelativeTo(AlignIRApp.getMainFrame());

    }
    
    /**
     * GUI builder
     */
    private void buildLayout() {

        // create text field and add listener
        textField = new FieldBuffer(6);
        textField.getDocument().addDocumentListener(new NumberFieldListener(this));
        
        // create button panel
        JRootPane rootPane = getRootPane();
        NumberOkAction okListener = new NumberOkAction(this);
        NumberCancelAction cancelListener = new NumberCancelAction(this);
        buttonPanel = new ButtonPanel(rootPane, okListener,
            cancelListener, strings[1], strings[2]);
        buttonPanel.setPrimaryEnabled(false);
        
        // add components to content pane
        Container container = getContentPane();
        container.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridheight = 1;
        c.gridwidth = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.gridx = GridBagConstraints.RELATIVE;
        // gridy 0 with a RELATIVE gridx places the label and the field side by side on the first
        // row.
        c.gridy = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        c.insets.top = 15;
        c.insets.bottom = 15;
        c.insets.right = 5;
        c.insets.left = 15;
        container.add(new JLabel(strings[0]), c);
        // GridBagLayout copies the constraints on each add, so changing c here does not affect the
        // label. The label gets insets of 15 left and 5 right, and the field gets 5 left and 15
        // right. That gives 15-pixel outer margins and a 10-pixel gap between them.
        c.insets.right = 15;
        c.insets.left = 5;
        container.add(textField, c);
        buttonPanel.addTo(container);

        updateOkState();
        pack();
        addWindowListener(new NumberEntryWindowListener(this));
        
    }
    
    /**
     * User cancelled this dialog.
     */
    public boolean isCancelled() {
        return cancelled;
    }
    
    /**
     * Shows dialog and clears the cancelled flag.
     */
    @Override
    public void show() {
        // Selecting all before showing means typing replaces the previous entry. Resetting
        // cancelled stops an earlier escape from carrying into this showing.
        textField.requestFocus();
        textField.selectAll();
        cancelled = false;
        super.show();
    }
    
    /**
     * Marks the dialog cancelled and closes it.
     */
    @Override
    protected void onEscape() {
        // The flag is set before dispose so that code checking isCancelled after the dialog closes
        // sees it.
        cancelled = true;
        dispose();
    }
    
    /**
     * Returns the text component (if any) of this dialog
     * corresponding to the key, or null if no component exists.
     */
    @Override
    protected JTextComponent getTextComponent(int key) {

        boolean digitsPlayer = (key == 0);
        boolean precisionDialog = (key == 1);
        boolean playersFrame = (key == 3);
        // The field is returned only while it has focus and only for keys 0, 1 or 3. Key 2, any
        // other key, or an unfocused field gives null.
        if (textField.hasFocus() &&
            (digitsPlayer || precisionDialog || playersFrame)) {
                return textField;
        } else
            return null;
    } 
    
    /**
     * Enables the ok button only if the text field has input.
     */
    final void updateOkState() {
        boolean enable = !(textField.getText().equals(""));
        buttonPanel.setPrimaryEnabled(enable);
    }
    
    /**
     * @return the entered value parsed as an int
     */
    public int getValue() {
        return Integer.parseInt(value);
    }
    /**
     * Returns string unobfuscated.
     */
    private static String charsToString(int iv, char[] cA) {
        int length = cA.length;
        // The same in-place, position-mod-7 XOR as the other dialogs, with this class's own
        // constants. For example, index 9 is case 2, so its mask is iv ^ 117.
        for (int i = 0; i < length; i++) {
            switch (i % 7) {
                case 0:
                    cA[i] = (char)(cA[i] ^ (iv ^ 57));
                    break;
                case 1:
                    cA[i] = (char)(cA[i] ^ (iv ^ 116));
                    break;
                case 2:
                    cA[i] = (char)(cA[i] ^ (iv ^ 117));
                    break;
                case 3:
                    cA[i] = (char)(cA[i] ^ (iv ^ 120));
                    break;
                case 4:
                    cA[i] = (char)(cA[i] ^ (iv ^ 79));
                    break;
                case 5:
                    cA[i] = (char)(cA[i] ^ (iv ^ 12));
                    break;
                default:
                    cA[i] = (char)(cA[i] ^ (iv ^ 50));
                    break;
            }
        }
        return new String(cA).intern();
    }
    
    private static char[] splitChars(String s) {
        char[] cA = s.toCharArray();
        // single characters get an extra mask
        if (cA.length < 2) {
            // A one-character array gets the extra XOR with 50, the constant the default case
            // (position 6 mod 7) uses.
            cA[0] = (char)(cA[0] ^ 50);
        }
        return cA;
    }
    
    /**
     * Each packed string is read as chunks. The first chunk's length is the starting charCount,
     * and the character after each chunk holds the next length. For example, with charCount 20, j
     * goes from -1 to 0, the code takes substring(0, 20), and j becomes 20. If more remains,
     * charAt(20) is the next length and the next j++ skips past it to 21. Chunks from the first
     * string use iv 63, those from the second use iv 39, and they fill strings in order.
     */
    private static String[] initStrings() {
        String[] strings = new String[4];
        int i = 0;
        String s;
        String sArray = "";
        int sLength = sArray.length();
        int charCount = 20;
        int j = -1;
        // first packed string, chunk lengths stored between chunks
        if (sLength > 0) while (true) {
            j++;
            s = sArray.substring(j, j + charCount);
            strings[i++] = charsToString(63, splitChars(s));
            if ((j += charCount) >= sLength)
                break;
            charCount = sArray.charAt(j);
        }
        // second packed string
        sArray = "";
        sLength = sArray.length();
        charCount = 6;
        j = -1;
        if (sLength > 0) while (true) {
            j++;
            s = sArray.substring(j, j + charCount);
            strings[i++] = charsToString(39, splitChars(s));
            if ((j += charCount) >= sLength)
                break;
            charCount = sArray.charAt(j);
        }
        return strings;
    }
}
