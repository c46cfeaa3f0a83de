package seq;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import seq.utilities.BitUtil;
import seq.utilities.ColorComboBox;
import seq.utilities.ColorIcon;
import seq.utilities.WindowUtils;
import seq.utilities.SwingFactory;
import seq.utilities.UtilityException;

public class OptionsPanel extends SettingsPanelBase {
    private JRadioButton modeBButton;
    JRadioButton modeAButton;
    JRadioButton lowRadio;
    private JRadioButton highRadio;
    JRadioButton optionTRadio;
    JRadioButton option1Radio;
    JRadioButton option3Radio;
    JRadioButton option6Radio;
    JRadioButton optionARadio;
    JComboBox countCombo;
    JComboBox sizeCombo;
    private JComboBox deviceCombo;
    JComboBox valueCombo;
    JLabel valueLabel;
    private ColorComboBox foregroundChooser;
    private ColorComboBox backgroundChooser;
    private int deviceIndex;
    String mode;
    private int channel;
    int sourceType;
    private String selectedName;
    private Color foregroundColor;
    private Color backgroundColor;
    private final String optionTitle;
    private final String borderTitle;
    private final String borderToolTip;
    private final String channelLabel;
    private final String sizeLabel;
    private final String deviceLabel;
    private final String deviceToolTip;
    private final String valueLabelText;
    private final String countLabel;
    private final String modeALabel;
    private final String rateTitle;
    private final String modeNameA;
    private final String optionTText;
    private final String option1Text;
    private final String option3Text;
    private final String option6Text;
    private final String optionAText;
    private final String lowText;
    private final String highText;
    private final String colorTitle;
    private final String colorToolTip;
    private final String foregroundText;
    private final String hintText;
    private final String defaultValue;
    private final String sizeDefault;
    private final String countDefault;
    protected Border etchedBorder;
    static final String[] strings;

    // decodes the string table
    static {
        String[] decoded = new String[48];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '#';
        int offset = -1;
        if (packedLength > 0) outer: while (true) {
            int key = 83;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                String value = decode(key, toChars(chunk));
                switch (pass) {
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
                        packed = "";
                        packedLength = ""
                                .length();
                        chunkLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 89;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                pass = 0;
            }
        }
        strings = decoded;
    }

    /**
     * Creates a new OptionsPanel object.
     */
    public OptionsPanel() {
        optionTitle = strings[32];
        borderTitle = strings[41];
        borderToolTip = strings[47];
        channelLabel = strings[11];
        sizeLabel = strings[7];
        deviceLabel = strings[40];
        deviceToolTip = strings[9];
        valueLabelText = strings[45];
        countLabel = strings[20];
        modeALabel = strings[18];
        rateTitle = strings[3];
        modeNameA = strings[1];
        optionTText = strings[28];
        option1Text = strings[21];
        option3Text = strings[22];
        option6Text = strings[24];
        optionAText = strings[14];
        lowText = strings[2];
        highText = strings[4];
        colorTitle = strings[35];
        colorToolTip = strings[42];
        foregroundText = strings[38];
        hintText = strings[43];
        defaultValue = strings[26];
        sizeDefault = strings[15];
        countDefault = strings[10];
        etchedBorder = BorderFactory.createEtchedBorder();
        summary = strings[12];
        label = strings[32];
        buildUi();

        JPanel paddingPanel = new JPanel(new GridBagLayout());
        paddingPanel.setBorder(new TitledBorder(etchedBorder, borderTitle));
        paddingPanel.setToolTipText(borderToolTip);
        WindowUtils.addComponent(this, paddingPanel, 0, 0, 1, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST);

        GridBagConstraints gridBagConstraints = createConstraints();
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        addDeviceSelector(paddingPanel);
        paddingPanel.add(createModePanel(), gridBagConstraints);
        paddingPanel.add(createOptionsPanel(), gridBagConstraints);

        bindData();
        addFocusListeners();
        setTitle(strings[23]);
    }

    /**
     * Adds the device label and the device combo box to the given panel.
     *
     * @param panel the panel to fill
     */
    private void addDeviceSelector(JPanel panel) {
        JLabel deviceLabelControl = SwingFactory.createLabel(valueLabelText, 'O');
        WindowUtils.addComponent(panel, deviceLabelControl, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);

        String[] devices;

        try {
            devices = BitUtil.getDeviceNames();
        } catch (UtilityException e) {
            throw new FormatException(strings[27]);
        }

        deviceCombo = new JComboBox(devices);
        deviceLabelControl.setLabelFor(deviceCombo);
        deviceCombo.setEditable(false);
        deviceCombo.setToolTipText(strings[16]);
        WindowUtils.addComponent(panel, deviceCombo, 1, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST);
    }

