/*
 * Shows a modal dialog where the user picks a source for a Filter: the supplied items, an integer
 * typed into one field, or text typed into another. Each source has a radio button in one shared
 * group. The constructor builds the layout and preselects a choice using the static lastIntValue
 * and lastTextValue, which all instances share, so a later dialog reopens with the previous
 * entries. checkInput checks the integer choice and warns on bad input. applySelection then builds
 * the matching Filter, which getSource returns; it parses the integer with no fallback, so it
 * expects checkInput to have returned true first.
 */
package seq;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import seq.app.AlignIRApp;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.FieldBuffer;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

public class SourceChoiceDlg extends ShortcutDialog
{
    private JRadioButton vectorRadio;
    JRadioButton intRadio;
    JRadioButton textRadio;
    JTextField intField;
    JTextField textField;
    /**
     * Starts true and is read through isAccepted; being package-private, any code in seq can
     * change it.
     */
    boolean accepted = true;
    /**
     * Shared by every dialog: the integer field is prefilled from it and applySelection overwrites
     * it after a successful parse.
     */
    private static int lastIntValue;
    private static String lastTextValue;
    /**
     * Stays null until applySelection assigns one of the three Filter kinds.
     */
    private Filter source;
    /**
     * May be null; initComponents treats null the same as an empty vector.
     */
    private Vector items;
    private static final String[] labels;

