/*
 * Builds a Swing page for editor options, copies the current editor settings into its controls,
 * and when validate2 is called writes the controls back into those settings and saves them. The
 * constructor runs three steps that depend on each other: fetch the settings object, create and
 * lay out every control in nested GridBag panels, then fill the controls from the settings.
 * bindData turns the dependent controls on or off from the ruler setting through
 * setControlsEnabled. updateVisibility shows one of two sub-panels depending on which mode radio
 * button is selected. All visible texts are read by index from a label table that the static
 * initializer builds by XOR-decoding packed text.
 */
package seq;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

import seq.utilities.SwingFactory;

/**
 * Panel for editing the editor settings.
 */
public class SettingsPanel3 extends SettingsPanelBase {

    /** Sub-panels whose visibility depends on the selected mode */
    private JPanel[] subPanels;

    /** Checkbox for the show-grid setting */
    JCheckBox firstCheck;

    /** Checkbox for the auto-save setting */
    JCheckBox secondCheck;

    /** Checkbox for the antialias setting */
    JCheckBox thirdCheck;

    /** Checkbox for the status bar setting */
    JCheckBox fourthCheck;

    /** Button placed next to the four check boxes */
    private JButton actionButton;

    /** Radio button for mode 0 */
    private JRadioButton modeRadioZero;

    /** Radio button for mode 1 */
    private JRadioButton modeRadioOne;

    /** Radio button for mode 2 */
    private JRadioButton modeRadioTwo;

    /** Radio button for mode 3 */
    private JRadioButton modeRadioThree;

    /** Radio button to highlight everything */
    private JRadioButton fullRadio;

    /** Radio button to only highlight certain things */
    private JRadioButton partialRadio;

    /** Choice box to select a font name */
    private JComboBox choiceCombo;

    /** Checkbox for the visible setting */
    private JCheckBox extraCheck;

    /** Radio button for left alignment */
    private JRadioButton leftRadio;

    /** Radio button for center alignment */
    private JRadioButton centerRadio;

    /** Checkbox for showing the ruler; also enables the dependent controls */
    JCheckBox masterCheck;

    /** Checkbox for wrapping line or not */
    private JCheckBox secondaryCheck;

    /** Checkbox for showing line numbers or not */
    private JCheckBox finalCheck;

    /** Current settings */
    private EditorSettings settings;

    /**
     * Table of 32 texts used for titles, captions and tooltips; each build method reads fixed
     * indexes from it, so moving an entry changes which control shows which text.
     */
    private static final String[] labels;
    static {
        // idx is the next free slot in data, shared by both decoding passes so the second pass
        // continues after the first; split holds the length of the packed text.
        int idx = 0, split = ("").length();
        String[] data = new String[32];
        String encoded = "";
        int len = 10, skip = -1;
        // The packed text is a run of chunks, each preceded by one char whose code gives the next
        // chunk's length; the first length is given in len. skip++ steps over that length char,
        // and the loop ends once skip reaches the end of the text.
        if (split > 0) do {
            skip++;
            // Each chunk is XOR-decoded with key 95 in this pass and 107 in the second pass, and
            // the result is stored in the next free slot.
            final String chunk = decode(95, xorChars(encoded.substring(skip, skip + len)));
            data[idx++] = chunk;
            skip += len;
            if (skip < split) len = encoded.charAt(skip);
            else break;
        } while (true);
        // The second pass resets the text, length and position but keeps idx, so its chunks fill
        // the slots after those from the first pass.
        split = len = ("").length();
        encoded="";
        len=13;
        skip=-1;
        if (split > 0) do {
            skip++;
            final String chunk = decode(107, xorChars(encoded.substring(skip, skip + len)));
            data[idx++] = chunk;
            skip += len;
            if (skip < split) len = encoded.charAt(skip);
            else break;
        } while (true);
        labels = data;
    }

    /**
     * Order matters: buildUi sets the settings field, buildLayout creates the controls, and
     * bindData needs both of them.
     */
    public SettingsPanel3() {
        buildUi();
        buildLayout();
        bindData();
    }

