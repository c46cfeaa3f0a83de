package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.LicenseChecker;

public class PreferenceCheckBoxPanel extends SettingsPanelBase {

    private final String titleLabel;
    private final String descriptionLabel;
    private JCheckBox enableBox;
    private boolean enabled5;
    private static final String[] labels;

    public PreferenceCheckBoxPanel() {
        titleLabel = labels[4];
        descriptionLabel = labels[2];
        enabled5 = true;
        summary = titleLabel;
        label = descriptionLabel;
        buildUi();
        buildLayout();
        bindData();
        this.setTitle(labels[3]);
    }

    private void buildLayout() {
        JPanel parent = buildPanel();
        GridBagConstraints gc = createConstraints();
        add(parent, gc);
    }

    private JPanel buildPanel() {
        JPanel parent = new JPanel(new GridBagLayout());
        parent.setBorder(new TitledBorder(titleLabel));
        GridBagConstraints labelGrid = new GridBagConstraints();

        labelGrid.gridwidth = GridBagConstraints.REMAINDER;
        labelGrid.fill = GridBagConstraints.HORIZONTAL;
        labelGrid.anchor = GridBagConstraints.WEST;
        labelGrid.weightx = 1.0;
        labelGrid.weighty = 1.0;
        labelGrid.insets.top = 5;
        labelGrid.insets.bottom = 5;
        labelGrid.insets.left = 5;
        labelGrid.insets.right = 5;

        enableBox = new JCheckBox(labels[1]);
        parent.add(enableBox, labelGrid);
        return parent;
    }

    @Override
    public void validate2() throws ReportedException {
        boolean oldValue = enabled5;
        enabled5 = enableBox.isSelected();
        Application.getSequenceDoc().setBoolean(labels[0], Boolean.valueOf(enabled5));
        if (oldValue != enabled5) {
            LicenseChecker.setEnabled(enabled5);
        }
    }

    @Override
    public void apply() throws ReportedException {
    }

    @Override
    protected void buildUi() {
        AlignIRApp.getInstance();
        enabled5 = (Boolean) Application.getSequenceDoc().getBoolean(labels[0], Boolean.valueOf(enabled5));
    }

    @Override
    protected void bindData() {
        enableBox.setSelected(enabled5);
    }

    private static char[] unmask(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x57);
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 93;
                    break;
                case 1:
                    mask = 56;
                    break;
                case 2:
                    mask = 119;
                    break;
                case 3:
                    mask = 95;
                    break;
                case 4:
                    mask = 16;
                    break;
                case 5:
                    mask = 112;
                    break;
                default:
                    mask = 87;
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
        char chunkLength = '\u000f';
        int pos = -1;
        int key = 13;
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
            chunkLength = '\u0013';
            pos = -1;
            key = 102;
        }
        labels = decoded;
    }
}
