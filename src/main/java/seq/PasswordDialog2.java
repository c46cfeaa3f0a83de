/*
 * Builds a modal, non-resizable password prompt whose title, message text, labels and button
 * captions all come from the static messages array, filled once when the class initialises by
 * XOR-decoding length-prefixed strings. The constructor picks the title and message from the
 * confirm flag and RuntimeState.flags(), then lays out the components, packs and centres the
 * window. The value and confirmed fields are read through the two accessors; ActionHandler2 and
 * CancelHandler receive this dialog.
 */
package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.Platform;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

/**
 * A dialog that prompts for a password.
 */
public class PasswordDialog2 extends ShortcutDialog
{
    /**
     * The static messages array is filled during class initialisation, before any instance field
     * initialiser runs, so indexing it here is valid.
     */
    private JLabel         label      = SwingFactory.createLabel(messages[3], 'N');
    JPasswordField         passwordField = new JPasswordField();
    private JTextArea      messageArea = new JTextArea();
    JCheckBox              showCheckBox = SwingFactory.createCheckBox(messages[0], false, 's');

    String  value;
    boolean confirmed = false;

    int mode;

    PasswordDialog2(boolean confirm, int mode)
    {
        int[] flags = RuntimeState.flags();
        this.mode = mode;
        configureMessage(confirm);
        // Index 1 is used only when confirm is true and flags is null; every other case uses index
        // 4. The message at 51 follows the same rule with indexes 2 and 7.
        String title = (confirm ? ((flags != null) ? messages[4] : messages[1]) : messages[4]);
        setTitle(title);
        layoutComponents();
        setResizable(false);
        setModal(true);
        // Runs after layoutComponents has called pack, so the window is centred using its final
        // size.
        WindowUtils.centerWindow(this);
    }

    private void configureMessage(boolean confirm)
    {
        messageArea.setEditable(false);
        int[] flags = RuntimeState.flags();
        String info = (confirm ? ((flags != null) ? messages[7] : messages[2]) : messages[7]);
        messageArea.setRows(3);
        // The text area is 55 columns wide on macOS and 35 elsewhere; with three rows and word
        // wrap this sets the dialog's preferred width.
        int columns = (Platform.isMac() ? 55 : 35);
        messageArea.setColumns(columns);
        messageArea.setText(info);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);
        // Without opacity the area takes the dialog background, so the read-only text looks like a
        // label.
        messageArea.setOpaque(false);
        label.setLabelFor(passwordField);
    }

    private void layoutComponents()
    {
        Container pane = getContentPane();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints g = new GridBagConstraints();
        g.anchor  = GridBagConstraints.WEST;
        g.weightx = 1.0;
        g.weighty = 1.0;
        g.fill    = GridBagConstraints.BOTH;
        g.gridwidth  = GridBagConstraints.REMAINDER;
        // The message spans the full width and three grid rows; the extra 10 pixels of bottom
        // inset are removed again at 77, so only the message gets that gap.
        g.gridheight = 3;
        g.insets.left  = 5;
        g.insets.right = 5;
        g.insets.bottom += 10;
        pane.add(messageArea, g);
        g.insets.bottom -= 10;
        g.gridheight = 1;
        g.fill    = GridBagConstraints.NONE;
        g.weightx = 0.0;
        g.gridwidth = 1;
        pane.add(label, g);
        // After a REMAINDER component the next one starts a new row, so the field fills the rest
        // of the label's row and the checkbox gets its own row.
        g.gridwidth = GridBagConstraints.REMAINDER;
        g.weightx = 1.0;
        g.fill    = GridBagConstraints.HORIZONTAL;
        pane.add(passwordField, g);
        pane.add(showCheckBox, g);
        String primaryText = messages[6];
        String secondaryText = messages[5];
        new ButtonPanel(getRootPane(),
            new ActionHandler2(this, null),
            new CancelHandler(this, null), primaryText, secondaryText)
        .addTo(pane);
        pack();
    }
    
    // Accessors

    /** Returns the entered password.
     */
    public String getValue()
    {
        // Null until something assigns value.
        return value;
    }

    /** Returns whether the dialog was confirmed.
     */
    public boolean isConfirmed()
    {
        return confirmed;
    }

    private static final String[] messages;

    static
    {
        String[] decoded = new String[8];
        int index = 0;
        String source = "";
        int length = ""
                .length();
        char count = '\r';
        int pos = -1;
        // Each entry is preceded by its length character; count holds the length of the first
        // entry, and pos moves past each length character before reading.
        if (length > 0) outer:
        while (true)
        {
            int key = 70;
            pos++;
            String part = source.substring(pos, pos + count);
            int phase = -1;
            while (true)
            {
                String text = xorDecode(key, toXorChars(part));
                switch (phase)
                {
                    // Entries of the second block land here until its end, which leaves both
                    // loops.
                    case 0:
                        decoded[index++] = text;
                        if ((pos += count) < length)
                        {
                            count = source.charAt(pos);
                            break;
                        }
                        break outer;

                    // The first block is decoded with key 70; when it runs out, source, length,
                    // count and pos are reset to the second block, and decoding continues below
                    // with key 56.
                    default:
                        decoded[index++] = text;
                        if ((pos += count) < length)
                        {
                            count = source.charAt(pos);
                            continue outer;
                        }
                        source = "";
                        length = ""
                                .length();
                        count = '\f';
                        pos = -1;
                        break;
                }
                // the second block of constants uses another key
                key = 56;
                pos++;
                part = source.substring(pos, pos + count);
                phase = 0;
            }
        }
        messages = decoded;
    }

    private static final int baseModulus = 7;
    
    /**
     * Turns an encoded constant into a character array.
     */
    private static char[] toXorChars(String str)
    {
        char[] chars = str.toCharArray();
        // A one-character entry gets an extra XOR with 0x6b before xorDecode; the array is changed
        // in place.
        if (chars.length < 2) chars[0] ^= 0x6b;
        return chars;
    }
    
    /**
     * Decodes a string constant.
     */
    private static String xorDecode(int key, char[] xorChars)
    {
        for ( int i = 0, len = xorChars.length; i < len; i++)
        {
            char[] arrayValue = xorChars;
            int   intValue   = key;
            int   intOffset  = i;
            int   mask;
            
            // The mask repeats every seven characters, and each character is XORed with key ^
            // mask; for key 70 at i = 0 that is 70 ^ 84 = 18.
            switch( i % baseModulus )
            {
                case 0:
                    mask = 84;
                    break;
                
                case 1:
                    mask = 73;
                    break;

                case 2:
                    mask = 125;
                    break;

                case 3:
                    mask = 39;
                    break;

                case 4:
                    mask = 10;
                    break;

                case 5:
                    mask = 95;
                    break;

                default:
                    mask = 107;
                    break;
            }
            arrayValue[intOffset] ^= (intValue ^ mask);
        }

        // Interning returns the pooled instance, so equal decoded strings share one object.
        return new String(xorChars).intern();
    }
    
    
}