    @Override
    public void validate2() throws ConfigException {
        // The settings are saved only after every control has been copied back, so the saved
        // object matches the whole form.
        storeSettings();
        Settings.save(settings);
    }

    private void storeSettings() {
        // When isSuspended() is false the mode radio buttons are ignored and the stored tab size
        // is always 2.
        boolean legacy = SettingsPanelBase.isSuspended();
        settings.setWrapLines(secondaryCheck.isSelected());
        settings.setShowRuler(masterCheck.isSelected());
        settings.setShowGrid(firstCheck.isSelected());
        settings.setAutoSave(secondCheck.isSelected());
        settings.setAntialias(thirdCheck.isSelected());
        settings.setShowStatusBar(fourthCheck.isSelected());
        // Maps the selected mode button to a tab size: zero gives 0, one gives 1, two gives 2,
        // three gives 3. For example, with mode one selected and isSuspended() true, w becomes 1;
        // with it false, w stays 2. The buttons share a ButtonGroup, so at most one of them is
        // selected.
        int w = 2;
        if (modeRadioTwo.isSelected() && legacy) w = 2;
        else {
            if (modeRadioZero.isSelected() && legacy) w = 0;
            else {
                if (modeRadioOne.isSelected() && legacy) w = 1;
                else w = (modeRadioThree.isSelected() && legacy) ? 3 : 2;
            }
        }
        settings.setTabSize(w);
        // Syntax highlighting is stored as true only when the "partial" radio button is selected;
        // the full option stores false.
        settings.setHighlightSyntax(partialRadio.isSelected());

        settings.setFontName((String) choiceCombo.getSelectedItem());
        settings.setVisible(extraCheck.isSelected());
        settings.setShowLineNumbers(finalCheck.isSelected());
        settings.setInsertSpaces(leftRadio.isSelected());
    }

    @Override
    public void apply() throws ConfigException {
    }

    /**
     * Load the current editor settings.
     */
    @Override
    protected void buildUi() {
        // Only fetches the settings object; creating the controls is done in buildLayout.
        settings = Settings.editorSettings();
    }

    /**
     * Update the user interface with the current settings.
     */
    @Override
    protected void bindData() {
        // When isActive() is true, every radio group falls back to its default (mode two, full
        // highlighting, center) and the font falls back to NamedIntList.label, whatever the stored
        // values are.
        boolean compact = SettingsPanelBase.isActive();
        boolean showRuler = settings.getShowRuler();
        masterCheck.setSelected(showRuler);
        // Dependent controls follow the ruler checkbox at load time, so they start disabled when
        // the ruler is off.
        setControlsEnabled(showRuler);
        secondaryCheck.setSelected(settings.getWrapLines());
        firstCheck.setSelected(settings.getShowGrid());
        secondCheck.setSelected(settings.getAutoSave());
        thirdCheck.setSelected(settings.getAntialias());
        fourthCheck.setSelected(settings.getShowStatusBar());
        int w = settings.getTabSize();
        // A tab size outside 0 to 3 selects mode two, the same value storeSettings uses as its
        // default.
        if (w == 2 && !compact) modeRadioTwo.setSelected(true);
        else {
            if (w == 0 && !compact) modeRadioZero.setSelected(true);
            else {
                if (w == 1 && !compact) modeRadioOne.setSelected(true);
                else if (w == 3 && !compact)
                    modeRadioThree.setSelected(true);
                else
                    modeRadioTwo.setSelected(true);
            }
        }

        if (settings.getHighlightSyntax() && !compact) partialRadio.setSelected(true);
        else
            fullRadio.setSelected(true);

        String fontName = settings.getFontName();
        // A stored font name that the registry does not list is replaced with NamedIntList.label,
        // so the combo box never gets an unknown item.
        if (!NameRegistry.getInstance().containsName(fontName) || compact) fontName = NamedIntList.label;
        choiceCombo.setSelectedItem(fontName);

        extraCheck.setSelected(settings.isVisible());
        // Must run after the mode and highlighting buttons are set, because it reads the mode
        // buttons. With mode three selected it also clears the partial highlighting choice made
        // just above.
        updateVisibility();
        finalCheck.setSelected(settings.getShowLineNumbers());

        if (settings.getInsertSpaces() && !compact) leftRadio.setSelected(true);
        else
            centerRadio.setSelected(true);
    }

