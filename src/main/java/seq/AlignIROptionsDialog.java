/*
 * Shows a modal options dialog whose radio buttons and combo boxes mirror an Options object, taken
 * either from the application's stored layout or from a caller. Construction creates the widgets,
 * fills them through applySettings, then stacks three titled panels above a button panel wired to
 * OkAction2 and CancelAction6. buildSettings reads the widgets back into a fresh Options and
 * stores it in the application configuration. applyInput re-syncs the source choice against the
 * application's aliases and theme. Most methods branch on whether ReportPanel2.getTitle() is null,
 * and all display text is looked up by index in a static table filled at class load.
 */
package seq;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.ComboPopupListener;
import seq.utilities.WindowUtils;

/**
 * Modal dialog for editing the AlignIR options.
 */
public class AlignIROptionsDialog extends ShortcutDialog {
    /**
     * Starts false and is only reported through isConfirmed; nothing in this class changes it.
     */
    boolean confirmed = false;
    private JPanel optionsPanel;
    private JRadioButton fourthModeButton;
    private JRadioButton firstModeButton;
    private JRadioButton secondModeButton;
    private JRadioButton thirdModeButton;
    private JPanel sourcePanel;
    private JButton browseButton;
    private JComboBox listCombo;
    JRadioButton listRadio;
    private JRadioButton customRadio;
    private JLabel summaryLabel;
    private JPanel modePanel;
    private JRadioButton option10Button;
    private JRadioButton option12Button;
    private JRadioButton option11Button;
    private JComboBox secondaryCombo;
    private JLabel secondaryLabel;
    /**
     * Null until initComponents fills it from ParamRegistry; applySettings checks for null before
     * searching it.
     */
    private String[] listItems = null;
    /**
     * Null until buildSettings runs, so getSettings returns null before then.
     */
    private Options settings;
    /**
     * Display text looked up by fixed index everywhere in the class; assigned once by the static
     * initializer below.
     */
    private static final String[] strings;
    static {
        // Decodes the string table; each chunk is prefixed by its length.
        String[] s = new String[33];
        int din = 0;
        String rawdata = "";
        int length = "".length();
        char chunk = 4;
        int pos = -1;
        if (length > 0) outer:
        while (true) {
            int key = 84;
            pos++;
            String part = rawdata.substring(pos, pos + chunk);
            int phase = -1;
            // Pieces are decoded in rounds: the first piece of a round uses key 84 under the
            // default branch, the next uses key 13 under phase 0, and each result goes into the
            // next free slot of s.
            while (true) {
                String decoded = decode(key, charsOf(part));
                switch (phase) {
                    case 0:
                        s[din++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = rawdata.charAt(pos);
                            break;
                        }
                        break outer;
                    default:
                        s[din++] = decoded;
                        if ((pos += chunk) < length) {
                            chunk = rawdata.charAt(pos);
                            continue outer;
                        }
                        rawdata = "";
                        length = "".length();
                        chunk = 'O';
                        pos = -1;
                        break;
                }
                key = 13;
                pos++;
                part = rawdata.substring(pos, pos + chunk);
                phase = 0;
            }
        }
        // The field is assigned only after the loop, so code elsewhere never sees a partly built
        // table.
        strings = s;
    }

    /**
     * Shows the stored layout; initComponents must run before loadCurrentSettings because
     * applySettings writes into the widgets it creates, and layout comes after so the final pack
     * measures filled-in components.
     */
    public AlignIROptionsDialog(Frame parent) {
        super(parent, strings[15], true);

        initComponents();
        loadCurrentSettings();
        layoutComponents();
        setResizable(false);
        WindowUtils.centerOnScreen(this);
    }

    /**
     * Same sequence as the other constructor but shows the given Options; layout must be non-null
     * because applySettings calls its getters directly.
     */
    public AlignIROptionsDialog(Frame parent, Options layout) {
        super(parent, strings[15], true);

        initComponents();
        applySettings(layout);
        layoutComponents();
        setResizable(false);
        WindowUtils.centerOnScreen(this);
    }

    private void loadCurrentSettings() {
        ConfigSettings config = AlignIRApp.getConfigSettings();
        applySettings(config.getLayout());
    }