    /**
     * Builds the panel with the two mode buttons and the count combo box.
     *
     * @return the mode panel
     */
    private JPanel createModePanel() {
        JPanel modePanel = new JPanel(new GridBagLayout());
        modePanel.setBorder(new TitledBorder(etchedBorder, strings[40]));
        modePanel.setToolTipText(strings[9]);

        GridBagConstraints gridBagConstraints = createConstraints();
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 0;

        ButtonGroup modeExclusion = new ButtonGroup();
        modeBButton = SwingFactory.createRadioButton(strings[20], 'B', null);
        modeAButton = SwingFactory.createRadioButton(strings[18], 'A', null);
        modeExclusion.add(modeBButton);
        modeExclusion.add(modeAButton);

        RadioModeListener modeListener = new RadioModeListener(this, null);
        modeBButton.addActionListener(modeListener);
        modeAButton.addActionListener(modeListener);

        countCombo = createCountCombo(strings[34]);

        gridBagConstraints.weightx = 1;
        modePanel.add(modeBButton, gridBagConstraints);
        modePanel.add(modeAButton, gridBagConstraints);
        modePanel.add(countCombo, gridBagConstraints);

        gridBagConstraints.weightx = 100;
        JLabel empitySpace = new JLabel("");
        modePanel.add(empitySpace, gridBagConstraints);

        return modePanel;
    }

    /**
     * Creates a non-editable combo box offering the values 1 to 3.
     *
     * @param toolTip the tool tip of the combo box
     *
     * @return the combo box
     */
    private JComboBox createCountCombo(String toolTip) {
        JComboBox results = new JComboBox();
        results.setToolTipText(toolTip);
        boolean active = SettingsPanelBase.isActive();

        results.setEditable(false);

        for (int x = 0; !active && (x < 3); x++)
            results.addItem("" + (x + 1));

        return results;
    }

    private JPanel createOptionsPanel() {
        JPanel optionsPanel = new JPanel(new GridBagLayout());
        optionsPanel.setBorder(new TitledBorder(etchedBorder, strings[11]));
        optionsPanel.setToolTipText(strings[7]);

        GridBagConstraints gridBagConstraints = createConstraints();
        gridBagConstraints.gridwidth = 2;

        JPanel ratePanel = createRatePanel();
        JPanel sizePanel = createSourcePanel();
        JPanel colorPanel = createColorPanel();

        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        optionsPanel.add(ratePanel, gridBagConstraints);
        optionsPanel.add(sizePanel, gridBagConstraints);
        optionsPanel.add(colorPanel, gridBagConstraints);

        return optionsPanel;
    }

    private void addFocusListeners() {
        modeBButton.addFocusListener(helper);
        modeAButton.addFocusListener(helper);
        countCombo.addFocusListener(helper);
        lowRadio.addFocusListener(helper);
        highRadio.addFocusListener(helper);
        optionTRadio.addFocusListener(helper);
        option1Radio.addFocusListener(helper);
        option3Radio.addFocusListener(helper);
        option6Radio.addFocusListener(helper);
        optionARadio.addFocusListener(helper);
        sizeCombo.addFocusListener(helper);
        deviceCombo.addFocusListener(helper);
        valueCombo.addFocusListener(helper);
        valueLabel.addFocusListener(helper);
        foregroundChooser.addFocusListener(helper);
        backgroundChooser.addFocusListener(helper);
    }

    private JPanel createColorPanel() {
        JPanel colorPanel = new JPanel();
        Insets properties = new Insets(0, 4, 0, 0);
        colorPanel.setLayout(new GridBagLayout());

        colorPanel.setBorder(new TitledBorder(etchedBorder, colorToolTip));

        JLabel foregroundMnemonicLabel = SwingFactory.createLabel(foregroundText, 'S');
        WindowUtils.addComponent(colorPanel, foregroundMnemonicLabel, 0, 0, 1, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, properties);
        foregroundChooser = new ColorComboBox(strings[44]);
        foregroundMnemonicLabel.setLabelFor(foregroundChooser);
        WindowUtils.addComponent(colorPanel, foregroundChooser, 1, 0, 1, 1, 10, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, properties);

        JLabel backgroundMnemonicLabel = SwingFactory.createLabel(strings[43], 't');
        WindowUtils.addComponent(colorPanel, backgroundMnemonicLabel, 2, 0, 1, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, properties);
        backgroundChooser = new ColorComboBox(strings[37]);
        backgroundMnemonicLabel.setLabelFor(backgroundChooser);
        WindowUtils.addComponent(colorPanel, backgroundChooser, 3, 0, 1, 1, 10, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, properties);

        return colorPanel;
    }

