package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.border.TitledBorder;

import seq.utilities.SwingFactory;

class FilterOptionsPanel extends SettingsPanelBase {

    private EditorSettings settings;
    private JCheckBox firstBox;
    private JCheckBox secondBox;
    private JCheckBox thirdBox;
    private JCheckBox fourthBox;
    final ConfirmAction3 owner;
    private static final String[] labels;

    public FilterOptionsPanel(ConfirmAction3 handler) {
        super();
        this.owner = handler;
        buildUi();
        buildComponents();
        bindData();
    }

    void selectAll() {
        firstBox.setSelected(true);
        secondBox.setSelected(true);
        thirdBox.setSelected(true);
        fourthBox.setSelected(true);
    }

    @Override
    public void validate2() throws ReportedException {
        settings.setShowGrid(firstBox.isSelected());
        settings.setAutoSave(secondBox.isSelected());
        settings.setAntialias(thirdBox.isSelected());
        settings.setShowStatusBar(fourthBox.isSelected());
        context.setAppearance(settings);
    }

    @Override
    public void apply() throws ConfigException {
    }

    @Override
    protected void buildUi() {
        settings = context.getAppearance();
    }

    @Override
    protected void bindData() {
        firstBox.setSelected(settings.getShowGrid());
        secondBox.setSelected(settings.getAutoSave());
        thirdBox.setSelected(settings.getAntialias());
        fourthBox.setSelected(settings.getShowStatusBar());
    }

    private void buildComponents() {
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc = this.createConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        this.setBorder(new TitledBorder(labels[0]));
        Dimension dim = new Dimension(200, 150);
        this.setPreferredSize(dim);

        firstBox = SwingFactory.createCheckBox(labels[4], true, '1');
        this.add(firstBox, gbc);
        secondBox = SwingFactory.createCheckBox(labels[1], true, '2');
        this.add(secondBox, gbc);
        thirdBox = SwingFactory.createCheckBox(labels[3], true, '3');
        this.add(thirdBox, gbc);
        fourthBox = SwingFactory.createCheckBox(labels[2], true, '4');
        this.add(fourthBox, gbc);
        WarningActionListener listener = new WarningActionListener(this);
        firstBox.addActionListener(listener);
        secondBox.addActionListener(listener);
        thirdBox.addActionListener(listener);
        fourthBox.addActionListener(listener);
    }

    static JDialog getDialog(FilterOptionsPanel ins) {
        return ins.dialog;
    }

    static JCheckBox getFirstBox(FilterOptionsPanel ins) {
        return ins.firstBox;
    }

    static JCheckBox getSecondBox(FilterOptionsPanel ins) {
        return ins.secondBox;
    }

    static JCheckBox getThirdBox(FilterOptionsPanel ins) {
        return ins.thirdBox;
    }

    static JCheckBox getFourthBox(FilterOptionsPanel ins) {
        return ins.fourthBox;
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x40);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 119;
                    break;
                case 2:
                    mask = 112;
                    break;
                case 3:
                    mask = 22;
                    break;
                case 4:
                    mask = 77;
                    break;
                case 5:
                    mask = 43;
                    break;
                default:
                    mask = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

    static {
        String[] decoded = new String[5];
        int count = 0;
        String packed = "";
        int packedLength = packed.length();
        char chunkLength = '\u001a';
        int pos = -1;
        int key = 122;
        boolean secondPart = false;
        if (packedLength > 0) while (true) {
            decoded[count++] = decode(key, unmask(packed.substring(++pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // continue with the second packed block
            secondPart = true;
            packed = "";
            packedLength = packed.length();
            chunkLength = '\u0002';
            pos = -1;
            key = 122;
        }
        labels = decoded;
    }
}
