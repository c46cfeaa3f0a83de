package seq;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.Border;

import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

/**
 * Dialog for entering a name. The name can be checked against a list of known
 * names.
 */
public class InputDialog extends ShortcutDialog {

    /**
     * Known names the input is checked against.
     */
    private String[] knownNames;
    /**
     * Input text field for entering the name.
     */
    JTextField inputField;
    /**
     * Panel with command buttons.
     */
    private ButtonPanel buttonPanel;
    /**
     * Input name.
     */
    String result = null;
    /**
     * TRUE if the dialog was cancelled. FALSE, by default.
     */
    boolean cancelled = false;
    /**
     * Set when the dialog is finished.
     */
    boolean finished = false;
    /**
     * Title text.
     */
    private final String titleText;
    /**
     * Help text.
     */
    private final String helpText;
    /**
     * Label for the input name.
     */
    private final String fieldLabelText;

    protected Border border;

    private static final String[] strings;

    static {
        String[] values = new String[5];
        int index = 0;

        String key;
        int step, size, offset;

        key = "";
        if (key.length() > 0) for (offset = -1, step = 4, size = key.length();;) {
            offset++;
            String str = decodeString(1, decodeChars(key.substring(offset, offset + step)));

            values[index++] = str;

            offset += step;
            if (offset >= size) {
                break;
            }
            step = key.charAt(offset);
        }

        key = "";
        if (key.length() > 0) for (offset = -1, step = 6, size = key.length();;) {
            offset++;
            String str = decodeString(29, decodeChars(key.substring(offset, offset + step)));

            values[index++] = str;

            offset += step;
            if (offset >= size) {
                break;
            }
            step = key.charAt(offset);
        }

        strings = values;
    }

    /**
     * Creates a new name entry dialog.
     * 
     * @param owner
     *            the parent dialog
     * @param chName
     *            message shown below the input field
     * @param names
     *            list of existing/known names.
     */
    public InputDialog(JDialog owner, String chName, String[] names) {
        super(owner, strings[1], true);
        titleText = strings[3];
        helpText = strings[0];
        fieldLabelText = strings[4];

        border = BorderFactory.createEtchedBorder();
        this.knownNames = names;
        buildLayout(chName);
    }

    private void buildLayout(String chName) {

        Container pane = getContentPane();
        addWindowListener(new InputDialogListener(this));
        pane.setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        JLabel l1 = SwingFactory.createLabel(fieldLabelText, 'L');
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridwidth = 1;
        gridBagConstraints.gridheight = 1;
        gridBagConstraints.insets = new Insets(5, 5, 0, 0);
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        pane.add(l1, gridBagConstraints);

        EscapeCloseAction escAction = new EscapeCloseAction(this,
                getRootPane());
        NameEntryAction enterAction = new NameEntryAction(this);
        inputField = new JTextField(15);
        inputField.setToolTipText(strings[2]);
        l1.setLabelFor(inputField);
        inputField.getDocument()
                .addDocumentListener(new FilterUpdateListener(this));
        inputField.addActionListener(enterAction);
        gridBagConstraints.gridx = 1;
        gridBagConstraints.insets = new Insets(5, 0, 0, 5);
        pane.add(inputField, gridBagConstraints);

        JLabel message = SwingFactory.createLabel(chName, 'i');
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets = new Insets(5, 5, 5, 5);
        pane.add(message, gridBagConstraints);

        buttonPanel = new ButtonPanel(getRootPane(), enterAction, escAction,
                strings[0], strings[3]);
        buttonPanel.setPrimaryEnabled(false);
        buttonPanel.addTo(getContentPane());

        pack();
        setResizable(false);
        WindowUtils.position(this);
    }

    /**
     * Returns the input name.
     * 
     * @return input name, null if dialog is cancelled.
     */
    public String getResult() {
        if (isAccepted() == true) {
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns TRUE when the dialog was not cancelled.
     * 
     * @return TRUE when user selects OK option, FALSE user cancels the option.
     */
    public boolean isAccepted() {
        return !cancelled;
    }

    /**
     * Returns true when the dialog is finished.
     * 
     * @return true when the dialog is finished
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Whenever change occurs in the input text field, this function will be
     * called to change the state of the OK button. OK button will be enabled
     * when some name is there in text field and disabled when nothing is
     * provided.
     */
    final void refreshOkState() {

        boolean name = !inputField.getText().equals("");
        buttonPanel.setPrimaryEnabled(name);
    }

    /**
     * Returns this dialog.
     * 
     * @return this dialog
     */
    final JDialog getDialog() {
        return this;
    }

    /**
     * Returns true when a given name is in names list. This is for validating
     * the input name.
     * 
     * @param name
     *            the name to look up
     * @return true when a given name is in names list.
     */
    boolean isKnown(String name) {
        String agentOwner = ReportPanel2.getTitle();
        if (knownNames == null) {
            return false;
        }
        for (String string : knownNames) {
            boolean equals = string.equals(name);
            if (agentOwner != null) {
                return equals;
            }
            if (equals == true) {
                return true;
            }
            if (agentOwner != null) {
                break;
            }
        }
        return false;
    }

    private static char[] decodeChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 'P';
        }
        return chars;
    }

    private static String decodeString(final int key, char[] data) {
        int seq = key, idx, idx2;

        for (idx = 0, idx2 = data.length; idx2 > idx; idx++) {
            switch (idx % 7) {
            case 0: {
                data[idx] ^= seq ^ 82;
                break;
            }
            case 1: {
                data[idx] ^= seq ^ 20;
                break;
            }
            case 2: {
                data[idx] ^= seq ^ 1;
                break;
            }
            case 3: {
                data[idx] ^= seq ^ 33;
                break;
            }
            case 4: {
                data[idx] ^= seq ^ 21;
                break;
            }
            case 5: {
                data[idx] ^= seq ^ 117;
                break;
            }
            default: {
                data[idx] ^= seq ^ 80;
                break;
            }
            }
        }
        String decoded;

        decoded = new String(data).intern();

        return decoded;
    }

}
