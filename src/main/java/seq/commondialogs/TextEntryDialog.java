/*
 * Lets the user either type text to become a sequence or take the entries a ClipboardReader holds.
 * A modal dialog places an input panel above an info panel. The info panel describes those
 * entries, or explains why there are none. The check box sets cached and rebuilds the info panel.
 * getResults then returns either the reader's entries or one Sequence made from the typed text.
 * Cancel and the window close button both go through close. All visible text comes from labels,
 * which the static initializer fills before any instance exists.
 */
package seq.commondialogs;

import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import seq.Sequence;
import seq.utilities.ClipboardReader;
import seq.utilities.Platform;
import seq.utilities.SwingFactory;
import seq.utilities.WindowUtils;

/**
 * Dialog in which text is typed in as a sequence, or the entries read by the
 * clipboard reader are taken instead.
 */
public class TextEntryDialog extends ShortcutDialog {
    private JPanel infoPanel;
    private JPanel inputPanel;
    JTextField textField;
    JCheckBox optionBox;
    /**
     * True while the check box is selected, meaning the reader's entries are taken. It decides
     * what getResults returns, whether close clears the reader, and what hasValidResults accepts.
     */
    boolean cached;
    /**
     * Entries read from the reader on each populateInfo call. They are set to null again by close.
     */
    Sequence[] results;
    ClipboardReader fileSet = new ClipboardReader();
    /**
     * Only when this and cached are both true does close leave the reader's entries in place.
     */
    boolean keepOpen = false;
    public static boolean debugMode;
    private Insets margins = new Insets(2, 5, 2, 5);

    /**
     * Instantiate a new Text Entry Dialog
     * 
     * @param parent
     *            - the parent of this dialog
     */
    public TextEntryDialog(Frame parent) {
        // The final true makes the dialog modal, and the title comes from labels, so the static
        // initializer must already have run.
        super(parent, labels[16], true);
        initLayout();
        WindowUtils.center(this, parent);
        // The close button does nothing by itself, so closing the window always runs close()
        // through WindowCloser and the reader's entries get cleared.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowCloser());
        // For a modal dialog this call blocks until the dialog is hidden or disposed. Layout,
        // centring and the close listener must therefore all be set before it.
        setVisible(true);
    }

    private void initLayout() {
        Container pane = getContentPane();
        pane.setLayout(new GridBagLayout());
        GridBagConstraints con = newConstraints();
        con.gridx = 0;
        con.gridy = GridBagConstraints.RELATIVE;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.anchor = GridBagConstraints.WEST;
        con.weightx = 1.0;
        con.weighty = 1.0;
        // The input panel is added before the info panel, so inputPanel already exists when
        // fillWithMessage uses its width.
        pane.add(createInputPanel(), con);
        pane.add(createInfoPanel(), con);
        JRootPane root = getRootPane();
        ActionListener confirm = new seq.commondialogs.ConfirmListener(this);
        CancelAction3 cancel = new CancelAction3();
        new ButtonPanel(root, confirm, cancel, labels[10], labels[5]).addTo(pane);
        pack();
    }

    private GridBagConstraints newConstraints() {
        GridBagConstraints con = new GridBagConstraints();
        // Every constraint made here shares this one Insets object. Changing con.insets on any of
        // them changes the margins for all constraints made afterwards.
        con.insets = margins;
        return con;
    }

