/*
 * Builds a Swing settings panel that edits playback display options stored in the shared context.
 * These options are a display mode chosen through two radio groups, a start/end range with three
 * colours, a speed value and colour, a theme name, five element colours, a dark toggle and an
 * enabled/disabled choice. The constructor creates the controls, lets buildUi read the context
 * into fields, nests GridBag panels, and then bindData pushes those fields and context values into
 * the controls. validate2 writes the controls back to the context and ends with reset(). apply
 * commits the three numeric fields and then runs syncBounds to keep the derived start and end
 * labels consistent.
 */
package seq;

import java.awt.Color;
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

import seq.utilities.ColorComboBox;
import seq.utilities.ColorIcon;
import seq.utilities.ColorScheme;
import seq.utilities.IntFloatTextField;
import seq.utilities.SwingFactory;
import seq.utilities.ValidationException;

public class PlaybackPanel extends SettingsPanelBase {

    /**
     * Text for every label, border title and tooltip, read by fixed index; it is filled once by
     * the static initializer below.
     */
    private static final String[] labels;

    // The label table is packed as two segments of length-prefixed chunks, each decoded with its own key.
    static {
        // Sized 57 because the highest index read anywhere in the class is 56.
        String[] t = new String[57];
        int i = 0;
        String codeText = "";
        // i1 sits just before the next chunk; the first chunk of each segment takes its length
        // from the preset c, and each later chunk's length is the char that follows the previous
        // chunk.
        int offset = codeText.length();
        char c = 16;
        int key = 46;
        int i1 = -1;
        // The length check runs only once, before the first segment, so the second segment is
        // reached only from inside the loop.
        if (offset > 0) while (true) {
            i1++;
            t[i++] = decodeString(key, prepareChars(codeText.substring(i1, i1 + c)));
            i1 += c;
            // More text remains, so the char at i1 is the length prefix of the next chunk, and the
            // loop's pre-increment steps past it.
            if (i1 < offset) {
                c = codeText.charAt(i1);
                continue;
            }
            // The second segment is decoded with key 119, so finishing it ends the table;
            // otherwise the loop switches to that segment with its own first length and key.
            if (key == 119) {
                break;
            }
            codeText = "";
            offset = codeText.length();
            c = '#';
            key = 119;
            i1 = -1;
        }
        labels = t;
    }

    /**
     * rbDefault, rbOther and rbCustom form one group choosing the top-level mode; rbFirst and
     * rbLast form a separate group that refines rbDefault.
     */
    JRadioButton rbDefault;
    JRadioButton rbFirst;
    JRadioButton rbLast;

    JRadioButton rbOther;
    JRadioButton rbCustom;

    private JComboBox<String> voiceCombo;
    private JCheckBox enableCheck;
    private boolean darkMode;

    IntFloatTextField startSpinner;
    JLabel startLabel;

    JLabel endLabel;
    IntFloatTextField endSpinner;

    private ColorComboBox startColorCombo;
    private ColorComboBox middleColorCombo;
    private ColorComboBox endColorCombo;
    private ColorComboBox backgroundCombo;
    private ColorComboBox highlightCombo;
    private ColorComboBox borderCombo;
    private ColorComboBox foregroundCombo;
    private ColorComboBox shadowCombo;

    private JRadioButton rbEnabled;
    private JRadioButton rbDisabled;

    private ColorComboBox speedColorCombo;
    private IntFloatTextField speedSpinner;

    /**
     * Field initializers run before the constructor body, so this handler and actionHandler exist
     * when createControls attaches them.
     */
    private ComboChangeHandler itemHandler = new ComboChangeHandler(this, null);

    /**
     * Derived display values: startValue is the start spinner plus one and endValue is the end
     * spinner minus one, shown in startLabel and endLabel.
     */
    int startValue;
    int endValue;

    /**
     * One sub-panel per display mode, indexed by the ConfigSettings mode constants.
     */
    private int panelCount = 4;
    private JComboBox[] combos;

    JPanel[] panels;

    /**
     * Number of element colour combos, and of their matching labels in createLabelsPanel.
     */
    private final int groupCount = 5;