    /**
     * Construct the panels used to organize the components.
     */
    private void buildLayout() {
        setLayout(new GridBagLayout());
        // The options panel takes no extra height; the alignment panel below gets weighty 1 and an
        // extra 5 pixels above it, so spare vertical space goes below the options.
        GridBagConstraints gc = createConstraints();

        gc.weighty = 0;
        add(buildOptionsPanel(), gc);
        JPanel aligns = buildAlignPanel();
        gc.weighty = 1;
        gc.insets.top += 5;
        add(aligns, gc);
    }

    /**
     * Initialize the main options panel.
     *
     * @return  Pane containing the main options.
     */
    private JPanel buildOptionsPanel() {
        GridBagConstraints gc = createConstraints();
        gc.gridy = 0;
        JPanel subPanel = new JPanel(new GridBagLayout());
        subPanel.setBorder(new LineBorder(Color.gray));
        secondaryCheck = SwingFactory.createCheckBox(labels[12], true, 'N');
        subPanel.add(secondaryCheck, gc);
        gc.gridy = 1;
        masterCheck = SwingFactory.createCheckBox(labels[28], true, 'u');
        subPanel.add(masterCheck, gc);
        masterCheck.addActionListener(new SelectionListener4(this));
        boolean legacy = SettingsPanelBase.isSuspended();

        // Indents the check, mode and sub-panel rows by 25 pixels so they appear nested under the
        // ruler checkbox that controls them.
        gc.insets.left += 25;
        gc.gridy = 2;
        subPanel.add(buildCheckPanel(), gc);
        gc.gridy = 3;
        subPanel.add(buildModePanel(), gc);
        gc.gridy = 4;
        // Both sub-panels go into the same row 4; updateVisibility decides which one is shown.
        subPanels = new JPanel[2];
        subPanels[0] = buildComboPanel();
        subPanels[1] = buildFitPanel();
        for (int i = 0; i < subPanels.length; i++) {
            subPanel.add(subPanels[i], gc);
            // When isSuspended() is false the method returns here, right after adding the first
            // sub-panel, so the remaining steps in this method run only when it is true.
            if (!legacy) return subPanel;
        }
        updateVisibility();
        gc.gridy = 5;
        finalCheck = SwingFactory.createCheckBox(labels[23], true, 'b');
        subPanel.add(finalCheck, gc);

        return subPanel;
    }

    /**
     * Update the visibility of components based on the current state of the
     * mode radio buttons.
     */
    final void updateVisibility() {
        // Mode three shows the font panel and hides the highlighting panel; modes zero to two do
        // the opposite. If no mode button is selected, both panels are hidden.
        boolean mode2 = modeRadioThree.isSelected();
        subPanels[0].setVisible(mode2);
        boolean mode1 = modeRadioZero.isSelected() || modeRadioOne.isSelected()
                || modeRadioTwo.isSelected();
        subPanels[1].setVisible(mode1);

        // The highlighting panel is hidden in mode three, so the full option is forced on;
        // clearing partialRadio first and then selecting fullRadio keeps their ButtonGroup
        // consistent.
        if (mode2) {
            partialRadio.setSelected(false);
            fullRadio.setSelected(true);
        }
    }

    /**
     * Initialize the sub-panel used for selecting the font name.
     *
     * @return  Pane for the font name.
     */
    private JPanel buildComboPanel() {
        JPanel innerPane = createTitledPanel(labels[9]);
        innerPane.setLayout(new GridBagLayout());
        GridBagConstraints gc = createConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        gc.gridy = 0;

        // The combo box lists the names the registry holds when the panel is built; names added
        // later do not appear in it.
        String[] availableList = NameRegistry.getInstance().getNames();
        JLabel text = SwingFactory.createLabel(labels[6], ' ');
        choiceCombo = new JComboBox(availableList);

        innerPane.add(text, gc);
        gc.gridx = 1;
        gc.weightx = 1;
        innerPane.add(choiceCombo, gc);

        extraCheck = SwingFactory.createCheckBox(labels[25], true, 'd');
        gc.weightx = 0;
        gc.gridx = 0;
        // The checkbox spans every remaining column of row 1, under both the caption and the combo
        // box.
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.gridy = 1;
        innerPane.add(extraCheck, gc);

        return innerPane;
    }