    private JPanel createInfoPanel() {
        infoPanel = new JPanel(new GridBagLayout());
        infoPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
                .createEtchedBorder(), labels[12]));
        populateInfo();
        return infoPanel;
    }

    private void populateInfo() {
        // The reader is queried again on every call, at construction and on each check-box toggle.
        // The panel shows details when at least one entry exists and a message otherwise.
        this.results = fileSet.getEntries();
        boolean hasResults = results != null && results.length > 0;
        if (hasResults) {
            fillWithDetails(infoPanel, fileSet);
        } else {
            fillWithMessage(infoPanel, fileSet);
        }
    }

    private void fillWithMessage(JPanel infoPanel, ClipboardReader entries) {
        infoPanel.removeAll();
        GridBagConstraints con = newConstraints();
        con.gridx = 0;
        con.gridy = 0;
        con.fill = GridBagConstraints.HORIZONTAL;
        String text = labels[6];
        // Only the first matching reason is appended after labels[6], checked in order: empty
        // clipboard, no text on the clipboard, entries too long, anything else.
        if (entries.isClipboardEmpty())
            text += labels[7];
        else if (!ClipboardReader.hasClipboardText())
            text += labels[2];
        else if (entries.isTooLong())
            text += labels[3];
        else
            text += labels[0];

        int width = Platform.isMac() ? 36 : 26;
        int rows = 9;
        try {
            JTextArea tempArea = new JTextArea(text);
            FontMetrics metrics = tempArea.getFontMetrics(tempArea.getFont());
            int tinyW = metrics.charWidth('i');
            int largeW = metrics.charWidth('M');
            // A proportional font (i narrower than M) sizes the area from the input panel. For
            // example, a 400 px panel with a 10 px M gives 400/10 - 4 = 36 columns, and a 150 px
            // panel gives 11, clamped up to 20. Any failure keeps the platform default of 36 or
            // 26.
            if (tinyW < largeW && inputPanel != null) {
                width = inputPanel.getPreferredSize().width / largeW - 4;
                width = Math.max(20, width);
                width = Math.min(width, 80);
            }
        } catch (Throwable ignored) {
        }
        JTextArea area = new JTextArea(text, rows, width);
        area.setWrapStyleWord(true);
        area.setLineWrap(true);
        // A read-only, disabled area with the panel's background reads like a wrapped label.
        area.setEditable(false);
        area.setBackground(infoPanel.getBackground());
        area.setEnabled(false);
        con.insets.bottom = 5;
        infoPanel.add(area, con);
    }

    private void fillWithDetails(JPanel infoPanel, ClipboardReader entries) {
        infoPanel.removeAll();
        GridBagConstraints con = newConstraints();
        JPanel options = createOptionsPanel();
        // Rows are label/value pairs: labels sit in column 0 with no weight, and values in column
        // 1 with weightx 1 take the spare width. gridy is bumped once per pair, and the options
        // panel spans both columns on the last row.
        con.gridx = 0;
        con.gridy = 0;
        JLabel label0 = new JLabel(labels[9]);
        con.gridx = 0;
        con.gridwidth = 1;
        con.fill = GridBagConstraints.NONE;
        infoPanel.add(label0, con);
        int numEntries = entries.getEntryCount();
        String text = "" + numEntries + " " + entries.getNote() + labels[13]
                + (numEntries == 1 ? "" : "");
        JLabel label1 = new JLabel(text);
        con.gridx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1.00;
        infoPanel.add(label1, con);
        JLabel label2 = new JLabel(labels[8]);
        con.gridx = 0;
        con.gridy++;
        con.weightx = 0.00;
        con.fill = GridBagConstraints.NONE;
        infoPanel.add(label2, con);
        JLabel label2a = new JLabel(entries.getSummary());
        con.gridx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1.00;
        infoPanel.add(label2a, con);
        JLabel label3 = new JLabel(labels[15]);
        con.gridx = 0;
        con.gridy++;
        con.weightx = 0.00;
        con.fill = GridBagConstraints.NONE;
        infoPanel.add(label3, con);
        JLabel label4 = new JLabel(entries.getTotalSize() + labels[4]);
        con.gridx = 1;
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1.00;
        infoPanel.add(label4, con);
        con.gridx = 0;
        con.gridy++;
        con.gridwidth = 2;
        con.insets.top = 5;
        con.insets.bottom = 5;
        con.fill = GridBagConstraints.HORIZONTAL;
        infoPanel.add(options, con);
    }

    private JPanel createOptionsPanel() {
        JPanel optionPanel = new JPanel(new GridBagLayout());
        GridBagConstraints con = newConstraints();
        // The check box is created fresh, and unselected, every time the detail view is rebuilt.
        optionBox = SwingFactory.createCheckBox(labels[14], false, 'F');
        optionBox.setToolTipText(labels[1]);
        optionBox.addActionListener(new TextSourceActionListener());
        con.gridy = 0;
        con.fill = GridBagConstraints.NONE;
        optionPanel.add(optionBox, con);
        con.fill = GridBagConstraints.HORIZONTAL;
        con.weightx = 1.0;
        // An empty panel with weightx 1 soaks up the extra width so the check box stays at the
        // left.
        optionPanel.add(new JPanel(), con);
        return optionPanel;
    }

    private JPanel createInputPanel() {
        inputPanel = new JPanel(new GridBagLayout());
        GridBagConstraints con = newConstraints();
        JLabel label = SwingFactory.createLabel(labels[17], 'N');
        con.gridy = 0;
        con.fill = GridBagConstraints.NONE;
        inputPanel.add(label, con);
        con.gridx = 1;
        con.weightx = 1.0;
        con.fill = GridBagConstraints.HORIZONTAL;
        // Column counts are 32 on Mac and 16 elsewhere.
        int numCols = Platform.isMac() ? 32 : 16;
        textField = new JTextField(numCols);
        inputPanel.add(textField, con);
        // Ties the label's mnemonic N to the text field, so the shortcut moves focus to the field.
        label.setLabelFor(textField);
        return inputPanel;
    }

    /**
     * @return the typed text without leading and trailing white space
     */
    public String getInput() {
        return textField.getText().trim();
    }

    /**
     * Shows a warning for the result; if the result is not valid, the text
     * field gets the focus back with its text selected.
     * 
     * @param result
     *            - the result to warn about
     */
    final void showWarning(ValidationResult result) {
        String title = labels[11];
        String msg = "";
        if (!ValidationResult.isValid(result)) {
            msg += ValidationResult.getMessage(result);
        }
        boolean fatal = false;
        new WarningDlg(this, title, msg, 0, fatal);
        if (!ValidationResult.isValid(result)) {
            textField.requestFocus();
            textField.selectAll();
        }
    }

    /**
     * Returns the reader's entries when they are taken, else one sequence
     * made from the typed text.
     */
    final Sequence[] getResults() {
        if (cached)
            return results;
        // Typed text wins, so any entries held by the reader are cleared first. The raw, untrimmed
        // text is added, followed by 'N'.
        this.fileSet.clearEntries();
        Sequence seq = new Sequence(100);
        seq.add(textField.getText());
        seq.add('N');
        return new Sequence[] { seq };
    }

    /**
     * Clears the reader's entries unless they are kept, drops the results and
     * disposes the dialog.
     */
    final void close() {
        // Reader entries are cleared unless both keepOpen and cached are true. keepOpen is false
        // by default, so normally they are cleared.
        if (!keepOpen || !cached)
            this.fileSet.clearEntries();
        results = null;
        dispose();
    }

    /**
     * @return false when the reader's entries are taken but there is not
     *         exactly one of them
     */
    final boolean hasValidResults() {
        // When the typed text is used, the result is always true. When entries are taken, exactly
        // one is required: three entries give false.
        return (!cached || results.length == 1);
    }

    /**
     * @return true when the typed text names the one entry taken from the
     *         reader, so that it must not be the name of a sequence already there
     */
    final boolean requiresUniqueName() {
        return cached && results != null && results.length == 1;
    }

    private static String unscramble(int key, char[] scrambled) {
        // mod starts at -1 and is incremented before each test, so position i uses tag index i %
        // 7.
        for (int i = 0, mod = -1, n = scrambled.length; i < n; i++) {
            scrambled[i] ^= key ^ (++mod % 7 == 0 ? 0x2D : mod % 7 == 1 ? 0x35
                    : mod % 7 == 2 ? 0x7C : mod % 7 == 3 ? 0x3 : mod % 7 == 4 ? 0x5F
                            : mod % 7 == 5 ? 0x5 : 0x33);
        }
        return new String(scrambled).intern();
    }

    private static char[] toCharBuffer(String scrambled) {
        char[] unscrambled = scrambled.toCharArray();
        // A one-char chunk gets an extra XOR with 0x33 before unscramble applies its own key.
        if (unscrambled.length < 2) {
            unscrambled[0] ^= 0x33;
        }
        return unscrambled;
    }

    private final static String[] labels;
    static {
        // each chunk of the buffer is preceded by its length
        String[] decoded = new String[18];
        // Each chunk is cut at strIdx after the length char is skipped. In the first buffer the
        // first length is 81: chars 0 to 80 are decoded, strIdx becomes 81, and charAt(81) gives
        // the next length. The next chunk then starts at 82.
        int j = 0;
        String workStr = "";
        int bufLen = workStr.length();
        char nextCh = 81;
        int strIdx = -1;
        int bench = 14;
        boolean secondPart = false;
        if (bufLen > 0) while (true) {
            strIdx++;
            String thisPartOfS = workStr.substring(strIdx, strIdx + nextCh);
            decoded[j++] = unscramble(bench, toCharBuffer(thisPartOfS));
            strIdx += nextCh;  // move along in string
            if (strIdx < bufLen) {
                nextCh = workStr.charAt(strIdx);
                continue;
            }
            // After the first buffer runs out, the loop switches once to a second buffer whose
            // first chunk is 24 chars long and whose key is 94. The second time a buffer runs out,
            // the loop ends.
            if (secondPart)
                break;
            // the remaining strings come from a second buffer with another key
            workStr = "";
            bufLen = workStr.length();
            nextCh = 24;
            strIdx = -1;
            bench = 94;
            secondPart = true;
        }
        labels = decoded;
        debugMode = false;
    }

    private class WindowCloser extends WindowAdapter {
        public void windowClosing(WindowEvent arg0) {
            close();
        }
    }

    private class CancelAction3 extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            close();
        }
    }

    private class ConfirmListener extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            // The dialog stays open while hasValidResults is false, such as when several entries
            // are taken.
            if (hasValidResults()) {
                dispose();
            }
        }
    }

    private class TextSourceActionListener implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            JCheckBox box = (JCheckBox) event.getSource();
            // Switching the source rebuilds the info panel from a fresh read of the reader.
            cached = box.isSelected();
            populateInfo();
        }
    }
}
