/*
 * Dialog that asks the user for a single line of text and shows a message built from the user's
 * name and stored strings. Building the layout in the constructor connects a document listener on
 * the name field and primary and cancel actions on a ButtonPanel, each given the dialog itself.
 * The primary button is enabled only while the trimmed field text is non-empty. Callers read
 * getResult and isInputValid once the dialog has been shown.
 */
package seq;

import java.awt.Container;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.WindowUtils;

//==========================================================================
/**
 * Gets a line of text from the user.
 */
public class TextInputDialog extends ShortcutDialog
//==========================================================================
{

    /**
     * These fields are package-visible, so other classes in seq can change them; otherwise
     * getResult returns an empty string and isInputValid returns true.
     */
    boolean valid = true;
    boolean changed = false;
    String result = "";

    //--------------------
    /** Constructor. */
    public TextInputDialog()
    //--------------------
    {
        // The layout has to be built before setVisible, so the dialog is packed and centered
        // before it appears.
        super(Application.getMainFrame(), strings[5], true);
        buildLayout();
        setResizable(false);
        WindowUtils.centerOnScreen(this);
        setVisible(true);
    }

    //--------------------
    /** Builds the GUI layout. */
    private void buildLayout()
    //--------------------
    {
        Container contentPane = getContentPane();
        contentPane.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // The same constraints object is reused for every component, so REMAINDER puts each one on
        // a row of its own, and any setting made later, such as ipadx, also applies to everything
        // added after it.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets.top = 5;
        gbc.insets.bottom = 5;
        gbc.insets.left = 5;
        gbc.insets.right = 5;

        String message = Application.getUserName() + strings[4] + strings[0] + strings[1];

        JTextArea explainLabel = new JTextArea();
        explainLabel.setLineWrap(true);
        explainLabel.setWrapStyleWord(true);
        explainLabel.setOpaque(false);
        explainLabel.setText(message);
        explainLabel.setRows(4);
        explainLabel.setEditable(false);
        contentPane.add(explainLabel, gbc);

        gbc.gridheight = 1;
        JLabel label = new JLabel(strings[6]);
        contentPane.add(label, gbc);
        
        // The font is copied from the label so the read-only text area renders like label text.
        Font labelFont = label.getFont();
        if (labelFont != null)
            explainLabel.setFont(labelFont);

        // The extra 150 pixels of internal padding widen the text field, which would otherwise be
        // sized from its short initial text.
        gbc.ipadx = 150;
        nameField = new JTextField();
        // initialText is static, so every dialog starts from the same shared value; the static
        // initializer resets it to an empty string.
        nameField.setText(initialText);
        contentPane.add(nameField, gbc);
        nameField.getDocument().addDocumentListener(new NameDocumentListener(this));

        ResolveHostListener listener =
        new ResolveHostListener(this);

        CancelAction11 cancelAction =
        new CancelAction11(this);

        String primaryString = strings[2];
        String secondaryString = strings[3];

        buttonPanel = new ButtonPanel(getRootPane(), listener,
                                      cancelAction, primaryString, secondaryString);
        // updateButtons reads buttonPanel, so it can only run after the panel exists; this sets
        // the primary button's starting state from the initial text.
        updateButtons();
        buttonPanel.addTo(contentPane);

        pack();
    }

    //--------------------
    /** Enables the primary button only when a name has been entered. */
    final void updateButtons()
    //--------------------
    {
        // The text is trimmed, so a field holding only spaces leaves the primary button disabled.
        String dirName = nameField.getText().trim();
        buttonPanel.setPrimaryEnabled(dirName.length() > 0);
    }

    //--------------------
    public String getResult()
    //--------------------
    {
        return result;
    }

    //--------------------
    public boolean isInputValid()
    //--------------------
    {
        return valid;
    }

    JTextField nameField;
    private ButtonPanel buttonPanel;

    static String initialText = "";

    /** Decoded string constants. */
    private final static String[] strings;

    static
    {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int length = data.length();
        int chunk = 14;
        int pos = -1;
        int seed = 53;
        boolean second = false;
        // Chunks are read one after another, each length taken from the character following the
        // previous chunk, and a second data string with its own seed is read after the first.
        if (length > 0) while (true)
        {
            String part = data.substring(++pos, pos + chunk);
            decoded[count++] = decode(seed, toChars(part));
            if ((pos += chunk) < length)
            {
                chunk = data.charAt(pos);
                continue;
            }
            if (second)
                break;
            data = "";
            length = data.length();
            chunk = 20;
            pos = -1;
            seed = 97;
            second = true;
        }
        strings = decoded;
        initialText = "";
    }

    //--------------------
    private static char[] toChars(String s)
    //--------------------
    {
        char[] chars = s.toCharArray();
        // A one-character chunk gets an extra XOR with 0x5e before decode.
        if (chars.length < 2)
            chars[0] ^= 0x5e;
        return chars;
    }

    //--------------------
    /** Decodes a stored string constant. */
    private static String decode(int seed, char[] chars)
    //--------------------
    {
        // The seed is XORed with a mask that cycles every seven characters, and the result is
        // XORed into each character.
        for (int n = 0; n < chars.length; n++)
        {
            int mask;
            switch (n % 7)
            {
                case 0: mask = 117; break;
                case 1: mask = 111; break;
                case 2: mask = 69; break;
                case 3: mask = 10; break;
                case 4: mask = 52; break;
                case 5: mask = 14; break;
                default: mask = 94; break;
            }
            chars[n] = (char) (chars[n] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }
}
