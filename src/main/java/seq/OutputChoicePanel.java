/*
 * Settings panel where the user picks one of six output modes from radio buttons, one of which
 * pairs with a read-only path field and a browse button for choosing a file. buildUi loads the
 * stored mode and path from Settings into selectedIndex and selectedFile, bindData pushes those
 * into the buttons and field, and validate2 writes the field values back to Settings. browseFile
 * changes selectedFile only when the chooser returns an existing file. All visible texts come from
 * STRINGS, filled once by the static initializer.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.commondialogs.FileChooser;
import seq.utilities.SwingFactory;

public class OutputChoicePanel extends SettingsPanelBase {

    private final String titleText;
    private final String helpText;
    private final String groupTitle;
    private final String labelText;
    private final String firstTip;
    private final String secondLabel;
    private final String thirdLabel;
    private final String fourthLabel;
    private final String fifthLabel;
    private final String sixthLabel;

    private JRadioButton defaultButton;
    private JRadioButton secondButton;
    private JRadioButton thirdButton;
    private JRadioButton fourthButton;
    JRadioButton rawButton;
    private JRadioButton fifthButton;

    private JTextField pathField;
    /**
     * Output mode 0 to 5, matching the button order used by bindData and selectedIndex().
     */
    int selectedIndex;
    /**
     * File chosen for the path mode, or null when none is set.
     */
    File selectedFile;

    /**
     * Texts indexed by position, shared by the constructor, the button builders and browseFile.
     */
    private static final String[] STRINGS;

    // Decodes the panel's texts from two packed string tables.
    static {
        String[] decoded = new String[22];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '3';
        int pos = -1;
        // Each chunk is preceded by one char giving its length; after decoding a chunk, pos jumps
        // past it and the next length char is read, until the table ends.
        if (packedLength > 0) outer: while (true) {
            int key = 120;
            pos++;
            String chunk = packed.substring(pos, pos + chunkLength);
            int stage = -1;
            while (true) {
                String text = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = text;
                        if ((pos += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(pos);
                            continue outer;
                        }
                        // When the first table runs out, the loop switches to a second table,
                        // resets pos and continues decoding into the same array.
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0015';
                        pos = -1;
                        break;
                }
                // Chunks of the second table are decoded with this different key.
                key = 90;
                pos++;
                chunk = packed.substring(pos, pos + chunkLength);
                stage = 0;
            }
        }
        STRINGS = decoded;
    }

    /**
     * Order matters: buildUi must load selectedIndex and selectedFile before bindData reads them,
     * and the buttons must exist before bindData selects them.
     */
    public OutputChoicePanel() {
        titleText = STRINGS[18];
        helpText = STRINGS[4];
        groupTitle = STRINGS[20];
        labelText = STRINGS[13];
        firstTip = STRINGS[15];
        secondLabel = STRINGS[9];
        thirdLabel = STRINGS[6];
        fourthLabel = STRINGS[10];
        fifthLabel = STRINGS[5];
        sixthLabel = STRINGS[16];
        summary = STRINGS[18];
        label = STRINGS[4];
        buildUi();
        GridBagConstraints spot = super.createConstraints();
        JPanel p = new JPanel(new GridBagLayout());
        p.setBorder(new TitledBorder(border, STRINGS[20]));
        p.setToolTipText(STRINGS[2]);
        add(p, spot);
        buildRadioButtons(p);
        bindData();
        // Listeners are added only after bindData, so the initial setSelected calls do not reach
        // RadioModeListener2.
        bindListeners();
        setTitle(STRINGS[21]);
    }

    private void bindListeners() {
        RadioModeListener2 listener = new RadioModeListener2(this);
        defaultButton.addItemListener(listener);
        secondButton.addItemListener(listener);
        thirdButton.addItemListener(listener);
        fourthButton.addItemListener(listener);
        fifthButton.addItemListener(listener);
        rawButton.addItemListener(listener);
    }

    /**
     * Adds the heading label and the six radio buttons in a single ButtonGroup so only one can be
     * selected; the path row holds rawButton.
     */
    private void buildRadioButtons(JPanel parent) {
        GridBagConstraints cons = super.createConstraints();
        Insets insets = new Insets(2, 2, 0, 0);
        cons.insets = insets;
        parent.add(new JLabel(STRINGS[13]), cons);
        ButtonGroup group = new ButtonGroup();
        // The label was already added with a left inset of 2; the buttons added after it get 10
        // and so appear indented.
        insets.left = 10;
        defaultButton = SwingFactory.createRadioButton(STRINGS[15], 'O', STRINGS[3]);
        group.add(defaultButton);
        parent.add(defaultButton, cons);
        secondButton = SwingFactory.createRadioButton(STRINGS[9], 'a', STRINGS[12]);
        group.add(secondButton);
        parent.add(secondButton, cons);
        thirdButton = SwingFactory.createRadioButton(STRINGS[6], 'C', STRINGS[0]);
        group.add(thirdButton);
        parent.add(thirdButton, cons);
        fourthButton = SwingFactory.createRadioButton(STRINGS[10], 'S', STRINGS[8]);
        group.add(fourthButton);
        parent.add(fourthButton, cons);
        // buildPathRow creates rawButton, so it must run before group.add(rawButton), otherwise a
        // null would be added to the group.
        JPanel pathRow = buildPathRow();
        parent.add(pathRow, cons);
        group.add(rawButton);
        fifthButton = SwingFactory.createRadioButton(STRINGS[16], 'D', STRINGS[17]);
        group.add(fifthButton);
        parent.add(fifthButton, cons);
    }

    /**
     * Lays out rawButton, the path field and the browse button in one row; only the field takes
     * extra width, via weightx 1.0 and horizontal fill.
     */
    private JPanel buildPathRow() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints layout = super.createConstraints();
        layout.gridx = GridBagConstraints.RELATIVE;
        layout.gridy = 0;
        layout.insets = new Insets(0, 0, 0, 0);
        layout.anchor = GridBagConstraints.WEST;
        layout.weightx = 0.0;
        layout.fill = GridBagConstraints.NONE;
        rawButton = SwingFactory.createRadioButton(STRINGS[5], 'R', STRINGS[7]);
        panel.add(rawButton, layout);
        pathField = new JTextField(10);
        // The field cannot be typed into, so browseFile is the only way it changes after bindData.
        pathField.setEditable(false);
        layout.weightx = 1.0;
        layout.fill = GridBagConstraints.HORIZONTAL;
        panel.add(pathField, layout);
        JButton browseButton = SwingFactory.createButton(STRINGS[11], 'e', STRINGS[14]);
        layout.weightx = 0.0;
        layout.fill = GridBagConstraints.NONE;
        panel.add(browseButton, layout);
        browseButton.addActionListener(new ToggleActionListener3(this));
        return panel;
    }

    @Override
    protected void buildUi() {
        // When the stored path is null or matches STRINGS[19] ignoring case, selectedFile is
        // cleared, and the method returns there unless the settings panel was active.
        boolean wasActive = SettingsPanelBase.isActive();
        selectedIndex = Settings.getOutputMode();
        String path = Settings.getOutputPath();
        if (path == null || path.equalsIgnoreCase(STRINGS[19])) {
            selectedFile = null;
            if (!wasActive) {
                return;
            }
        }
        selectedFile = new File(path);
    }

    /**
     * Selects exactly the button whose mode equals selectedIndex; the field shows only the file
     * name, or is empty when no file is set.
     */
    @Override
    protected void bindData() {
        defaultButton.setSelected(selectedIndex == 0);
        secondButton.setSelected(selectedIndex == 1);
        thirdButton.setSelected(selectedIndex == 2);
        fourthButton.setSelected(selectedIndex == 3);
        fifthButton.setSelected(selectedIndex == 4);
        rawButton.setSelected(selectedIndex == 5);
        pathField.setText(selectedFile == null ? "" : selectedFile.getName());
    }

    /**
     * Saves the mode and the selected file's absolute path, or null when no file is chosen.
     */
    @Override
    public void validate2() {
        selectedIndex();
        Settings.setOutputMode(selectedIndex);
        Settings.setOutputPath(selectedFile == null ? null : selectedFile.getAbsolutePath());
    }

    @Override
    public void apply() throws ConfigException {
    }

    /**
     * Checks the buttons in order and falls back to 4, the fifth button, when none of the others
     * is selected; rawButton maps to 5.
     */
    private int selectedIndex() {
        if (defaultButton.isSelected()) return 0;
        if (secondButton.isSelected()) return 1;
        if (thirdButton.isSelected()) return 2;
        if (fourthButton.isSelected()) return 3;
        if (rawButton.isSelected()) return 5;
        return 4;
    }

    /**
     * Opens the file chooser at the current file's parent directory when that directory exists,
     * otherwise with no start directory.
     */
    final void browseFile() {
        JFrame parent = AlignIRApp.getMainFrame();
        String title = STRINGS[1];
        int mode = 31;
        String startDir = null;
        if (selectedFile != null) {
            try {
                // A path with no parent makes getParentFile() return null; the resulting exception
                // is caught so the chooser still opens.
                if (selectedFile.getParentFile().exists()) {
                    startDir = selectedFile.getParent();
                }
            } catch (Exception e) {
                // no usable parent directory
            }
        }
        File selection = FileChooser.openFile(parent, title, mode, startDir);
        // A cancelled dialog or a file that does not exist leaves the previous selection
        // untouched.
        if (selection == null || !selection.exists()) return;
        pathField.setText(selection.getName());
        selectedFile = selection;
    }

    /**
     * A chunk of length one gets an extra XOR with 0x3d before decode.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3d;
        }
        return chars;
    }

    /**
     * XORs each char in place with key ^ factor, where factor cycles through seven values by
     * position, e.g. index 8 uses the factor for 8 % 7 = 1, which is 64; the result is interned.
     */
    private static String decode(int key, char[] chars) {
        int i = 0;
        while (i < chars.length) {
            int factor;
            switch (i % 7) {
                case 0:
                    factor = 19;
                    break;
                case 1:
                    factor = 64;
                    break;
                case 2:
                    factor = 113;
                    break;
                case 3:
                    factor = 59;
                    break;
                case 4:
                    factor = 117;
                    break;
                case 5:
                    factor = 40;
                    break;
                default:
                    factor = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ factor));
            i++;
        }
        return new String(chars).intern();
    }
}