    // Decodes the label strings and sets the initial remembered values.
    static
    {
        final String[] decoded = new String[10];
        int count = 0;
        // The loop runs only when data has characters; each chunk's length is read from the
        // character just before that chunk in data.
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\n';
        int pos = -1;
        if (dataLength > 0) outer:
        while (true)
        {
            int key = 66;
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true)
            {
                // The first chunk is decoded with key 66 and every later chunk with key 81, as set
                // further down.
                final String value = decode(key, unmask(chunk));
                switch (stage)
                {
                    case 0:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((pos += chunkLength) < dataLength)
                        {
                            chunkLength = data.charAt(pos);
                            continue outer;
                        }
                        data = "";
                        dataLength = "".length();
                        chunkLength = ')';
                        pos = -1;
                        break;
                }
                key = 81;
                pos++;
                chunk = data.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        labels = decoded;
        // This is the value shown in the integer field when no integer has been accepted yet.
        lastIntValue = 10;
        lastTextValue = "";
    }

    public SourceChoiceDlg(final Frame frame, final Vector items) {
        super(frame, Messages.getString(Messages.SOURCE_CHOICE_TITLE), true);
        this.items = items;
        this.initComponents();
        WindowUtils.centerOn(this, frame);
    }

    private void initComponents() {
        final Container contentPane = this.getContentPane();
        contentPane.setLayout(new GridBagLayout());
        final GridBagConstraints constraints = this.defaultConstraints();
        // A null items vector counts as zero items, which disables the items choice in addChoices.
        final int itemCount = (this.items == null) ? 0 : this.items.size();
        final JPanel outerPanel = new JPanel();
        outerPanel.setLayout(new GridBagLayout());
        contentPane.add(outerPanel, constraints);
        final JPanel choicePanel = new JPanel(new GridBagLayout());
        this.addChoices(choicePanel, itemCount);
        outerPanel.add(choicePanel, constraints);
        final OkListener okListener = new OkListener(this);
        final CancelListener cancelListener = new CancelListener(this);
        new ButtonPanel(this.getRootPane(), okListener, cancelListener).addTo(contentPane);
        // pack sizes the dialog to its contents before resizing is turned off, so the size stays
        // fixed at the packed layout.
        this.pack();
        this.setResizable(false);
    }

    private void addChoices(final JPanel panel, final int itemCount) {
        final GridBagConstraints constraints = this.defaultConstraints();
        final int mode = AppState.mode();
        final RadioItemListener radioItemListener = new RadioItemListener(this);
        final ButtonGroup buttonGroup = new ButtonGroup();
        this.vectorRadio = SwingFactory.createRadioButtonWithListener(SourceChoiceDlg.labels[9], 'm', SourceChoiceDlg.labels[3], radioItemListener);
        buttonGroup.add(this.vectorRadio);
        panel.add(this.vectorRadio, constraints);
        // With no items, an indented label is added below the items radio, and both are disabled
        // so that choice cannot be picked.
        if (itemCount < 1) {
            final int left = constraints.insets.left;
            constraints.insets.left = 30;
            final JLabel label = new JLabel(SourceChoiceDlg.labels[1]);
            panel.add(label, constraints);
            this.vectorRadio.setEnabled(false);
            label.setEnabled(false);
            // The constraints object is reused for the panels added next, so the original left
            // inset must be put back.
            constraints.insets.left = left;
        }
        panel.add(this.createIntPanel(buttonGroup, radioItemListener), constraints);
        final JPanel textPanel = this.createTextPanel(buttonGroup, radioItemListener);
        panel.add(textPanel, constraints);
        // Preselection order: remembered text first, then items if any exist, then the integer.
        // With mode 0 the first match returns. With any other mode every branch falls through, and
        // because the ButtonGroup keeps only one button selected, the integer radio ends up
        // selected.
        if (lastTextValue != null && lastTextValue.length() > 0) {
            this.textRadio.setSelected(true);
            WindowUtils.focusAndSelect(this.textField);
            if (mode == 0) {
                return;
            }
        }
        if (itemCount >= 1) {
            this.vectorRadio.setSelected(true);
            if (mode == 0) {
                return;
            }
        }
        this.intRadio.setSelected(true);
        WindowUtils.focusAndSelect(this.intField);
    }

    private JPanel createIntPanel(final ButtonGroup buttonGroup, final RadioItemListener radioItemListener) {
        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = this.defaultConstraints();
        // gridx -1 is GridBagConstraints.RELATIVE, so each component is placed to the right of the
        // previous one in row 0. Anchor 17 is WEST and fill 0 is NONE.
        constraints.gridx = -1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = 17;
        constraints.weightx = 0.0;
        constraints.fill = 0;

        this.intRadio = SwingFactory.createRadioButtonWithListener(SourceChoiceDlg.labels[0], 'e', SourceChoiceDlg.labels[7], radioItemListener);

        buttonGroup.add(this.intRadio);

        panel.add(this.intRadio, constraints);

        (this.intField = new FieldBuffer(4)).setText("" + SourceChoiceDlg.lastIntValue);

        this.intField.setEditable(true);

        panel.add(this.intField, constraints);

        final JLabel label = new JLabel(SourceChoiceDlg.labels[4]);
        // Only the trailing label gets weight and horizontal fill (2), so it takes the spare width
        // and keeps the radio and field packed to the left.
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(label, constraints);
        return panel;
    }

    private JPanel createTextPanel(final ButtonGroup buttonGroup, final RadioItemListener radioItemListener) {
        final JPanel panel2 = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = this.defaultConstraints();

        // Uses the same row layout as createIntPanel, but with no trailing label after the
        // 15-column text field.
        constraints.gridx = -1;
        constraints.gridy = 0;
        constraints.insets = new Insets(0, 0, 0, 0);
        constraints.anchor = 17;
        constraints.weightx = 0.0;
        constraints.fill = 0;

        this.textRadio = SwingFactory.createRadioButtonWithListener(SourceChoiceDlg.labels[6], 'n', SourceChoiceDlg.labels[2], radioItemListener);

        buttonGroup.add(this.textRadio);

        panel2.add(this.textRadio, constraints);

        (this.textField = new JTextField(15)).setText(SourceChoiceDlg.lastTextValue);

        this.textField.setEditable(true);

        panel2.add(this.textField, constraints);

        return panel2;
    }

    public Filter getSource() {
        return this.source;
    }

    public boolean isAccepted() {
        return this.accepted;
    }

    final boolean checkInput() {
        try {
            // Choosing the items source needs no checking, because that radio is disabled whenever
            // there are no items.
            if (this.vectorRadio.isSelected()) {
                return true;
            }
        }
        catch (RuntimeException ex) {
            throw passThrough(ex);
        }
        if (this.intRadio.isSelected()) {
            Component toFocus = null;
            final String s = this.intField.getText();
            String warning = null;
            // The integer must parse and be at least 2. For example, "3" passes, while "1", "abc"
            // or " 5" warn: parseInt does not trim, so " 5" throws and lands in the catch below.
            if (s == null || s.trim().length() < 1) {
                warning = SourceChoiceDlg.labels[8];
                toFocus = this.intField;
            }
            else {
                try {
                    if (Integer.parseInt(s) < 2) {
                        warning = SourceChoiceDlg.labels[8];
                        toFocus = this.intField;
                    }
                }
                catch (RuntimeException ex2) {
                    warning = SourceChoiceDlg.labels[8];
                    toFocus = this.intField;
                }
            }
            if (warning == null) {
                return true;
            }
            this.showWarning(warning);
            // toFocus is set together with warning in every branch, so it is non-null here.
            toFocus.requestFocusInWindow();
            return false;
        }
        // A text choice is accepted without any check, including an empty field.
        return true;
    }

    private void showWarning(final String msg) {
        final String title = SourceChoiceDlg.labels[5];
        new WarningDlg(AlignIRApp.getMainFrame(), title, msg, 0, false);
    }

    final void applySelection() {
        final int n = AppState.mode();
        try {
            if (this.intRadio.isSelected()) {
                // This parse is not guarded here; a non-numeric field throws
                // NumberFormatException, which is rethrown unchanged.
                final int value = Integer.parseInt(this.intField.getText());
                this.source = new NthFilter(value);
                // The value is remembered only after NthFilter is built, so a failed parse leaves
                // the previous value in place.
                SourceChoiceDlg.lastIntValue = value;
                if (n == 0) {
                    return;
                }
            }
            if (this.textRadio.isSelected()) {
                // The stored text makes the next dialog preselect the text choice in addChoices.
                SourceChoiceDlg.lastTextValue = this.textField.getText();
                this.source = new TextFilter(SourceChoiceDlg.lastTextValue);
                if (n == 0) {
                    return;
                }
            }
            // This line is reached when neither earlier branch returned. With mode 0 that means
            // the items choice was selected.
            this.source = new ItemsFilter(this.items);
        }
        catch (RuntimeException ex) {
            throw passThrough(ex);
        }
    }

    /**
     * Returns its argument unchanged, so throw passThrough(ex) rethrows the original exception
     * with its stack trace.
     */
    private static RuntimeException passThrough(final RuntimeException ex) {
        return ex;
    }

    /**
     * Only a one-character input is changed, with its single char XORed with 5; a longer input is
     * returned as its plain char array.
     */
    private static char[] unmask(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 5;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ mask, where mask repeats every seven positions. For
     * example, index 8 gives 8 % 7 = 1, so mask is 109. With key 66 at index 0, the char is XORed
     * with 66 ^ 8 = 74. The result is interned, so equal strings share one instance.
     */
    private static String decode(final int key, final char[] chars) {
        final int length = chars.length;
        for (int index = 0; index < length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 8;
                    break;
                case 1:
                    mask = 109;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 17;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 103;
                    break;
                default:
                    mask = 5;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