    /**
     * Copies one Options into the widgets: the enabled flag picks the list or custom source, the
     * label picks a combo entry, getLimit picks a size button (10, 11 or 12), and getLevel picks a
     * mode button (0 to 3). A limit or level outside those values leaves every button in that
     * group unselected; for example, limit 11 with level 2 selects option11Button and
     * thirdModeButton.
     */
    public void applySettings(Options layout) {
        boolean usingList = layout.isEnabled();
        String tag = ReportPanel2.getTitle();
        listRadio.setSelected(usingList);
        customRadio.setSelected(usingList == false);

        String listSetting = layout.getLabel();
        boolean itemFound = false;
        if (listItems != null) {
            // With tag null the whole list is scanned and itemFound becomes true if any entry
            // equals the stored label; with tag set only the first entry is compared before the
            // loop stops.
            for (int i = 0; i < listItems.length; i++) {
                boolean isMatch = listItems[i].equals(listSetting);
                if (tag == null) {
                    if (isMatch) {
                        itemFound = true;
                    }
                }

                if (tag != null) {
                    itemFound = isMatch;
                    break;
                }
            }
        }

        // A stored label that is not in the list falls back to the first entry, so the combo does
        // not keep an earlier selection.
        if (itemFound) {
            listCombo.setSelectedItem(listSetting);
            if (tag != null) {
                listCombo.setSelectedIndex(0);
            }
        } else {
            listCombo.setSelectedIndex(0);
        }
        secondaryCombo.setSelectedItem(layout.getDescription());

        int multiple = layout.getLimit();
        option10Button.setSelected(multiple == 10);
        option12Button.setSelected(multiple == 12);
        option11Button.setSelected(multiple == 11);

        int scheme = layout.getLevel();
        firstModeButton.setSelected(scheme == 0);
        secondModeButton.setSelected(scheme == 1);
        thirdModeButton.setSelected(scheme == 2);
        fourthModeButton.setSelected(scheme == 3);

        // Runs last so the summary and the secondary row reflect the buttons just selected; the
        // visibility step also repacks the dialog.
        updateSummary();
        updateSecondaryVisibility();
    }

    /**
     * With tag null, the secondary label and combo are shown only while option11Button is
     * selected; with tag set they stay hidden in every case.
     */
    final void updateSecondaryVisibility() {
        String tag = ReportPanel2.getTitle();
        if (option11Button.isSelected()) {
            secondaryLabel.setVisible(true);
            secondaryCombo.setVisible(true);
            if (tag != null) {
                secondaryLabel.setVisible(false);
                secondaryCombo.setVisible(false);
            }
        } else {
            secondaryLabel.setVisible(false);
            secondaryCombo.setVisible(false);
        }
        // The dialog is not resizable, so pack is needed for its size to follow rows appearing or
        // disappearing.
        this.pack();
        this.validate();
        this.repaint();
    }

    /**
     * Builds a new Options from the widgets and stores it as the application's layout on every
     * exit path, replacing the settings field each time.
     */
    final void buildSettings() {
        String tag = ReportPanel2.getTitle();
        settings = new Options();

        settings.setEnabled(listRadio.isSelected());
        settings.setLabel((String) listCombo.getSelectedItem());
        settings.setDescription((String) secondaryCombo.getSelectedItem());

        // With tag null: option10 gives 10, option12 gives 12, and anything else, including no
        // selection, gives 11. With tag set, each path ends by writing 11, because the button
        // group lets at most one size button be selected.
        limit: {
            if (option10Button.isSelected()) {
                settings.setLimit(10);
                if (tag == null) {
                    break limit;
                }
            }
            if (option12Button.isSelected()) {
                settings.setLimit(12);
                if (tag != null) {
                    settings.setLimit(11);
                }
            } else {
                settings.setLimit(11);
            }
        }

        // With tag null the first selected button among fourth, third and second gives 3, 2 or 1,
        // and no selection gives 0; each path stores the settings before returning. With tag set,
        // the chain always ends at level 0.
        if (fourthModeButton.isSelected()) {
            settings.setLevel(3);
            if (tag == null) {
                AlignIRApp.getConfigSettings().setLayout(settings);
                return;
            }
        }
        if (thirdModeButton.isSelected()) {
            settings.setLevel(2);
            if (tag == null) {
                AlignIRApp.getConfigSettings().setLayout(settings);
                return;
            }
        }
        if (secondModeButton.isSelected()) {
            settings.setLevel(1);
            if (tag != null) {
                settings.setLevel(0);
            }
        } else {
            settings.setLevel(0);
        }
        AlignIRApp.getConfigSettings().setLayout(settings);
    }