    private final int modeNone = 0;
    private final int modeStart = 1;
    private final int modeEnd = 2;
    private final int modeSpan = 3;
    private final int modeAll = 4;

    /**
     * Bounds for the spinners: start covers 1..63, end covers 3..65 and speed covers 1..65.
     */
    private final int maxValue = 65;
    private final int minValue = 1;

    private boolean useDark;
    private int savedMode;
    private ToggleActionListener actionHandler = new ToggleActionListener(this, null);

    public PlaybackPanel() {
        boolean code, appliedMode;
        code = SettingsPanelBase.isSuspended();
        summary = labels[8];
        label = labels[56];

        // createControls runs before buildUi, so enableCheck is built while darkMode still holds
        // its default false; bindData later sets its real state.
        createControls();
        appliedMode = code;
        buildUi();

        GridBagConstraints gbag = createConstraints();
        JPanel basePanel = new JPanel(new GridBagLayout());
        basePanel.setBorder(new TitledBorder(border, labels[3]));
        basePanel.setToolTipText(labels[46]);

        gbag.insets.bottom = 0;
        add(basePanel, gbag);

        JPanel modePanel = createModePanel();
        panels = createPanels();
        JPanel labelsPanel = createLabelsPanel();

        // GridBagLayout keeps its own copy of the constraints at add time, so reusing and changing
        // gbag here does not move basePanel.
        gbag.insets = new Insets(0, 0, 0, 0);
        gbag.gridx = 0;

        gbag.gridy = 0;
        basePanel.add(labelsPanel, gbag);

        gbag.gridy = 1;
        basePanel.add(modePanel, gbag);

        // All four mode panels share row 2 and sit in the same cell; updateVisibility shows only
        // the one matching the selected radios.
        gbag.gridy = 2;
        for (int i = 0; i < panelCount; i += 1) {
            basePanel.add(panels[i], gbag);
            if (!appliedMode) {
                return;
            }
        }

        updateVisibility();

        bindData();
        setTitle(labels[33]);
    }

    private void createControls() {
        // darkMode is not yet read from the context at this point; see the constructor.
        enableCheck = SwingFactory.createCheckBoxWithTip(labels[43], darkMode, 'b', labels[54]);
        voiceCombo = new JComboBox<String>(ColorScheme.getThemeNames());
        rbDefault = new JRadioButton(labels[9]);
        rbDefault.setToolTipText(labels[6]);

        rbDefault.addActionListener(actionHandler);
        rbFirst = new JRadioButton(labels[4]);
        rbFirst.addActionListener(actionHandler);

        rbFirst.setToolTipText(labels[40]);
        rbLast = new JRadioButton(labels[0]);
        rbLast.addActionListener(actionHandler);

        rbLast.setToolTipText(labels[23]);
        rbOther = new JRadioButton(labels[2]);
        rbOther.setToolTipText(labels[44]);
        rbOther.addActionListener(actionHandler);

        rbCustom = new JRadioButton(labels[29]);
        rbCustom.setToolTipText(labels[16]);
        rbCustom.addActionListener(actionHandler);

        ButtonGroup bg1 = new ButtonGroup();

        bg1.add(rbDefault);
        bg1.add(rbOther);
        bg1.add(rbCustom);

        // A separate group lets rbFirst or rbLast stay selected while rbOther or rbCustom is the
        // active top-level choice, so the sub-choice is kept across mode changes.
        ButtonGroup bg2 = new ButtonGroup();
        bg2.add(rbFirst);
        bg2.add(rbLast);

        // The start range ends two below the end range's top, and the end range begins two above
        // the start's bottom, so start+1 and end-1 can meet; for example, start 63 and end 65 give
        // labels 64 and 64.
        startSpinner = new IntFloatTextField(this, minValue, maxValue - 2, 4, labels[17], labels[25], null, null);

        startLabel = new JLabel();

        endLabel = new JLabel();
        endSpinner = new IntFloatTextField(this, minValue + 2, maxValue, 4, labels[15], labels[21], null, null);

        startColorCombo = createLabelledCombo(labels[50], 2);
        middleColorCombo = createLabelledCombo(labels[39], 2);
        endColorCombo = createLabelledCombo(labels[53], 2);

        FocusHandler fh = new FocusHandler(this);

        startSpinner.bindFocusListener(fh);
        endSpinner.bindFocusListener(fh);

        startColorCombo.addFocusListener(fh);
        middleColorCombo.addFocusListener(fh);
        endColorCombo.addFocusListener(fh);
        enableCheck.addFocusListener(fh);

        backgroundCombo = createLabelledCombo(labels[45]);
        foregroundCombo = createLabelledCombo(labels[31]);
        highlightCombo = createLabelledCombo(labels[26]);
        borderCombo = createLabelledCombo(labels[41]);
        shadowCombo = createLabelledCombo(labels[32]);

        // Slots are filled out of declaration order on purpose: index 0 background, 1 highlight, 2
        // border, 3 foreground, 4 shadow, which must match the label order in createLabelsPanel.
        combos = new JComboBox[groupCount];

        combos[0] = backgroundCombo;
        combos[1] = highlightCombo;
        combos[3] = foregroundCombo;

        combos[2] = borderCombo;
        combos[4] = shadowCombo;

        ButtonGroup bg3 = new ButtonGroup();

        rbEnabled = new JRadioButton(labels[27]);
        rbEnabled.setToolTipText(labels[37]);
        rbDisabled = new JRadioButton(labels[20]);
        rbDisabled.setToolTipText(labels[52]);

        bg3.add(rbEnabled);
        bg3.add(rbDisabled);

        speedSpinner = new IntFloatTextField(this, minValue, maxValue, 4, labels[47], labels[34], null, null);

        speedColorCombo = createLabelledCombo(labels[10], 3);

        speedSpinner.bindFocusListener(fh);
        speedColorCombo.addFocusListener(fh);
    }