    private JPanel createSourcePanel() {
        JPanel channelsPanel = new JPanel(new GridBagLayout());
        channelsPanel.setBorder(new TitledBorder(etchedBorder, optionAText));

        ButtonGroup channelsExclusive = new ButtonGroup();
        RangeItemListener channelsListener = new RangeItemListener(this);

        GridBagConstraints gridBagConstraints = createConstraints();
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        lowRadio = SwingFactory.createRadioButton(lowText, 'L', strings[19]);
        lowRadio.addItemListener(channelsListener);
        channelsExclusive.add(lowRadio);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 2;

        boolean suspended = SettingsPanelBase.isSuspended();

        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;

        valueLabel = SwingFactory.createLabel(colorTitle, 'J');

        gridBagConstraints.gridwidth = 1;

        JPanel valuePanel = new JPanel(new GridBagLayout());
        String[] options = new String[] {countDefault, defaultValue, sizeDefault};

        valueCombo = new JComboBox();
        valueLabel.setLabelFor(valueCombo);
        valueCombo.setEditable(false);
        valueCombo.setToolTipText(strings[31]);

        for (int x = 0; x < options.length; x++) {
            valueCombo.addItem(options[x]);

            // without the flag the panel is returned after the first item
            if (!suspended) {
                return channelsPanel;
            }
        }

        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        valuePanel.add(lowRadio, gridBagConstraints);
        gridBagConstraints.insets.left = 10;
        valuePanel.add(valueLabel, gridBagConstraints);
        gridBagConstraints.insets.left = 2;
        gridBagConstraints.weightx = 10;
        valuePanel.add(valueCombo, gridBagConstraints);

        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets.left = 0;
        channelsPanel.add(valuePanel, gridBagConstraints);

        highRadio = SwingFactory.createRadioButton(strings[4], 'A', strings[33]);
        highRadio.addItemListener(channelsListener);
        channelsExclusive.add(highRadio);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.insets.left = 2;
        channelsPanel.add(highRadio, gridBagConstraints);

        return channelsPanel;
    }

    private JPanel createRatePanel() {
        JPanel ratePanel = new JPanel(new GridBagLayout());
        ratePanel.setBorder(new TitledBorder(etchedBorder, rateTitle));

        ButtonGroup exclusion = new ButtonGroup();
        RadioStateListener levelListener = new RadioStateListener(this);

        GridBagConstraints gridBagConstraints = createConstraints();
        optionTRadio = SwingFactory.createRadioButton(modeNameA, 'T', strings[0]);
        optionTRadio.addItemListener(levelListener);
        exclusion.add(optionTRadio);

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets = new Insets(0, 2, 0, 2);
        ratePanel.add(optionTRadio, gridBagConstraints);

        option1Radio = SwingFactory.createRadioButton(optionTText, '1', strings[5]);
        option1Radio.addItemListener(levelListener);
        exclusion.add(option1Radio);
        gridBagConstraints.gridwidth = 1;
        ratePanel.add(option1Radio, gridBagConstraints);

        JPanel countPanel = new JPanel(new GridBagLayout());
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 10;
        ratePanel.add(countPanel, gridBagConstraints);

        gridBagConstraints.weightx = 1;
        gridBagConstraints.gridx = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.CENTER;
        sizeCombo = createCountCombo(strings[36]);
        countPanel.add(sizeCombo, gridBagConstraints);

        option3Radio = SwingFactory.createRadioButton(option1Text, '3', strings[30]);
        option3Radio.addItemListener(levelListener);
        exclusion.add(option3Radio);
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = GridBagConstraints.RELATIVE;
        gridBagConstraints.gridwidth = 2;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        ratePanel.add(option3Radio, gridBagConstraints);

        option6Radio = SwingFactory.createRadioButton(option3Text, '6', strings[25]);
        option6Radio.addItemListener(levelListener);
        exclusion.add(option6Radio);
        ratePanel.add(option6Radio, gridBagConstraints);

        optionARadio = SwingFactory.createRadioButton(option6Text, 'A', strings[8]);
        optionARadio.addItemListener(levelListener);
        exclusion.add(optionARadio);
        ratePanel.add(optionARadio, gridBagConstraints);

        return ratePanel;
    }