    /**
     * Initialize the sub-panel with the four check boxes and the action button.
     *
     * @return  Pane with the check boxes.
     */
    private JPanel buildCheckPanel() {
        JPanel innerPane = createTitledPanel(labels[17]);
        innerPane.setLayout(new GridBagLayout());
        GridBagConstraints gc = createConstraints();
        gc.anchor = GridBagConstraints.WEST;

        firstCheck = SwingFactory.createCheckBox(labels[1], true, '1');
        innerPane.add(firstCheck, gc);
        // The four checkboxes and the button sit in one row, in columns 0 to 4.
        gc.gridx = 1;

        secondCheck = SwingFactory.createCheckBox(labels[31], true, '2');
        innerPane.add(secondCheck, gc);
        gc.gridx = 2;

        thirdCheck = SwingFactory.createCheckBox(labels[11], true, '3');
        innerPane.add(thirdCheck, gc);
        gc.gridx = 3;

        fourthCheck = SwingFactory.createCheckBox(labels[20], true, '4');
        innerPane.add(fourthCheck, gc);
        gc.gridx = 4;

        actionButton = SwingFactory.createButton(labels[3], 'A', labels[13]);
        innerPane.add(actionButton, gc);

        // One listener instance is shared by all four checkboxes; the button gets a separate
        // listener built with a null second argument.
        WarningListener listen = new WarningListener(this);
        firstCheck.addActionListener(listen);
        secondCheck.addActionListener(listen);
        thirdCheck.addActionListener(listen);
        fourthCheck.addActionListener(listen);
        actionButton.addActionListener(new ButtonActionListener(this, null));

        return innerPane;
    }

    /**
     * Initialize the sub-panel used for selecting the mode.
     *
     * @return  Pane for selecting the mode.
     */
    private JPanel buildModePanel() {
        JPanel innerPane = createTitledPanel(labels[5]);
        innerPane.setLayout(new GridBagLayout());
        GridBagConstraints gc = createConstraints();

        gc.anchor = GridBagConstraints.WEST;
        modeRadioZero = SwingFactory.createRadioButton(labels[19], 'S', labels[14]);
        modeRadioOne = SwingFactory.createRadioButton(labels[21], 'M', labels[26]);
        modeRadioTwo = SwingFactory.createRadioButton(labels[2], 'T', labels[16]);
        modeRadioThree = SwingFactory.createRadioButton(labels[29], 'G', labels[4]);

        // A single listener serves all four mode buttons.
        PanelActionListener listen = new PanelActionListener(this, null);
        modeRadioZero.addActionListener(listen);
        modeRadioOne.addActionListener(listen);
        modeRadioTwo.addActionListener(listen);
        modeRadioThree.addActionListener(listen);

        // The ButtonGroup makes the four modes mutually exclusive, which the branch chains in
        // storeSettings and bindData depend on.
        ButtonGroup group = new ButtonGroup();
        group.add(modeRadioZero);
        group.add(modeRadioOne);
        group.add(modeRadioTwo);
        group.add(modeRadioThree);
        innerPane.add(modeRadioZero, gc);
        gc.gridx = 1;
        innerPane.add(modeRadioOne, gc);
        gc.gridx = 2;
        innerPane.add(modeRadioTwo, gc);
        gc.gridx = 3;
        innerPane.add(modeRadioThree, gc);

        return innerPane;
    }

