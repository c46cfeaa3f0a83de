/*
 * Builds a settings panel with three groups, each a checkbox that turns on a value chooser, and
 * moves four values between Settings and those widgets. The constructor first loads the saved
 * values through buildUi, then lays out the groups so the checkboxes start in the saved state.
 * bindData pushes the saved values into the widgets and syncs their enabled state. validate2 reads
 * the widgets back and writes all four values to Settings, where a flag of 0 means its group is
 * off. Titles and labels come from STRINGS, which a static block fills when the class is
 * initialized.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import seq.utilities.Platform;
import seq.utilities.SwingFactory;

public class OptionsPanel3 extends SettingsPanelBase {

    /**
     * Zero means off: the matching checkbox is selected exactly when the flag is nonzero, and the
     * nonzero value also serves as the chooser's level or code.
     */
    private int savedFlagF;
    private int savedFlagC;
    private int savedFlagT;
    private int savedLevel;

    private JCheckBox checkboxF;
    private LevelComboBox fieldF;
    private ChoiceBox levelField;
    private EnableToggleListener enablerF;
    /**
     * Instance initializers can read STRINGS because the static block fills it during class
     * initialization, before any instance exists.
     */
    private JLabel levelLabel = new JLabel(STRINGS[3]);
    private JLabel levelHintLabel = new JLabel(STRINGS[9]);
    private final String titleF = STRINGS[0];
    private final char separatorF = 'F';
    private final String keyF = STRINGS[2];

    private JCheckBox checkboxT;
    private LevelComboBox fieldT;
    private EnableToggleListener enablerT;
    private JLabel labelT = new JLabel(STRINGS[12]);
    private final String titleT = STRINGS[5];
    private final char separatorT = 'T';
    private final String keyT = STRINGS[8];

    private JCheckBox checkboxC;
    private EnableToggleListener enablerC;
    private ModeCombo fieldC;
    private final String titleC = STRINGS[1];
    private final String labelC = STRINGS[10];
    private final String hintC = STRINGS[11];
    private final char separatorC = 'C';
    private final String keyC = STRINGS[13];

    private final String groupKeyF = STRINGS[4];
    private final String groupKeyT = STRINGS[6];

    /**
     * Left inset, in pixels, for the indented second row of a group.
     */
    private final int padWidth = 30;

    public OptionsPanel3() {
        // summary must be set before layout, because layoutPanels titles the outer border with it.
        summary = groupKeyF;
        label = groupKeyT;
        // buildUi only loads Settings values. It must run before layoutPanels, whose build methods
        // read the saved flags to set each checkbox's initial state.
        buildUi();
        layoutPanels();
        setTitle(STRINGS[7]);
    }

    private void layoutPanels() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(summary));
        GridBagConstraints constraints = createConstraints();
        // The same constraints object is reused for the outer panel and for each group, one group
        // per add.
        add(panel, constraints);

        JPanel cPanel = buildCPanel();
        JPanel fPanel = buildFPanel();
        JPanel tPanel = buildTPanel();

        // Groups are built in the order C, F, T but added as C, T, F, which sets their order on
        // screen.
        panel.add(cPanel, constraints);
        panel.add(tPanel, constraints);
        panel.add(fPanel, constraints);
    }

    private JPanel buildCPanel() {
        boolean checkedC = (savedFlagC != 0);
        checkboxC = SwingFactory.createCheckBox(STRINGS[1], checkedC, 'C');
        fieldC = new ModeCombo(this);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(STRINGS[13]));
        GridBagConstraints cConstraints = createConstraints();
        // 17 is GridBagConstraints.WEST, -1 is RELATIVE and fill 0 is NONE, so the checkbox sits
        // at the left of its row without stretching.
        cConstraints.anchor = 17;
        cConstraints.gridx = -1;
        cConstraints.gridwidth = -1;
        cConstraints.fill = 0;
        cConstraints.weightx = 0.0;
        panel.add(checkboxC, cConstraints);
        cConstraints.weightx = 1.0;
        // gridwidth 0 is REMAINDER, so the chooser ends the row and takes the spare width.
        cConstraints.gridwidth = 0;
        panel.add(fieldC, cConstraints);
        int savedInsetLeft = cConstraints.insets.left;
        // Insets are changed on the shared constraints object, so the old left inset is saved and
        // put back after the hint is added.
        cConstraints.insets.left = padWidth;
        cConstraints.weightx = 1.0;
        cConstraints.gridwidth = 0;
        // The hint text differs between Windows and other platforms.
        String hintValue = Platform.isWindows() ? STRINGS[10] : STRINGS[11];
        JLabel cHint = new JLabel(hintValue);
        panel.add(cHint, cConstraints);
        cConstraints.insets.left = savedInsetLeft;

        JComponent[] cTargets = {fieldC};
        // Only fieldC follows the checkbox; the hint label stays enabled.
        enablerC = new EnableToggleListener(this, checkboxC, cTargets);
        return panel;
    }

    private JPanel buildFPanel() {
        boolean checkedF = (savedFlagF != 0);
        checkboxF = SwingFactory.createCheckBox(STRINGS[2], checkedF, 'F');
        fieldF = new LevelComboBox(this);
        levelField = new ChoiceBox(this);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(STRINGS[0]));
        GridBagConstraints fConstraints = createConstraints();
        fConstraints.anchor = 17;
        fConstraints.gridx = -1;
        fConstraints.gridwidth = -1;
        fConstraints.fill = 0;
        fConstraints.weightx = 0.0;
        panel.add(checkboxF, fConstraints);
        fConstraints.weightx = 1.0;
        fConstraints.gridwidth = 0;
        panel.add(fieldF, fConstraints);
        int savedInsetLeft = fConstraints.insets.left;
        fConstraints.insets.left = padWidth;
        fConstraints.weightx = 0.0;
        fConstraints.gridx = -1;
        // Second row: an indented label one cell wide, then the level chooser and its hint at the
        // normal inset.
        fConstraints.gridwidth = 1;
        panel.add(levelLabel, fConstraints);
        fConstraints.insets.left = savedInsetLeft;

        panel.add(levelField, fConstraints);
        panel.add(levelHintLabel, fConstraints);
        fConstraints.weightx = 1.0;
        fConstraints.gridwidth = 0;
        // The spacer takes the rest of the row and all extra width, keeping the controls before it
        // packed to the left.
        JLabel spacer = new JLabel("");
        panel.add(spacer, fConstraints);

        JComponent[] fTargets = {fieldF, levelField};
        // Both choosers follow the F checkbox, while the two labels are not in the target list.
        enablerF = new EnableToggleListener(this, checkboxF, fTargets);
        return panel;
    }

    private JPanel buildTPanel() {
        boolean checkedT = (savedFlagT != 0);
        checkboxT = SwingFactory.createCheckBox(STRINGS[8], checkedT, 'T');
        fieldT = new LevelComboBox(this);

        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(STRINGS[5]));
        GridBagConstraints tConstraints = createConstraints();
        tConstraints.anchor = 17;
        tConstraints.gridx = -1;
        tConstraints.gridwidth = -1;
        tConstraints.fill = 0;
        tConstraints.weightx = 0.0;
        panel.add(checkboxT, tConstraints);
        tConstraints.weightx = 1.0;
        tConstraints.gridwidth = 0;
        panel.add(fieldT, tConstraints);
        int savedInsetLeft = tConstraints.insets.left;
        tConstraints.insets.left = padWidth;
        tConstraints.weightx = 0.0;
        // labelT begins a new row only because fieldT ended the previous row with REMAINDER.
        tConstraints.gridwidth = 1;
        panel.add(labelT, tConstraints);
        tConstraints.insets.left = savedInsetLeft;

        JComponent[] tTargets = {fieldT};
        enablerT = new EnableToggleListener(this, checkboxT, tTargets);
        return panel;
    }

    @Override
    protected void bindData() {
        // Each checkbox is selected when its flag is nonzero, and its chooser receives the flag
        // itself. Each enabler is then run with a null event so the chooser's enabled state
        // matches its checkbox.
        checkboxF.setSelected(savedFlagF != 0);
        fieldF.setLevel(savedFlagF);
        levelField.setValue(savedLevel);
        enablerF.actionPerformed(null);
        checkboxT.setSelected(savedFlagT != 0);
        fieldT.setLevel(savedFlagT);
        enablerT.actionPerformed(null);
        checkboxC.setSelected(savedFlagC != 0);
        fieldC.setSelectedCode(savedFlagC);
        enablerC.actionPerformed(null);
    }

    @Override
    protected void buildUi() {
        // Reads all four values from Settings into fields; no widgets are built here.
        savedFlagF = Settings.getFlagF();
        savedFlagC = Settings.getFlagC();
        savedFlagT = Settings.getFlagT();
        savedLevel = Settings.getLevel();
    }

    /**
     * Writes nothing; Settings are updated only in validate2.
     */
    @Override
    public void apply() throws ReportedException {
    }

    @Override
    public void validate2() {
        // isActive() is read once, and when it is true every flag is saved as 0, even for checked
        // groups.
        boolean active = isActive();
        // A checked group stores its chooser's value and an unchecked group stores 0. For example,
        // T checked with level 3 and isActive false gives savedFlagT = 3.
        if (checkboxF.isSelected()) {
            savedFlagF = fieldF.getLevel();
            if (active) {
                savedFlagF = 0;
            }
        } else {
            savedFlagF = 0;
        }
        // The level is taken whatever the state of the F checkbox.
        savedLevel = levelField.getValue();
        if (checkboxC.isSelected()) {
            savedFlagC = fieldC.selectedCode();
            if (active) {
                savedFlagC = 0;
            }
        } else {
            savedFlagC = 0;
        }
        if (checkboxT.isSelected()) {
            savedFlagT = fieldT.getLevel();
            if (active) {
                savedFlagT = 0;
            }
        } else {
            savedFlagT = 0;
        }
        // All four values are written on every call, including unchanged ones.
        Settings.setFlagC(savedFlagC);
        Settings.setFlagF(savedFlagF);
        Settings.setFlagT(savedFlagT);
        Settings.setLevel(savedLevel);
    }

    private static final String[] STRINGS;

    static {
        // Fourteen slots, filled in pool order: first from stringPool with key 26, then from the
        // second pool with key 108.
        String[] strings = new String[14];
        int stringIndex = 0;
        String stringPool = "";
        int stringLength = stringPool.length();
        // The first chunk's length is given here. After each chunk, the next char of the pool
        // holds the length of the following chunk, and poolIndex++ skips that char before reading.
        // For example, starting at -1 with length 12, the first chunk is chars 0 to 11, char 12
        // gives the next length n, and the next chunk is chars 13 to 12+n.
        char chunkLength = '\f';
        int poolIndex = -1;
        if (stringLength > 0) pools:
        while (true) {
            int key = 26;
            poolIndex++;
            String encodedChunk = stringPool.substring(poolIndex, poolIndex + chunkLength);
            int xorVariant = -1;
            while (true) {
                String decoded = decodeString(key, toXorChars(encodedChunk));
                // xorVariant -1 marks the first pool. When that pool ends, the second pool is set
                // up with a first length of 22 and key 108, and xorVariant 0 keeps reading it
                // until it runs out, which ends the outer loop.
                switch (xorVariant) {
                    case 0:
                        strings[stringIndex++] = decoded;
                        if ((poolIndex += chunkLength) < stringLength) {
                            chunkLength = stringPool.charAt(poolIndex);
                            break;
                        }
                        break pools;
                    default:
                        strings[stringIndex++] = decoded;
                        if ((poolIndex += chunkLength) < stringLength) {
                            chunkLength = stringPool.charAt(poolIndex);
                            continue pools;
                        }
                        // First pool done; continue with the second pool
                        stringPool = "";
                        stringLength = stringPool.length();
                        chunkLength = '\u0016';
                        poolIndex = -1;
                        break;
                }
                key = 108;
                poolIndex++;
                encodedChunk = stringPool.substring(poolIndex, poolIndex + chunkLength);
                xorVariant = 0;
            }
        }
        STRINGS = strings;
    }

    /**
     * Only arrays shorter than two chars are changed, their single char XORed with 23. An empty
     * array throws ArrayIndexOutOfBoundsException because index 0 is still written.
     */
    private static char[] toXorChars(String str) {
        char[] chars = str.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 23);
        }
        return chars;
    }

    /**
     * Each char becomes char ^ seed ^ mask, where the mask cycles through seven fixed values by
     * index % 7; the array is changed in place and the result is interned.
     */
    private static String decodeString(int seed, char[] chars) {
        int length = chars.length;
        int index = 0;
        while (length > index) {
            int offset = index % 7;
            int xorKey = (char) seed;
            switch (offset) {
                case 0:
                    xorKey = 127;
                    break;
                case 1:
                    xorKey = 14;
                    break;
                case 2:
                    xorKey = 11;
                    break;
                case 3:
                    xorKey = 57;
                    break;
                case 4:
                    xorKey = 101;
                    break;
                case 5:
                    xorKey = 101;
                    break;
                case 6:
                    xorKey = 23;
                    break;
            }
            chars[index] = (char) (chars[index] ^ seed ^ xorKey);
            index++;
        }
        return new String(chars).intern();
    }
}
