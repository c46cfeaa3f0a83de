/*
 * Builds a settings panel that loads eleven values from Settings, shows them in two radio rows,
 * two combo boxes and several check boxes, and writes edited values back. The constructor runs
 * three steps in order: buildUi copies Settings into fields, initLayout builds the nested titled
 * panels and controls, and bindData pushes the fields into the controls. validate2 goes the other
 * way, reading the controls into the fields and then calling the Settings setters. The static
 * flags SettingsPanelBase.isActive and isSuspended steer how values map to and from controls.
 * Every caption comes from a static label table decoded when the class loads.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

public class OptionsPanel8
extends SettingsPanelBase {
    /**
     * These string fields index the static labels table. The static initializer fills that table
     * before any instance exists, so these instance initializers see the finished entries;
     * headingKey and groupKey become summary and label in the constructor.
     */
    private final String headingKey = labels[0];
    private final String groupKey = labels[12];
    private final String borderKey = labels[3];
    private String group1Title = labels[19];
    private String group1Tip = labels[16];
    private String group2Title = labels[8];
    private String group2Tip = labels[5];
    private String group3Title = labels[17];
    private String group3Tip = labels[11];
    private String group4Title = labels[6];
    private String group4Tip = labels[15];
    private String sizeLabel = labels[23];
    private String group5Title = labels[22];
    private String group5Tip = labels[9];
    private String group6Title = labels[27];
    private String group6Tip = labels[20];
    private String flagLabel = labels[4];
    private String optionLabel = labels[10];
    private String choiceSuffix = labels[25];
    private String choiceOne = labels[24];
    private String choiceTwo = labels[1];
    /**
     * Unlike the other captions, this one is public and static and is set in the static
     * initializer from entry 26.
     */
    public static String firstToggleLabel;
    private String secondToggleLabel = labels[13];
    private String thirdToggleLabel = labels[21];
    private String enableLabel = labels[14];
    private String extraLabel = labels[2];
    private JRadioButton firstPrimaryRadio;
    private JRadioButton firstSecondaryRadio;
    private JRadioButton firstTertiaryRadio;
    private JRadioButton secondPrimaryRadio;
    private JRadioButton secondSecondaryRadio;
    private JRadioButton secondTertiaryRadio;
    private JCheckBox flagCheckBox;
    private JComboBox sizeCombo;
    private JCheckBox optionCheckBox;
    private JComboBox choiceCombo;
    private JCheckBox firstToggleCheckBox;
    private JCheckBox secondToggleCheckBox;
    private JCheckBox thirdToggleCheckBox;
    /**
     * These two are package-private rather than private, so other classes in package seq can reach
     * them directly.
     */
    JCheckBox enableCheckBox;
    JCheckBox extraCheckBox;
    /**
     * Cached setting values: buildUi fills them, bindData shows them and validate2 overwrites them
     * from the controls before saving.
     */
    private String firstChoice;
    private String secondChoice;
    private boolean flagSetting;
    private int sizeSetting;
    private boolean optionSetting;
    private boolean choiceSetting;
    private boolean firstToggle;
    private boolean secondToggle;
    private boolean thirdToggle;
    private boolean enableSetting;
    private boolean extraSetting;
    /**
     * The size combo offers exactly these six values, and indexOfSize returns positions in this
     * array; for example 25 sits at index 2.
     */
    private final Integer[] sizeValues = new Integer[]{new Integer(15), new Integer(20), new Integer(25), new Integer(30), new Integer(35), new Integer(40)};
    /**
     * Field initializers run in text order, so choiceOne and choiceTwo are already assigned here;
     * declaring this array above them would capture nulls.
     */
    private final String[] choiceValues = new String[]{this.choiceOne, this.choiceTwo};
    private JPanel mainPanel;
    private JPanel group1Panel;
    private JPanel radioPanel1;
    private JPanel radioPanel2;
    private JPanel group3Panel;
    private JPanel sizePanel;
    private JPanel group5Panel;
    private JPanel group6Panel;
    private static final String[] labels;

    /**
     * The order matters: bindData calls setSelected on controls that initLayout creates, so it
     * must run after both earlier steps.
     */
    public OptionsPanel8() {
        this.summary = this.headingKey;
        this.label = this.groupKey;
        this.buildUi();
        this.initLayout();
        this.bindData();
        this.setTitle(labels[18]);
    }

    private void initLayout() {
        GridBagConstraints gbc = super.createConstraints();
        // Every panel and control added before buildControls changes this shared constraints
        // object uses these small insets.
        gbc.insets = new Insets(1, 2, 1, 2);
        this.buildGroupPanels(gbc);
        this.buildControls(gbc);
    }

    private void buildGroupPanels(GridBagConstraints gbc) {
        // Panel tree: mainPanel sits in this panel, group1Panel holds both radio rows, group3Panel
        // holds the untitled sizePanel, and group5Panel and group6Panel hold check boxes.
        this.mainPanel = new JPanel(new GridBagLayout());
        this.mainPanel.setBorder(new TitledBorder(this.border, labels[3]));
        this.mainPanel.setToolTipText(labels[7]);
        this.add(this.mainPanel, gbc);
        this.group1Panel = this.createTitledPanel(this.group1Title, this.group1Tip, this.mainPanel, gbc);
        this.radioPanel1 = this.createTitledPanel(this.group2Title, this.group2Tip, this.group1Panel, gbc);
        this.radioPanel2 = this.createTitledPanel(this.group3Title, this.group3Tip, this.group1Panel, gbc);
        this.group3Panel = this.createTitledPanel(this.group4Title, this.group4Tip, this.mainPanel, gbc);
        this.sizePanel = new JPanel(new GridBagLayout());
        this.group3Panel.add(this.sizePanel, gbc);
        this.group5Panel = this.createTitledPanel(this.group5Title, this.group5Tip, this.mainPanel, gbc);
        this.group6Panel = this.createTitledPanel(this.group6Title, this.group6Tip, this.mainPanel, gbc);
    }

    /**
     * The child is added with whatever the shared constraints hold at call time, so changing gbc
     * before a call changes where later panels land.
     */
    private JPanel createTitledPanel(String title, String toolTip, JPanel parent, GridBagConstraints gbc) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(this.border, title));
        panel.setToolTipText(toolTip);
        parent.add(panel, gbc);
        return panel;
    }

    private void buildControls(GridBagConstraints gbc) {
        // The 20-pixel left inset indents the first control of a row, and the 5-pixel inset keeps
        // its neighbours close.
        Insets columnInsets = new Insets(1, 20, 1, 2);
        Insets choiceInsets = new Insets(1, 5, 1, 2);
        this.firstPrimaryRadio = new JRadioButton(ConfigSettings.textPrimary);
        this.firstSecondaryRadio = new JRadioButton(ConfigSettings.textSecondary);
        this.firstTertiaryRadio = new JRadioButton(ConfigSettings.textTertiary);
        // The ButtonGroup keeps at most one of the three selected; selecting one clears the
        // others.
        ButtonGroup firstGroup = new ButtonGroup();
        firstGroup.add(this.firstPrimaryRadio);
        firstGroup.add(this.firstSecondaryRadio);
        firstGroup.add(this.firstTertiaryRadio);
        gbc.insets = columnInsets;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.radioPanel1.add(this.firstPrimaryRadio, gbc);
        gbc.gridx = 1;
        gbc.insets = choiceInsets;
        this.radioPanel1.add(this.firstSecondaryRadio, gbc);
        gbc.gridx = 2;
        this.radioPanel1.add(this.firstTertiaryRadio, gbc);
        // The second row reuses the same three texts but a separate ButtonGroup, so each row keeps
        // its own selection.
        this.secondPrimaryRadio = new JRadioButton(ConfigSettings.textPrimary);
        this.secondSecondaryRadio = new JRadioButton(ConfigSettings.textSecondary);
        this.secondTertiaryRadio = new JRadioButton(ConfigSettings.textTertiary);
        ButtonGroup secondGroup = new ButtonGroup();
        secondGroup.add(this.secondPrimaryRadio);
        secondGroup.add(this.secondSecondaryRadio);
        secondGroup.add(this.secondTertiaryRadio);
        gbc.insets = columnInsets;
        gbc.gridwidth = 1;
        gbc.gridx = 0;
        gbc.gridy = 0;
        this.radioPanel2.add(this.secondPrimaryRadio, gbc);
        gbc.gridx = 1;
        gbc.insets = choiceInsets;
        this.radioPanel2.add(this.secondSecondaryRadio, gbc);
        gbc.gridx = 2;
        this.radioPanel2.add(this.secondTertiaryRadio, gbc);
        this.sizeCombo = new JComboBox(this.sizeValues);
        this.sizeCombo.setEditable(false);
        // A gridx of -1 is GridBagConstraints.RELATIVE, so the label, size combo and flag check
        // box line up left to right in one row.
        gbc.gridx = -1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.insets = columnInsets;
        // Anchor 17 is WEST and fill 0 is NONE, so these controls keep their preferred size and
        // hug the left edge.
        gbc.anchor = 17;
        gbc.fill = 0;
        this.sizePanel.add(new JLabel(this.sizeLabel), gbc);
        gbc.insets = choiceInsets;
        this.sizePanel.add(this.sizeCombo, gbc);
        this.flagCheckBox = new JCheckBox(this.flagLabel);
        gbc.insets = columnInsets;
        this.sizePanel.add(this.flagCheckBox, gbc);
        // Constraints are reset before filling choicePanel, which holds the option check box, the
        // choice combo and the suffix label in one row.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        JLabel side = new JLabel(this.choiceSuffix);
        JPanel choicePanel = new JPanel();
        choicePanel.setLayout(new GridBagLayout());
        gbc.insets = new Insets(0, 0, 0, 0);
        this.optionCheckBox = new JCheckBox(this.optionLabel);
        choicePanel.add(this.optionCheckBox, gbc);
        gbc.gridx = -1;
        this.choiceCombo = new JComboBox(this.choiceValues);
        this.choiceCombo.setEditable(false);
        choicePanel.add(this.choiceCombo, gbc);
        // Fill 2 is HORIZONTAL; with weightx 1.0 the suffix label takes the spare width, keeping
        // the check box and combo at natural size on the left.
        gbc.fill = 2;
        gbc.weightx = 1.0;
        choicePanel.add(side, gbc);
        gbc.gridx = 0;
        // With gridx 0 and gridy RELATIVE, each later add starts a new row in column 0, stacking
        // choicePanel and the check boxes vertically in group5Panel and group6Panel.
        gbc.gridy = -1;
        gbc.fill = 0;
        gbc.insets = columnInsets;
        this.group5Panel.add(choicePanel, gbc);
        this.firstToggleCheckBox = new JCheckBox(firstToggleLabel);
        this.group5Panel.add(this.firstToggleCheckBox, gbc);
        this.secondToggleCheckBox = new JCheckBox(this.secondToggleLabel);
        this.group5Panel.add(this.secondToggleCheckBox, gbc);
        this.thirdToggleCheckBox = new JCheckBox(this.thirdToggleLabel);
        this.group5Panel.add(this.thirdToggleCheckBox, gbc);
        this.enableCheckBox = new JCheckBox(this.enableLabel);
        this.group6Panel.add(this.enableCheckBox, gbc);
        // The listener is given this panel so it can reach the package-private check boxes.
        this.enableCheckBox.addActionListener(new OptionsPanelListener(this));
        this.extraCheckBox = new JCheckBox(this.extraLabel);
        this.group6Panel.add(this.extraCheckBox, gbc);
    }

    @Override
    protected void buildUi() {
        // Only reads the current values from Settings into the fields; it creates no components,
        // so it can run before initLayout.
        this.firstChoice = Settings.getFirstChoice();
        this.secondChoice = Settings.getSecondChoice();
        this.flagSetting = Settings.isFlagSetting();
        this.sizeSetting = Settings.getSizeSetting();
        this.optionSetting = Settings.isOptionSetting();
        this.choiceSetting = Settings.isChoiceSetting();
        this.firstToggle = Settings.isFirstToggle();
        this.secondToggle = Settings.isSecondToggle();
        this.thirdToggle = Settings.isThirdToggle();
        this.enableSetting = Settings.isEnableSetting();
        this.extraSetting = Settings.isExtraSetting();
    }

    @Override
    protected void bindData() {
        // The flag is read once and used for both radio rows and the choice combo.
        boolean active = SettingsPanelBase.isActive();
        // All three are cleared first so a value matching no text still ends with a defined
        // selection.
        this.firstPrimaryRadio.setSelected(false);
        this.firstSecondaryRadio.setSelected(false);
        this.firstTertiaryRadio.setSelected(false);
        // The labelled block lets the primary case leave early: when firstChoice equals
        // textPrimary and active is false, primary stays selected and the later checks are
        // skipped. When active is false and firstChoice equals textSecondary, the secondary radio
        // is selected; any value matching neither text selects the third radio.
        first: {
            if (this.firstChoice.equals(ConfigSettings.textPrimary)) {
                this.firstPrimaryRadio.setSelected(true);
                if (!active) break first;
            }
            if (this.firstChoice.equals(ConfigSettings.textSecondary)) {
                this.firstSecondaryRadio.setSelected(true);
                if (active) {
                    this.firstTertiaryRadio.setSelected(true);
                }
            } else {
                this.firstTertiaryRadio.setSelected(true);
            }
        }
        // The second choice is read from Settings again here rather than relying on the value
        // buildUi cached.
        this.secondChoice = Settings.getSecondChoice();
        this.secondPrimaryRadio.setSelected(false);
        this.secondSecondaryRadio.setSelected(false);
        this.secondTertiaryRadio.setSelected(false);
        second: {
            if (this.secondChoice.equals(ConfigSettings.textPrimary)) {
                this.secondPrimaryRadio.setSelected(true);
                if (!active) break second;
            }
            if (this.secondChoice.equals(ConfigSettings.textSecondary)) {
                this.secondSecondaryRadio.setSelected(true);
                if (active) {
                    this.secondTertiaryRadio.setSelected(true);
                }
            } else {
                this.secondTertiaryRadio.setSelected(true);
            }
        }
        this.flagCheckBox.setSelected(this.flagSetting);
        // The stored size becomes a combo position through indexOfSize.
        int index = this.indexOfSize(this.sizeSetting);
        this.sizeCombo.setSelectedIndex(index);
        this.optionCheckBox.setSelected(this.optionSetting);
        // When active is false, a true choiceSetting selects choiceOne and a false one selects
        // choiceTwo.
        if (this.choiceSetting) {
            this.choiceCombo.setSelectedItem(this.choiceOne);
            if (active) {
                this.choiceCombo.setSelectedItem(this.choiceTwo);
            }
        } else {
            this.choiceCombo.setSelectedItem(this.choiceTwo);
        }
        this.firstToggleCheckBox.setSelected(this.firstToggle);
        this.secondToggleCheckBox.setSelected(this.secondToggle);
        this.thirdToggleCheckBox.setSelected(this.thirdToggle);
        this.enableCheckBox.setSelected(this.enableSetting);
        this.extraCheckBox.setSelected(this.extraSetting);
        // The extra box is enabled only while the enable box is unchecked; a stored enableSetting
        // of true therefore greys it out from the start.
        this.extraCheckBox.setEnabled(!this.enableCheckBox.isSelected());
    }

    // Position of the given size in the combo values, 3 when not listed.
    private int indexOfSize(int size) {
        // With suspended true the loop scans for a match: size 35 returns 4, and an unlisted size
        // such as 22 falls through to 3, selecting 30.
        boolean suspended = SettingsPanelBase.isSuspended();
        int n = 0;
        while (n < this.sizeValues.length) {
            int value = this.sizeValues[n].intValue();
            if (!suspended) return value;
            if (value == size) {
                return n;
            }
            ++n;
        }
        return 3;
    }

    @Override
    public void apply() throws ReportedException {
    }

    @Override
    public void validate2() {
        // The mapping from radio buttons to stored text mirrors bindData and depends on the
        // suspended flag.
        boolean suspended = SettingsPanelBase.isSuspended();
        first: {
            // With suspended true, a selected primary radio stores textPrimary and a selected
            // secondary radio stores textSecondary; if neither is selected, textTertiary is
            // stored.
            if (this.firstPrimaryRadio.isSelected()) {
                this.firstChoice = ConfigSettings.textPrimary;
                if (suspended) break first;
            }
            if (this.firstSecondaryRadio.isSelected()) {
                this.firstChoice = suspended ? ConfigSettings.textSecondary : ConfigSettings.textTertiary;
            } else {
                this.firstChoice = ConfigSettings.textTertiary;
            }
        }
        second: {
            if (this.secondPrimaryRadio.isSelected()) {
                this.secondChoice = ConfigSettings.textPrimary;
                if (suspended) break second;
            }
            if (this.secondSecondaryRadio.isSelected()) {
                this.secondChoice = suspended ? ConfigSettings.textSecondary : ConfigSettings.textTertiary;
            } else {
                this.secondChoice = ConfigSettings.textTertiary;
            }
        }
        this.flagSetting = this.flagCheckBox.isSelected();
        // The combo cannot be edited, so its selected item is one of the Integer values in
        // sizeValues and is unboxed to an int here.
        this.sizeSetting = (Integer)this.sizeCombo.getSelectedItem();
        this.optionSetting = this.optionCheckBox.isSelected();
        // The string comparison runs from choiceOne so the combo item is passed as the argument;
        // with suspended true, choosing choiceOne stores true and anything else stores false.
        if (this.choiceOne.equals(this.choiceCombo.getSelectedItem())) {
            this.choiceSetting = true;
            if (!suspended) {
                this.choiceSetting = false;
            }
        } else {
            this.choiceSetting = false;
        }
        this.firstToggle = this.firstToggleCheckBox.isSelected();
        this.secondToggle = this.secondToggleCheckBox.isSelected();
        this.thirdToggle = this.thirdToggleCheckBox.isSelected();
        this.enableSetting = this.enableCheckBox.isSelected();
        this.extraSetting = this.extraCheckBox.isSelected();
        // All eleven fields are refreshed from the controls before any of them is written back to
        // Settings.
        Settings.setFirstChoice(this.firstChoice);
        Settings.setSecondChoice(this.secondChoice);
        Settings.setFlagSetting(this.flagSetting);
        Settings.setSizeSetting(this.sizeSetting);
        Settings.setOptionSetting(this.optionSetting);
        Settings.setChoiceSetting(this.choiceSetting);
        Settings.setFirstToggle(this.firstToggle);
        Settings.setSecondToggle(this.secondToggle);
        Settings.setThirdToggle(this.thirdToggle);
        Settings.setEnableSetting(this.enableSetting);
        Settings.setExtraSetting(this.extraSetting);
    }

    /**
     * Turns a chunk into a mutable char array; a chunk shorter than two characters gets one extra
     * XOR on its first character before decoding.
     */
    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2e;
        }
        return chars;
    }

    /**
     * XORs each character with the key combined with a position mask that repeats every seven
     * characters. Because XOR undoes itself, applying the same key and masks again restores the
     * input.
     */
    private static String decode(int key, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 12;
                    break;
                case 1:
                    mask = 45;
                    break;
                case 2:
                    mask = 101;
                    break;
                case 3:
                    mask = 29;
                    break;
                case 4:
                    mask = 35;
                    break;
                case 5:
                    mask = 13;
                    break;
                default:
                    mask = 46;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ mask));
        }
        // Interning makes equal labels share one String instance.
        return new String(chars).intern();
    }

    // Decodes the label table from its length-prefixed chunks.
    static {
        // The table holds 28 entries, which covers every index the fields use, up to 27.
        String[] decoded = new String[28];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk's length is given here; after that, the character right after each chunk
        // gives the next chunk's length.
        char chunkLength = '\t';
        int offset = -1;
        // The guard skips decoding when the packed text has no characters.
        if (packedLength > 0) outer: while (true) {
            // The first stream is decoded with this key while stage is -1, so each value goes
            // through the default branch.
            int key = 68;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int stage = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (stage) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < packedLength) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        // When the first stream runs out, the packed text, length and offset are
                        // reset to begin a second stream, which is decoded with a different key
                        // and stage 0.
                        packed = "";
                        packedLength = "".length();
                        chunkLength = '\u001e';
                        offset = -1;
                        break;
                }
                key = 127;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                stage = 0;
            }
        }
        // The labels field is set only after decoding finishes, and the static toggle caption is
        // taken from the finished table.
        labels = decoded;
        firstToggleLabel = labels[26];
    }
}