    private void selectModeRadio() {
        boolean active = SettingsPanelBase.isActive();

        if (mode.equals(strings[17])) {
            optionTRadio.setSelected(true);
            if (!active) {
                return;
            }
        }

        if (mode.equals(strings[13])) {
            option1Radio.setSelected(true);
            if (!active) {
                return;
            }
        }

        if (mode.equals(strings[46])) {
            option3Radio.setSelected(true);
            if (!active) {
                return;
            }
        }

        if (mode.equals(strings[29])) {
            option6Radio.setSelected(true);
            if (!active) {
                return;
            }
        }

        if (mode.equals(strings[39])) {
            optionARadio.setSelected(true);
        }
    }

    @Override
    protected void buildUi() {
        deviceIndex = Settings.getDeviceIndex();

        boolean suspended = SettingsPanelBase.isSuspended();
        mode = Settings.getModeName();

        channel = Settings.getChannel();
        sourceType = Settings.getSourceType();

        int sizeNumber = Settings.getValueIndex();

        if (suspended && (sizeNumber == 0)) {
            selectedName = defaultValue;
        } else if (suspended && (sizeNumber == 1)) {
            selectedName = sizeDefault;
        } else {
            selectedName = countDefault;
        }

        foregroundColor = Settings.getForegroundColor();
        backgroundColor = Settings.getBackgroundColor();
    }

    @Override
    protected void bindData() {
        deviceCombo.setSelectedIndex(deviceIndex);

        boolean suspended = SettingsPanelBase.isSuspended();

        sizeCombo.setSelectedIndex(channel - 1);

        if (sourceType == 1) {
            lowRadio.setSelected(true);
        }

        if (!suspended || (sourceType != 1)) {
            highRadio.setSelected(true);
        }

        selectModeRadio();
        valueCombo.setSelectedItem(selectedName);

        foregroundChooser.selectColor(foregroundColor);

        backgroundChooser.selectColor(backgroundColor);

        boolean modeA = Settings.isModeA();

        if (modeA) {
            modeAButton.setSelected(true);
            countCombo.setEnabled(true);
        }

        if (!suspended || !modeA) {
            modeBButton.setSelected(true);
            countCombo.setEnabled(false);
        }

        countCombo.setSelectedIndex(Settings.getCount() - 1);
    }

    @Override
    public void validate2() {
        deviceIndex = deviceCombo.getSelectedIndex();

        boolean active = SettingsPanelBase.isActive();
        channel = sizeCombo.getSelectedIndex() + 1;

        int counter;

        selectedName = (String)valueCombo.getSelectedItem();

        if (!active && selectedName.equals(defaultValue)) {
            counter = 0;
        } else if (!active && selectedName.equals(sizeDefault)) {
            counter = 1;
        } else {
            counter = 2;
        }

        foregroundColor = ((ColorIcon)foregroundChooser.getSelectedItem()).getColor();
        backgroundColor = ((ColorIcon)backgroundChooser.getSelectedItem()).getColor();
        try {
            BitUtil.selectDevice(deviceIndex);
        } catch (UtilityException e) {
            throw new FormatException(strings[6]);
        }
        Settings.setModeA(modeAButton.isSelected());
        Settings.setCount(countCombo.getSelectedIndex() + 1);
        Settings.setDeviceIndex(deviceIndex);
        Settings.setMode(mode);
        Settings.setChannel(channel);
        Settings.setSourceType(sourceType);
        Settings.setValueIndex(counter);
        Settings.setForegroundColor(foregroundColor);
        Settings.setBackgroundColor(backgroundColor);
        Settings.save();
    }

    @Override
    public void apply() throws ConfigException {/// NOTHING TO APPLY
    }

    private static char[] toChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;

        for (int index = 0; index < length; index++) {
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 87;
                    break;
                case 1:
                    salt = 67;
                    break;
                case 2:
                    salt = 67;
                    break;
                case 3:
                    salt = 102;
                    break;
                case 4:
                    salt = 121;
                    break;
                case 5:
                    salt = 79;
                    break;
                default:
                    salt = 45;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (key ^ salt));
        }
        return new String(chars).intern();
    }
}