    public Options getSettings() {
        return settings;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * Fills summaryLabel from the application's aliases, joined with the separator strings[19].
     * Two aliases a and b show as a, separator, b. Five aliases show only the first three followed
     * by strings[4]. No aliases show strings[14].
     */
    private void updateSummary() {
        String tag = ReportPanel2.getTitle();
        ConfigSettings config = AlignIRApp.getConfigSettings();
        String[] aliases = config.getAliases();
        String[] labels = aliases;
        int size = labels.length;
        String label = "";
        summary: {
            if (size == 0) {
                summaryLabel.setText(strings[14]);
                if (tag == null) {
                    break summary;
                }
            }
            if (size <= 3) {
                label = labels[0];
                boolean joined = true;
                for (int i = 1; i < size; i++) {
                    label += strings[19] + labels[i];
                    if (tag != null) {
                        joined = false;
                        break;
                    }
                }
                if (joined) {
                    summaryLabel.setText(label);
                }
                if (tag == null) {
                    break summary;
                }
            }
            // More than three aliases: show the first three only
            label = labels[0] + strings[19] + labels[1] + strings[19] + labels[2] + strings[4];
            summaryLabel.setText(label);
        }
        // The count is placed between strings[0] and strings[30], and strings[11] is appended
        // unless the count is exactly 1; for example, 3 aliases get the suffix and 1 alias does
        // not.
        String sum = strings[0] + size + strings[30] + (size == 1 ? "" : strings[11]);
        customRadio.setText(sum);
    }

    /**
     * Rebuilds the list combo from ParamRegistry while keeping the previous selection. Any
     * exception thrown while reselecting is ignored, so a name that has disappeared does not stop
     * the refresh.
     */
    private void reloadListItems() {
        Object selection = listCombo.getSelectedItem();
        listItems = ParamRegistry.getInstance().getNames();
        listCombo.setModel(new DefaultComboBoxModel<>(listItems));
        try {
            listCombo.setSelectedItem(selection);
        } catch (Exception exception) {
        }
    }

    /**
     * Lays out the three sub-panels first because the main layout only places them. The main
     * layout stacks source, options and mode panels vertically, with unrelated gaps between them
     * and full shared width.
     */
    private void layoutComponents() {
        layoutOptionsPanel();
        layoutSourcePanel();
        layoutModePanel();

        JPanel mainPanel = new JPanel();
        GroupLayout mainLayout = new GroupLayout(mainPanel);
        mainPanel.setLayout(mainLayout);
        mainLayout.setHorizontalGroup(
            mainLayout.createParallelGroup(GroupLayout.LEADING)
            .add(mainLayout.createSequentialGroup()
                .addContainerGap()
                .add(mainLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(sourcePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(optionsPanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .add(modePanel, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        mainLayout.setVerticalGroup(
            mainLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, mainLayout.createSequentialGroup()
                .addContainerGap()
                .add(sourcePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(optionsPanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.UNRELATED)
                .add(modePanel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        Container content = this.getContentPane();
        // GridBagLayout with default constraints keeps mainPanel at its preferred size and centred
        // in the content pane.
        content.setLayout(new GridBagLayout());
        content.add(mainPanel);

        JRootPane rootPanel = this.getRootPane();
        // The button panel receives the root pane and two actions bound to this dialog, then adds
        // itself to the same content pane.
        new ButtonPanel(rootPanel, new OkAction2(this), new CancelAction6(this), strings[15], strings[21]).addTo(content);

        this.pack();
    }

    /**
     * Stacks the four mode buttons top to bottom as first, second, third, fourth; the horizontal
     * group is parallel, so the order of its members does not affect placement.
     */
    private void layoutModePanel() {
        GroupLayout modeLayout = new GroupLayout(modePanel);
        modePanel.setLayout(modeLayout);
        modeLayout.setHorizontalGroup(
            modeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(modeLayout.createSequentialGroup()
                .addContainerGap()
                .add(modeLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(thirdModeButton)
                    .add(fourthModeButton)
                    .add(firstModeButton)
                    .add(secondModeButton))
                .addContainerGap())
        );
        modeLayout.setVerticalGroup(
            modeLayout.createParallelGroup(GroupLayout.LEADING)
            .add(GroupLayout.TRAILING, modeLayout.createSequentialGroup()
                .add(firstModeButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(secondModeButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(thirdModeButton)
                .addPreferredGap(LayoutStyle.RELATED)
                .add(fourthModeButton))
        );
    }

    /**
     * Gives three rows: list radio beside the list combo, custom radio beside the summary label,
     * and the browse button below; each pair is aligned on its text baseline.
     */
    private void layoutSourcePanel() {
        GroupLayout sourceLayout = new GroupLayout(sourcePanel);
        sourcePanel.setLayout(sourceLayout);
        sourceLayout.setHorizontalGroup(
            sourceLayout.createParallelGroup(GroupLayout.LEADING)
            .add(sourceLayout.createSequentialGroup()
                .addContainerGap()
                .add(sourceLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(browseButton)
                    .add(sourceLayout.createSequentialGroup()
                        .add(listRadio)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(listCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                    .add(sourceLayout.createSequentialGroup()
                        .add(customRadio)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(summaryLabel)))
                .addContainerGap())
        );
        sourceLayout.setVerticalGroup(
            sourceLayout.createParallelGroup(GroupLayout.LEADING)
            .add(sourceLayout.createSequentialGroup()
                .add(sourceLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(listCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .add(listRadio))
                .add(sourceLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(summaryLabel)
                    .add(customRadio))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(browseButton))
        );
    }

    /**
     * Puts the three size buttons on one row in the order 11, 12, 10, with the secondary label and
     * combo on a second row that updateSecondaryVisibility shows or hides.
     */
    private void layoutOptionsPanel() {
        GroupLayout optionsLayout = new GroupLayout(optionsPanel);
        optionsPanel.setLayout(optionsLayout);
        optionsLayout.setHorizontalGroup(
            optionsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(optionsLayout.createSequentialGroup()
                .add(optionsLayout.createParallelGroup(GroupLayout.LEADING)
                    .add(optionsLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(option11Button)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(option12Button)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(option10Button))
                    .add(optionsLayout.createSequentialGroup()
                        .addContainerGap()
                        .add(secondaryLabel)
                        .addPreferredGap(LayoutStyle.RELATED)
                        .add(secondaryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        optionsLayout.setVerticalGroup(
            optionsLayout.createParallelGroup(GroupLayout.LEADING)
            .add(optionsLayout.createSequentialGroup()
                .add(optionsLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(option11Button)
                    .add(option12Button)
                    .add(option10Button))
                .addPreferredGap(LayoutStyle.RELATED)
                .add(optionsLayout.createParallelGroup(GroupLayout.BASELINE)
                    .add(secondaryLabel)
                    .add(secondaryCombo, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
        );
    }

    /**
     * Creates every widget, fills the combos from the two registries, and groups the radio
     * buttons; it assigns the fields that the layout methods and applySettings read.
     */
    private void initComponents() {
        optionsPanel = new JPanel();
        option11Button = new JRadioButton(strings[25]);
        option12Button = new JRadioButton(strings[27]);
        option10Button = new JRadioButton(strings[13]);
        sourcePanel = new JPanel();
        listCombo = new JComboBox();
        secondaryCombo = new JComboBox();
        secondaryLabel = new JLabel(strings[16]);
        browseButton = new JButton(strings[32]);
        listRadio = new JRadioButton(strings[1]);
        customRadio = new JRadioButton(strings[2]);
        summaryLabel = new JLabel();
        modePanel = new JPanel();
        thirdModeButton = new JRadioButton(strings[7]);
        fourthModeButton = new JRadioButton(strings[23]);
        firstModeButton = new JRadioButton(strings[20]);
        secondModeButton = new JRadioButton(strings[8]);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // One listener instance is shared by all three size buttons.
        DelegatingActionListener d = new DelegatingActionListener(this);
        option11Button.addActionListener(d);
        option12Button.addActionListener(d);
        option10Button.addActionListener(d);

        optionsPanel.setBorder(BorderFactory.createTitledBorder(strings[3]));
        sourcePanel.setBorder(BorderFactory.createTitledBorder(strings[28]));
        modePanel.setBorder(BorderFactory.createTitledBorder(strings[9]));

        // Kept in the listItems field as well as in the combo model, so applySettings can search
        // the names without reading the model.
        listItems = ParamRegistry.getInstance().getNames();
        listCombo.setModel(new DefaultComboBoxModel<>(listItems));
        // A prototype value fixes the combo's preferred width, whatever the lengths of the
        // registry names.
        listCombo.setPrototypeDisplayValue(strings[6]);
        listCombo.addPopupMenuListener(new ComboPopupListener());
        String[] names = NameRegistry.getInstance().getNames();
        // Replaces the combo created above with one built from NameRegistry names; the layout
        // methods run later and therefore place this instance.
        secondaryCombo = new JComboBox<>(names);

        thirdModeButton.setToolTipText(strings[31]);
        fourthModeButton.setToolTipText(strings[29]);
        firstModeButton.setToolTipText(strings[22]);
        secondModeButton.setToolTipText(strings[10]);
        option11Button.setToolTipText(strings[24]);
        option12Button.setToolTipText(strings[5]);
        option10Button.setToolTipText(strings[18]);

        browseButton.addActionListener(new SettingsDialogAction(this, this));

        // Each ButtonGroup lets at most one of its buttons be selected, which the if-chains in
        // buildSettings rely on.
        ButtonGroup multipleGroup = new ButtonGroup();
        multipleGroup.add(option11Button);
        multipleGroup.add(option12Button);
        multipleGroup.add(option10Button);
        ButtonGroup modeGroup = new ButtonGroup();
        modeGroup.add(firstModeButton);
        modeGroup.add(secondModeButton);
        modeGroup.add(thirdModeButton);
        modeGroup.add(fourthModeButton);
        ButtonGroup sourceGroup = new ButtonGroup();
        sourceGroup.add(listRadio);
        sourceGroup.add(customRadio);
    }

    /**
     * Refreshes the summary and list items, then selects the source radio
     * buttons according to the application's current settings and aliases.
     *
     * @param userSettings not used
     * @param aliases aliases to compare with the application's current aliases
     */
    void applyInput(UserSettings userSettings, String[] aliases) {
        // Refreshes the summary and list first, then chooses the source radio. Any exception along
        // the way is logged and reported in a warning dialog that includes the error log path.
        String tag = ReportPanel2.getTitle();
        try {
            boolean flag = false;
            updateSummary();
            reloadListItems();
            ConfigSettings app = AlignIRApp.getConfigSettings();
            String[] reg = app.getAliases();
            UserSettings global = app.getTheme();
            // When the theme has auto-save on, its tags and title decide the source and the
            // aliases argument is not used (tag null). Tag and alias arrays of different lengths,
            // or a missing array, select the custom source.
            if (global.isAutoSave()) {
                String config = global.getTitle();
                String[] list = global.getTags();
                if (lengthsDiffer(reg, list)) {
                    listRadio.setSelected(false);
                    customRadio.setSelected(true);
                    if (tag == null) {
                        return;
                    }
                }
                // Otherwise the theme title is compared with the list combo's current entry; on a
                // mismatch the list source is selected and the combo moves to that title.
                String choice = (String) listCombo.getSelectedItem();
                if (!config.equals(choice)) {
                    listRadio.setSelected(true);
                    customRadio.setSelected(false);
                    listCombo.setSelectedItem(config);
                }
                if (tag == null) {
                    return;
                }
            }
            // Without auto-save, the caller's aliases are compared with the application's; any
            // difference selects the custom source, and when they match the radios are left as
            // they are.
            flag = contentsDiffer(aliases, reg);

            if (flag) {
                listRadio.setSelected(false);
                customRadio.setSelected(true);
            }
        } catch (Exception e) {
            AlignIRApp.logError(e, strings[26], null);
            new WarningDlg(AlignIRApp.getMainFrame(), strings[12],
                    strings[17] + Application.getErrorLogPath(), 0, false);
        }
    }

    /**
     * Treats a null array as differing, so a missing list always counts as a change; {"a"} against
     * {"x"} returns false because only the lengths are compared.
     */
    private boolean lengthsDiffer(String[] a, String[] b) {
        if (a == null || b == null) {
            return true;
        }
        if (a.length != b.length) {
            return true;
        }
        return false;
    }

    /**
     * Treats a null array as equal, the opposite of lengthsDiffer. With tag null, {"a","b"}
     * against {"a","c"} returns true at index 1, and identical arrays reach the final false.
     */
    private boolean contentsDiffer(String[] s1, String[] s2) {
        String tag = ReportPanel2.getTitle();
        if (s1 == null || s2 == null) {
            return false;
        }
        if (s1.length != s2.length) {
            return true;
        }
        for (int i = 0; i < s1.length; i++) {
            boolean match = s1[i].equals(s2[i]);
            if (tag != null) {
                return match;
            }
            if (match == false) {
                return true;
            }
        }
        return false;
    }

    /**
     * A single-character array has one extra XOR applied to its only character; longer arrays are
     * returned unchanged.
     */
    private static char[] charsOf(String s) {
        char[] data = s.toCharArray();
        if (data.length < 2) {
            data[0] ^= 0x48;
        }
        return data;
    }

    /**
     * XORs each character with the key combined with a constant that repeats every seven
     * positions, changing the array in place before building the string.
     */
    private static String decode(int key, char[] data) {
        for (int i = 0; i < data.length; i++) {
            int c;
            switch (i % 7) {
                case 0:
                    c = 34;
                    break;

                case 1:
                    c = 118;
                    break;

                case 2:
                    c = 10;
                    break;

                case 3:
                    c = 108;
                    break;

                case 4:
                    c = 39;
                    break;

                case 5:
                    c = 115;
                    break;

                default:
                    c = 72;
                    break;
            }
            data[i] = (char) (data[i] ^ (key ^ c));
        }
        String s = new String(data);
        // Interning makes equal table entries share a single String instance.
        s = s.intern();
        return s;
    }
}
