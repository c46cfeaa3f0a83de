package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.utilities.SwingFactory;

public class AlignOptionsPanel2 extends SettingsPanelBase {
    private static final String[] strings;
    private boolean useFirst;
    private boolean useSecond;
    private boolean useThird;
    private boolean useFourth;
    private int selectedIndex;
    private boolean firstCheck;
    private boolean secondCheck;
    private JRadioButton firstButton;
    private JRadioButton secondButton;
    private JRadioButton thirdButton;
    private JRadioButton fourthButton;
    private JRadioButton[] modeButtons;
    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private boolean forward = false;

    //  constructors, etc.......................................................
    
    public AlignOptionsPanel2(boolean forward) {
        summary = strings[5];
        label = strings[20];
        this.forward = forward;     //  for primary vs secondary settings
        buildUi();
        layoutComponents();
        bindData();
    }
    
    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = createConstraints();
        gbc.insets.left = 30;
        gbc.insets.right = 10;
        JPanel analyzePanel = createHeaderPanel(gbc);
        JPanel standardPanel = createModePanel(gbc);
        JPanel aligningPanel = createAlignPanel(gbc);
        JPanel optionsPanel = createOptionsPanel(gbc);
        gbc = createConstraints();
        gbc.insets.bottom = 5;
        add(analyzePanel, gbc);
        add(standardPanel, gbc);
        add(aligningPanel, gbc);
        add(optionsPanel, gbc);
    }

    private JPanel createHeaderPanel(GridBagConstraints gbc) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(
                border, strings[17]));
        JLabel label = new JLabel(strings[8]);
        panel.add(label, gbc);
        return panel;
    }
    
    private JPanel createModePanel(GridBagConstraints gbc) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(border, strings[9]));
        String[] array = AlignmentOptions.getModeNames();
        modeButtons = new JRadioButton[array.length];
        JRadioButton button;
        ButtonGroup bg = new ButtonGroup();
        for (int mn = 0; mn < modeButtons.length; mn++) {
            button = SwingFactory.createRadioButton(array[mn],
                    array[mn].charAt(0), 
                    strings[19] + array[mn] + strings[2]);
            modeButtons[mn] = button;
            bg.add(button);
            panel.add(modeButtons[mn], gbc);
        }
        return panel;
    }
    
    private JPanel createAlignPanel(GridBagConstraints gbc) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(
                border, strings[3]));
        firstButton = SwingFactory.createRadioButton(
                strings[1], 'a',
                strings[13]);
        secondButton = SwingFactory.createRadioButton(
                strings[11], 'C',
                strings[0]);
        thirdButton = SwingFactory.createRadioButton(
                strings[7], 'I',
                strings[6]);
        fourthButton = SwingFactory.createRadioButton(
                strings[4], 'G',
                strings[10]);
        ButtonGroup bg = new ButtonGroup();
        bg.add(firstButton);
        bg.add(secondButton);
        bg.add(thirdButton);
        bg.add(fourthButton);
        panel.add(firstButton, gbc);
        panel.add(secondButton, gbc);
        panel.add(thirdButton, gbc);
        panel.add(fourthButton, gbc);
        return panel;
    }

    private JPanel createOptionsPanel(GridBagConstraints gbc) {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(
                border, strings[18]));
        firstCheckBox = SwingFactory.createCheckBox(
                strings[12],
                firstCheck, 'T');
        secondCheckBox = SwingFactory.createCheckBox(
                strings[14],
                secondCheck, 'L');
        firstCheckBox.setToolTipText(strings[16]);
        secondCheckBox.setToolTipText(strings[15]);
        panel.add(firstCheckBox, gbc);
        panel.add(secondCheckBox, gbc);
        return panel;
    }
    
    //  SettingsPanel methods...................................................

    @Override
    public void validate2() throws ReportedException {
        ConfigSettings context = AlignIRApp.getContext();
        AlignmentOptions alignmentOptions = selectSettings();
        ChartOptions options = context.getShadowBorder();
        useFirst = firstButton.isSelected();
        alignmentOptions.setForward(useFirst);      
        useSecond = secondButton.isSelected();
        alignmentOptions.setReverse(useSecond);
        useThird = thirdButton.isSelected();
        alignmentOptions.setCircular(useThird);
        useFourth = fourthButton.isSelected();
        alignmentOptions.setComplement(useFourth);
        if (useFirst) {
            alignmentOptions.setOffset(0);
        } else if (useSecond) {
            alignmentOptions.setOffset(1);
        } else if (useThird) {
            alignmentOptions.setOffset(2);
        } else {
            alignmentOptions.setOffset(3);
        }
        int saveIndex = 0;
        for (int mn = 0; mn < modeButtons.length; mn++) {
            if (modeButtons[mn].isSelected()) {
                saveIndex = mn;
            }
        }
        alignmentOptions.setIndex(saveIndex);
        firstCheck = firstCheckBox.isSelected();
        if (firstCheck) {
            options.setFirstOption(1);
        } else {
            options.setFirstOption(0);
        }
        secondCheck = secondCheckBox.isSelected();
        options.setSecondOption(secondCheck);

        if (forward) {
            context.setSecondaryBorder(alignmentOptions);
        } else {
            context.setPrimaryBorder(alignmentOptions);
        }
        context.setShadowBorder(options);
    }

    private AlignmentOptions selectSettings() {
        AlignmentOptions options;
        if (forward) {
            options = AlignIRApp.getContext().getSecondaryBorder();
        } else {
            options = AlignIRApp.getContext().getPrimaryBorder();
        }
        return options;
    }
    
    @Override
    public void apply() throws ReportedException {
    }
    
    //  SettingsPanel methods...................................................
    
    @Override
    protected void buildUi() {
        AlignmentOptions alignmentOptions = selectSettings();
        useFirst = useFourth = useThird = useSecond = false;
        if (alignmentOptions.isForward()) {
            useFirst = true;
        } else if (alignmentOptions.isReverse()) {
            useSecond = true;
        } else if (alignmentOptions.isCircular()) {
            useThird = true;
        } else {
            useFourth = true;
        }
        selectedIndex = alignmentOptions.getIndex();
        ChartOptions options = context.getShadowBorder();
        firstCheck = (options.getFirstOption() == 1) ? true : false;
        secondCheck = options.isSecondOption();
    }

    @Override
    protected void bindData() {
        firstButton.setSelected(useFirst);
        secondButton.setSelected(useSecond);
        thirdButton.setSelected(useThird);
        fourthButton.setSelected(useFourth);
        modeButtons[selectedIndex].setSelected(true);
        firstCheckBox.setSelected(firstCheck);
        secondCheckBox.setSelected(secondCheck);
    }

    private static char[] prepareChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x27;
        }
        return chars;
    }

    private static String decodeString(int seed, char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 7) {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 36;
                    break;
                case 2:
                    mask = 22;
                    break;
                case 3:
                    mask = 47;
                    break;
                case 4:
                    mask = 5;
                    break;
                case 5:
                    mask = 83;
                    break;
                default:
                    mask = 39;
                    break;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
        }
        return new String(chars).intern();
    }

    // Decodes the string table in two passes with different seeds.
    static {
        String[] decoded = new String[21];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = 'U';
        int position = -1;
        if (length > 0) outer:
        while (true) {
            int seed = 126;
            position++;
            String chunk = encoded.substring(position, position + chunkLength);
            int pass = -1;
            while (true) {
                String value = decodeString(seed, prepareChars(chunk));
                switch (pass) {
                    case 0:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((position += chunkLength) < length) {
                            chunkLength = encoded.charAt(position);
                            continue outer;
                        }
                        encoded = "";
                        length = encoded.length();
                        chunkLength = '\u0004';
                        position = -1;
                        break;
                }
                seed = 97;
                position++;
                chunk = encoded.substring(position, position + chunkLength);
                pass = 0;
            }
        }
        strings = decoded;
    }

}