    /**
     * Initialize the sub-panel used to selecting whether everything or
     * only some parts are highlighted.
     *
     * @return  Pane for selecting the highlighting level.
     */
    private JPanel buildFitPanel() {
        JPanel innerPane = createTitledPanel(labels[7]);
        innerPane.setLayout(new GridBagLayout());
        GridBagConstraints gc = createConstraints();
        gc.anchor = GridBagConstraints.WEST;

        fullRadio = SwingFactory.createRadioButton(labels[18], 'F', labels[22]);
        partialRadio = SwingFactory.createRadioButton(labels[30], 'P', labels[10]);

        ButtonGroup group = new ButtonGroup();
        group.add(fullRadio);
        group.add(partialRadio);
        gc.weightx = 0;
        gc.gridx = 0;
        // The partial option is placed first, in column 0; the full option goes in column 1 with
        // weightx 1, so spare width falls to its right and both buttons stay at the left edge.
        innerPane.add(partialRadio, gc);
        gc.gridx++;
        gc.weightx = 1;
        innerPane.add(fullRadio, gc);

        return innerPane;
    }

    /**
     * Initialize the panel for selecting the label alignment.
     *
     * @return  Pane for the label alignment.
     */
    private JPanel buildAlignPanel() {
        JPanel innerPane = createTitledPanel(labels[24]);
        innerPane.setLayout(new GridBagLayout());
        GridBagConstraints gc = createConstraints();
        gc.anchor = GridBagConstraints.WEST;

        // These two buttons decide the insert-spaces setting: left stores true and center stores
        // false.
        leftRadio = SwingFactory.createRadioButton(labels[0], 'L', labels[27]);
        centerRadio = SwingFactory.createRadioButton(labels[8], 'C', labels[15]);

        ButtonGroup group = new ButtonGroup();
        group.add(leftRadio);
        group.add(centerRadio);
        gc.weightx = 0;
        // Only the last column gets horizontal weight, which keeps both buttons packed to the
        // left.
        innerPane.add(leftRadio, gc);
        gc.gridx = 1;
        gc.weightx = 1;
        innerPane.add(centerRadio, gc);

        return innerPane;
    }

    /**
     * Creates a JPanel with a titled border
     *
     * @param name    Name of the border
     * @return Newly created JPanel
     */
    private JPanel createTitledPanel(final String name) {
        final JPanel panel = new JPanel();
        panel.setBorder(new TitledBorder(name));
        return panel;
    }

    /**
     * Enable or disable the dependent controls.
     *
     * @param state true to enable the controls
     */
    final void setControlsEnabled(boolean state) {
        // The ruler checkbox itself, the wrap checkbox, the font controls and the alignment
        // buttons are left out, so they stay usable while the dependent controls are off.
        firstCheck.setEnabled(state);
        secondCheck.setEnabled(state);
        thirdCheck.setEnabled(state);
        fourthCheck.setEnabled(state);
        actionButton.setEnabled(state);

        modeRadioZero.setEnabled(state);
        modeRadioOne.setEnabled(state);
        modeRadioTwo.setEnabled(state);
        modeRadioThree.setEnabled(state);

        partialRadio.setEnabled(state);
        fullRadio.setEnabled(state);

        finalCheck.setEnabled(state);
    }

    /**
     * Select all four check boxes.
     */
    final void selectDefaults() {
        // Changes only the checkbox states; the settings are not updated until storeSettings runs.
        firstCheck.setSelected(true);
        secondCheck.setSelected(true);
        thirdCheck.setSelected(true);
        fourthCheck.setSelected(true);
    }

    /**
     * Arrays shorter than two chars get their first char XORed with 84 before the main decoding
     * step.
     */
    private static char[] xorChars(final String input) {
        final char[] arr = input.toCharArray();
        if (arr.length < 2) arr[0] ^= 84;
        return arr;
    }

    /**
     * Each char is XORed with the key combined with one of seven constants chosen by its position
     * modulo 7, so the pattern repeats every seven chars. The result is interned, so identical
     * labels share one String instance.
     */
    private static String decode(int key, char[] arr) {
        int i = 0, len = arr.length;
        while (len > i) {
            arr[i] ^= key ^ (i % 7 == 0 ?  127 : i % 7 == 1 ? 81
                    : i % 7 == 2 ? 17 : i % 7 == 3 ? 47 :
                    i % 7 == 4 ? 94 : i % 7 == 5 ? 112 : 84);
            i++;
        }
        return new String(arr).intern();
    }
}