    private ComboChangeHandler getItemHandler() {
        return itemHandler;
    }

    private ColorComboBox createLabelledCombo(String name) {
        return createLabelledCombo(name, 1);
    }

    /**
     * step is passed through to ColorComboBox, and the single-argument overload uses 1; every
     * combo made here reports changes to the shared itemHandler.
     */
    private ColorComboBox createLabelledCombo(String name, int step) {
        ColorComboBox cb = new ColorComboBox(name, step);
        cb.addActionListener(getItemHandler());
        return cb;
    }

    private JPanel createModePanel() {
        JPanel panelAdvance = new JPanel(new GridBagLayout());
        panelAdvance.setBorder(new TitledBorder(border, labels[12]));
        panelAdvance.setToolTipText(labels[46]);

        GridBagConstraints c = createConstraints();
        c.insets.top = 0;
        c.insets.bottom = 0;

        JPanel modeRow = new JPanel(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;

        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        modeRow.add(rbDefault, c);

        c.gridx += 1;
        modeRow.add(rbFirst, c);

        c.gridx += 1;
        // The last radio takes all spare width with weight 1, so the first two stay packed at
        // their natural size on the left.
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        modeRow.add(rbLast, c);

        c.gridx = 0;
        // gridy -1 is GridBagConstraints.RELATIVE; with gridx fixed at 0, each following add lands
        // in column 0 on the row below the previous one.
        c.gridy = -1;

        Insets saved = c.insets;
        // The nested row gets zero insets so its radios line up with rbOther and rbCustom, which
        // use the saved insets restored next.
        c.insets = new Insets(0, 0, 0, 0);
        panelAdvance.add(modeRow, c);
        c.insets = saved;
        panelAdvance.add(rbOther, c);
        panelAdvance.add(rbCustom, c);

        c.insets = new Insets(4, 10, 0, 0);
        panelAdvance.add(new JLabel(labels[24]), c);

        return panelAdvance;
    }

    /**
     * ConfigSettings mode constants serve as array indices here and in updateVisibility, so each
     * must be a distinct value from 0 to panelCount-1.
     */
    private JPanel[] createPanels() {
        JPanel[] base = new JPanel[panelCount];

        base[ConfigSettings.modePeriod] = createPeriodPanel();
        base[ConfigSettings.modeSpeed] = createSpeedPanel();
        base[ConfigSettings.modeExtra] = createExtraPanel();
        base[ConfigSettings.modeVoice] = createVoicePanel();

        return base;
    }

    private JPanel createLabelsPanel() {
        boolean initialCode;
        JPanel result;
        GridBagConstraints gbag;
        JLabel[] labelSet;
        int k;

        result = new JPanel(new GridBagLayout());
        initialCode = SettingsPanelBase.isActive();
        result.setBorder(new TitledBorder(border, labels[19]));
        result.setToolTipText(labels[46]);
        labelSet = new JLabel[groupCount];

        labelSet[0] = new JLabel(labels[35]);
        labelSet[1] = new JLabel(labels[11]);
        labelSet[2] = new JLabel(labels[18]);
        labelSet[3] = new JLabel(labels[38]);
        labelSet[4] = new JLabel(labels[1]);

        gbag = createConstraints();

        k = 0;
        gbag.gridx = 0;
        gbag.gridy = 0;
        gbag.fill = GridBagConstraints.NONE;
        gbag.anchor = GridBagConstraints.WEST;

        gbag.insets = new Insets(0, 10, 0, 3);
        // Each row puts a fixed-width label in column 0 and a combo that takes the spare width in
        // column 1; combos[k] must be filled by createControls first.
        while (k < groupCount) {
            gbag.gridx = 0;
            gbag.weightx = 0.0;
            result.add(labelSet[k], gbag);
            gbag.gridx += 1;
            gbag.weightx = 1.0;
            result.add(combos[k], gbag);
            gbag.gridy += 1;
            k += 1;
            if (initialCode) {
                return result;
            }
        }
        gbag.gridx = 0;

        // The checkbox goes in column 0 on the row after the last combo and spans several columns.
        gbag.gridwidth = 4;
        gbag.insets = new Insets(0, 2, 0, 0);
        result.add(enableCheck, gbag);

        return result;
    }

    @Override
    protected void buildUi() {
        // Caches context values that bindData needs, so this must run before bindData.
        savedMode = context.getDisplayMode();
        useDark = context.isSharedEnabled();

        // The dark toggle is derived: the check is on only when the highlight colour equals
        // Color.black, which validate2 writes when the box is ticked.
        darkMode = context.getHighlightColor().equals(Color.black);
    }

    /**
     * The first/last sub-choice only matters under rbDefault, so bindData disables these two
     * radios for the other modes.
     */
    final void setRadiosEnabled(boolean enabled) {
        rbFirst.setEnabled(enabled);
        rbLast.setEnabled(enabled);
    }

    @Override
    protected void bindData() {
        boolean mode;

        mode = SettingsPanelBase.isActive();

        // Maps the stored mode to radios: modePeriod gives default plus first, and modeSpeed gives
        // default plus last, both with the sub-radios enabled. When isActive() is false, the break
        // skips the remaining cases.
        modeSelection: {
            if (savedMode == ConfigSettings.modePeriod) {
                rbDefault.setSelected(true);

                rbFirst.setSelected(true);
                setRadiosEnabled(true);
                if (!mode) {
                    break modeSelection;
                }
            }

            if (savedMode == ConfigSettings.modeSpeed) {
                rbDefault.setSelected(true);

                rbLast.setSelected(true);
                setRadiosEnabled(true);
                if (!mode) {
                    break modeSelection;
                }
            }

            // For the other modes the sub-choice keeps rbLast if already selected and otherwise
            // falls back to rbFirst, so one of the pair is always selected.
            if (!rbLast.isSelected()) {
                rbFirst.setSelected(true);
            }

            setRadiosEnabled(false);

            if (savedMode == ConfigSettings.modeExtra) {
                rbOther.setSelected(true);
                if (mode) {
                    rbCustom.setSelected(true);
                }
            } else {
                rbCustom.setSelected(true);
            }
        }

        // Re-run after the radios are set, since the constructor's earlier call ran before any
        // radio was selected.
        updateVisibility();

        enableCheck.setSelected(darkMode);
        voiceCombo.setSelectedItem(context.getQueueName());
        startSpinner.setIntValue(context.getRangeStart());
        // Worked example: a context start of 10 shows label 11, and a context end of 20 (below)
        // shows label 19.
        startValue = startSpinner.getIntValue() + 1;
        startLabel.setText(Integer.toString(startValue));
        endSpinner.setIntValue(context.getRangeEnd());

        endValue = endSpinner.getIntValue() - 1;
        endLabel.setText(Integer.toString(endValue));

        speedSpinner.setIntValue(context.getSpeedValue());
        speedColorCombo.selectColor(context.getSpeedColor());

        startColorCombo.selectColor(context.getStartColor());
        middleColorCombo.selectColor(context.getMiddleColor());
        endColorCombo.selectColor(context.getEndColor());

        // The radios are inverted relative to the flag: a true shared flag selects rbDisabled,
        // matching validate2, which stores the negation of rbEnabled.
        if (useDark) {
            rbDisabled.setSelected(true);
            if (mode) {
                rbEnabled.setSelected(true);
            }
        } else {
            rbEnabled.setSelected(true);
        }
        backgroundCombo.selectColor(context.getBackground());
        highlightCombo.selectColor(context.getHighlight());
        borderCombo.selectColor(context.getBorder());
        foregroundCombo.selectColor(context.getForeground());
        shadowCombo.selectColor(context.getShadow());
    }

    @Override
    public void validate2() {
        boolean state = SettingsPanelBase.isActive();

        // Reverses bindData's mapping: default plus first gives modePeriod, default plus last
        // gives modeSpeed, rbOther gives modeExtra, and anything else gives modeVoice. When
        // isActive() is false, each break stops at the first match.
        modeSelection: {
            if (rbDefault.isSelected()) {
                if (rbFirst.isSelected()) {
                    context.setDisplayMode(ConfigSettings.modePeriod);
                    if (!state) {
                        break modeSelection;
                    }
                }
                context.setDisplayMode(ConfigSettings.modeSpeed);
                if (!state) {
                    break modeSelection;
                }
            }

            if (rbOther.isSelected()) {
                context.setDisplayMode(ConfigSettings.modeExtra);
                if (state) {
                    context.setDisplayMode(ConfigSettings.modeVoice);
                }
            } else {
                context.setDisplayMode(ConfigSettings.modeVoice);
            }
        }

        // Ticked stores black and unticked stores white, which buildUi reads back as darkMode.
        darkMode = enableCheck.isSelected();
        if (darkMode) {
            context.setHighlightColor(Color.black);
            if (state) {
                context.setHighlightColor(Color.white);
            }
        } else {
            context.setHighlightColor(Color.white);
        }
        context.setQueueName((String) voiceCombo.getSelectedItem());

        ColorIcon Item = (ColorIcon) backgroundCombo.getSelectedItem();
        context.setBackground(Item.getColor());

        Item = (ColorIcon) highlightCombo.getSelectedItem();
        context.setHighlight(Item.getColor());

        Item = (ColorIcon) borderCombo.getSelectedItem();
        context.setBorder(Item.getColor());

        Item = (ColorIcon) foregroundCombo.getSelectedItem();
        context.setForeground(Item.getColor());

        Item = (ColorIcon) shadowCombo.getSelectedItem();
        context.setShadow(Item.getColor());

        // Stored negated, so rbEnabled being selected saves false; bindData's useDark branch
        // relies on this inversion.
        context.setSharedEnabled(!rbEnabled.isSelected());

        context.setSpeedValue(speedSpinner.getIntValue());
        Item = (ColorIcon) speedColorCombo.getSelectedItem();
        context.setSpeedColor(Item.getColor());

        context.setRangeEnd(endSpinner.getIntValue());

        context.setRangeStart(startSpinner.getIntValue());

        Item = (ColorIcon) startColorCombo.getSelectedItem();
        context.setStartColor(Item.getColor());
        Item = (ColorIcon) middleColorCombo.getSelectedItem();
        context.setMiddleColor(Item.getColor());
        Item = (ColorIcon) endColorCombo.getSelectedItem();
        context.setEndColor(Item.getColor());

        // Called after every setter, so the context sees the full set of new values at once.
        context.reset();
    }

    private JPanel createPeriodPanel() {
        JPanel periodDisplay = new JPanel(new GridBagLayout());
        periodDisplay.setBorder(new TitledBorder(border, labels[55]));
        periodDisplay.setToolTipText(labels[46]);

        GridBagConstraints cv = createConstraints();
        cv.insets = new Insets(0, 2, 0, 2);
        // gridx -1 is RELATIVE, so each add in a row goes just right of the previous one; gridx is
        // reset before each new row.
        cv.gridx = -1;
        cv.anchor = GridBagConstraints.WEST;

        cv.gridy = 0;
        periodDisplay.add(new JLabel(labels[28]), cv);
        periodDisplay.add(new JLabel(labels[14]), cv);
        // An empty label keeps column 2 of row 0 occupied, so the spinner and colour columns line
        // up with startLabel and endLabel in row 1.
        periodDisplay.add(new JLabel(""), cv);
        periodDisplay.add(new JLabel(labels[36]), cv);
        periodDisplay.add(startSpinner, cv);
        periodDisplay.add(startColorCombo, cv);

        cv.gridx = -1;
        cv.gridy = 1;
        periodDisplay.add(new JLabel(labels[13]), cv);
        periodDisplay.add(new JLabel(labels[14]), cv);
        periodDisplay.add(startLabel, cv);
        periodDisplay.add(new JLabel(labels[36]), cv);
        periodDisplay.add(endLabel, cv);
        periodDisplay.add(middleColorCombo, cv);

        cv.gridx = -1;
        cv.gridy = 2;
        periodDisplay.add(new JLabel(labels[48]), cv);
        periodDisplay.add(endSpinner, cv);
        // Spanning three columns places endColorCombo in column 5, under the other two colour
        // combos.
        cv.gridwidth = 3;
        periodDisplay.add(new JLabel(labels[5]), cv);
        cv.gridwidth = 1;
        periodDisplay.add(endColorCombo, cv);

        return periodDisplay;
    }

    private JPanel createSpeedPanel() {
        JPanel speedDisplay = new JPanel(new GridBagLayout());
        speedDisplay.setBorder(new TitledBorder(border, labels[42]));
        speedDisplay.setToolTipText(labels[46]);

        GridBagConstraints cs = createConstraints();

        cs.gridy = 0;
        cs.gridx = -1;
        cs.fill = GridBagConstraints.NONE;
        // The row-0 label spans two columns, so the colour combo lines up above the trailing label
        // of row 1.
        cs.gridwidth = 2;
        cs.weightx = 0.0;
        speedDisplay.add(new JLabel(labels[22]), cs);

        cs.gridwidth = 1;
        cs.weightx = 1.0;
        speedDisplay.add(speedColorCombo, cs);

        cs.gridy = 1;
        cs.weightx = 0.0;
        speedDisplay.add(new JLabel(labels[30]), cs);
        speedDisplay.add(speedSpinner, cs);

        cs.weightx = 1.0;
        speedDisplay.add(new JLabel(labels[5]), cs);

        return speedDisplay;
    }

    private JPanel createVoicePanel() {
        JPanel voicePanel = new JPanel(new GridBagLayout());
        voicePanel.setBorder(new TitledBorder(border, labels[49]));
        voicePanel.setToolTipText(labels[46]);

        GridBagConstraints cg = createConstraints();
        cg.gridx = -1;
        cg.gridy = 0;
        cg.fill = GridBagConstraints.NONE;
        cg.weightx = 0.0;
        cg.anchor = GridBagConstraints.WEST;

        cg.insets = new Insets(0, 10, 0, 3);
        voicePanel.add(new JLabel(labels[51]), cg);

        cg.insets = new Insets(0, 0, 0, 0);
        voicePanel.add(voiceCombo, cg);

        // The empty trailing label absorbs the extra width, keeping the combo at its natural size
        // on the left.
        cg.weightx = 1.0;
        cg.fill = GridBagConstraints.HORIZONTAL;
        voicePanel.add(new JLabel(""), cg);

        return voicePanel;
    }

    private JPanel createExtraPanel() {
        JPanel extraPanel = new JPanel(new GridBagLayout());
        extraPanel.setBorder(new TitledBorder(border, labels[7]));
        extraPanel.setToolTipText(labels[46]);

        GridBagConstraints me = createConstraints();

        // Holds only the enabled/disabled pair, which is shown for the rbOther choice.
        extraPanel.add(rbEnabled, me);
        extraPanel.add(rbDisabled, me);
        return extraPanel;
    }

    /**
     * Panels for period and speed need rbDefault plus the matching sub-radio, while the others
     * follow their single radio. With one radio selected in each group, exactly one panel is
     * visible.
     */
    final void updateVisibility() {
        panels[ConfigSettings.modePeriod].setVisible(rbDefault
                .isSelected() && rbFirst.isSelected());
        panels[ConfigSettings.modeSpeed].setVisible(rbDefault
                .isSelected() && rbLast.isSelected());
        panels[ConfigSettings.modeExtra].setVisible(rbOther
                .isSelected());
        panels[ConfigSettings.modeVoice].setVisible(rbCustom
                .isSelected());
    }

    @Override
    public void apply() throws ConfigException {
        // The commits run in order and stop at the first ValidationException, so syncBounds runs
        // only after all three fields pass. The reason is kept in the ConfigException.
        try {
            startSpinner.commit();
            endSpinner.commit();
            speedSpinner.commit();
            syncBounds();
        } catch (ValidationException ve) {
            throw new ConfigException(ve.getReason());
        }
    }

    /**
     * Keeps startValue from exceeding endValue by pushing the opposite spinner. For example, with
     * spinners 10 and 20 (labels 11 and 19), raising start to 25 gives startValue 26, so endValue
     * becomes 26, endSpinner is set to 27, and both labels read 26.
     */
    final void syncBounds() {
        boolean flag = SettingsPanelBase.isSuspended();

        if (startSpinner.getIntValue() + 1 > startValue) {
            startValue = startSpinner.getIntValue() + 1;

            if (startValue > endValue) {
                endValue = startValue;
                endSpinner.setIntValue(endValue + 1);
                if (!flag) {
                    startValue = startSpinner.getIntValue() + 1;
                }
            }
        } else {
            startValue = startSpinner.getIntValue() + 1;
        }

        // The mirror case: with start 10 and end lowered to 5, endValue 4 is below startValue 11,
        // so startValue becomes 4 and startSpinner is set to 3. The ranges from createControls
        // keep each pushed value inside the other spinner's bounds.
        if (endSpinner.getIntValue() - 1 < endValue) {
            endValue = endSpinner.getIntValue() - 1;

            if (endValue < startValue) {
                startValue = endValue;
                startSpinner.setIntValue(startValue - 1);
                if (!flag) {
                    endValue = endSpinner.getIntValue() - 1;
                }
            }
        } else {
            endValue = endSpinner.getIntValue() - 1;
        }

        startLabel.setText(Integer.toString(startValue));
        endLabel.setText(Integer.toString(endValue));
    }

    /**
     * A one-char chunk gets an extra XOR with 4 on its only char; a zero-length chunk would make
     * arr[0] throw ArrayIndexOutOfBoundsException.
     */
    private static char[] prepareChars(String text) {
        char[] arr;

        arr = text.toCharArray();

        if (arr.length < 2) {
            arr[0] = (char) (arr[0] ^ 4);
        }

        return arr;
    }

    /**
     * Each char is XORed with the segment key and with one of seven masks chosen by its position
     * modulo 7. The result is interned so repeated texts share one String instance.
     */
    private static String decodeString(int key, char[] arr) {

        int size = arr.length;

        for (int i = 0, mask, value; i < size; i++) {
            value = arr[i];

            switch (i % 7) {
                case 0:
                    mask = 'Y';
                    break;
                case 1:
                    mask = '.';
                    break;
                case 2:
                    mask = '^';
                    break;
                case 3:
                    mask = 'h';
                    break;
                case 4:
                    mask = 'C';
                    break;
                case 5:
                    mask = ':';
                    break;
                case 6:
                default:
                    mask = 4;
                    break;
            }

            value ^= key;
            value ^= mask;

            arr[i] = (char) value;
        }

        return new String(arr).intern();
    }
}
