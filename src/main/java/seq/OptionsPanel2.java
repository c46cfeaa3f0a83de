/*
 * Builds a settings panel that pairs two radio groups with named option lists, each shown as
 * checkable entries in a JList and chosen through a combo box. Construction reads three booleans
 * from the application settings and fills optionMap with seven lists whose items take their flags
 * from stored config. It then builds the widgets and pushes those values into them. A static
 * initializer fills the string table that supplies labels, tooltips and map keys, and the static
 * preset names make a new panel reopen on the last chosen list. validate2 reads the widgets back
 * and writes the booleans and item flags to the settings.
 */
package seq;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import seq.app.AlignIRApp;
import seq.utilities.ActionToolBar;
import seq.utilities.ResourceLookup;
import seq.utilities.SwingFactory;

/**
 * Options panel with radio button groups and a list of checkable
 * options for each preset.
 */
public class OptionsPanel2 extends SettingsPanelBase {

    private final String primaryKey;
    private final String secondaryKey;
    private final String tooltipText;
    /**
     * Combo entries, holding the same strings in the same order as the keys registerDefaults puts
     * into optionMap, so every choice names an existing list.
     */
    private static String[] comboItems;

    private JButton allButton;
    private JButton noneButton;
    private JComboBox presetCombo;
    JList           optionList;

    private JRadioButton strictRadio;
    private JRadioButton lenientRadio;
    /**
     * Strict-group state, loaded from and saved to the settings' line-number flag.
     */
    private boolean savedStrict;

    private JRadioButton innerRadio;
    private JRadioButton topRadio;
    private JRadioButton bottomRadio;
    /**
     * True when bottom or inner is chosen; stored as the syntax-highlight setting.
     */
    private boolean pendingFlag;
    /**
     * True when bottom or top is chosen; stored as the use-tabs setting. Together the two flags
     * encode the three layout radios: bottom sets both, inner only pendingFlag, top only
     * cachedFlag.
     */
    private boolean cachedFlag;

    JButton confirmButton;
    private JButton cancelButton;

    /**
     * Maps each preset name to the Vector of ResourceLookup items registered for it; the flags on
     * those items are what the checkboxes edit and what saveAllOptions writes out.
     */
    Hashtable optionMap;

    /**
     * Preset whose list is shown; static, so it outlives one panel. setCurrent and the static
     * initializer keep currentPreset equal to it.
     */
    private static String defaultPreset;
    private static String currentPreset;

    public OptionsPanel2() {
        primaryKey = strings[8];
        secondaryKey = strings[14];
        tooltipText = strings[26];

        optionMap = new Hashtable(400);

        summary = strings[14];
        label = strings[8];

        // buildUi must run first: it loads the settings and fills optionMap before buildLayout
        // creates widgets, and bindData needs both the widgets and the map.
        buildUi();

        buildLayout();
        bindData();
        loadDefaultList();
        setTitle(strings[10]);
    }

    /**
     * Puts the radio column and the preset column side by side in one titled panel, then adds an
     * empty label with weighty 1 that takes all spare height so the controls stay at the top.
     */
    private void buildLayout() {
        this.setLayout(new GridBagLayout());

        JPanel southPanel = new JPanel(new GridBagLayout());
        southPanel.setBorder(new TitledBorder(border, strings[26]));
        GridBagConstraints gbc = createConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.weighty = 0.0;
        gbc.gridx = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        this.add(southPanel, gbc);

        JPanel radioPanel = new JPanel(new GridBagLayout());
        JPanel comboPanel = new JPanel(new GridBagLayout());
        // The same constraints are reused, so only gridx changes between the radio column (0) and
        // the preset column (1).
        southPanel.add(radioPanel, gbc);
        gbc.gridx = 1;
        southPanel.add(comboPanel, gbc);

        buildRadioPanels(radioPanel);
        buildComboPanel(comboPanel);

        JLabel spacer = new JLabel("");
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weighty = 1;
        this.add(spacer, gbc);
    }

    /**
     * Stacks three titled sub-panels with gridy RELATIVE; each ButtonGroup keeps exactly one radio
     * of its own set selected.
     */
    private void buildRadioPanels(JPanel parent) {
        GridBagConstraints gbc = createConstraints();
        gbc.anchor = GridBagConstraints.NORTHWEST;

        JPanel strictPanel = new JPanel(new GridBagLayout());
        strictPanel.setBorder(new TitledBorder(border, strings[22]));

        JPanel layoutPanel = new JPanel(new GridBagLayout());
        layoutPanel.setBorder(new TitledBorder(border, strings[7]));

        JPanel actionPanel = new JPanel(new GridBagLayout());
        actionPanel.setBorder(new TitledBorder(border, strings[18]));

        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weighty = 0;
        parent.add(strictPanel, gbc);
        parent.add(layoutPanel, gbc);
        parent.add(actionPanel, gbc);

        strictRadio = SwingFactory.createRadioButton(strings[31], 'S', strings[9]);
        lenientRadio = SwingFactory.createRadioButton(strings[1], 'H', strings[30]);
        ButtonGroup group1 = new ButtonGroup();
        group1.add(strictRadio);
        group1.add(lenientRadio);
        strictPanel.add(strictRadio, gbc);
        strictPanel.add(lenientRadio, gbc);

        innerRadio = SwingFactory.createRadioButton(strings[3], 'i', strings[3]);
        topRadio = SwingFactory.createRadioButton(strings[11], 't', strings[12]);
        bottomRadio = SwingFactory.createRadioButton(strings[13], 'b', strings[29]);
        ButtonGroup group2 = new ButtonGroup();
        group2.add(innerRadio);
        group2.add(topRadio);
        group2.add(bottomRadio);
        layoutPanel.add(innerRadio, gbc);
        layoutPanel.add(topRadio, gbc);
        layoutPanel.add(bottomRadio, gbc);

        confirmButton = SwingFactory.createButton(strings[0], 'o', strings[23]);
        cancelButton = SwingFactory.createButton(strings[25], '&', strings[2]);
        // One listener instance serves both action buttons.
        ToggleActionListener4 listener = new ToggleActionListener4(this);
        confirmButton.addActionListener(listener);
        cancelButton.addActionListener(listener);
        gbc.gridx = 0;
        gbc.gridy = GridBagConstraints.RELATIVE;
        actionPanel.add(confirmButton, gbc);
        actionPanel.add(cancelButton, gbc);
    }

    private void buildComboPanel(JPanel panel) {
        panel.setBorder(new TitledBorder(border, strings[16]));
        GridBagConstraints gbc = createConstraints();
        gbc.anchor = GridBagConstraints.WEST;
        presetCombo = new JComboBox(comboItems);
        // Not editable, so only the fixed map keys can be chosen; preselecting currentPreset lets
        // a new panel show the last list used.
        presetCombo.setEditable(false);
        presetCombo.setSelectedItem(currentPreset);
        presetCombo.addActionListener(new RefreshActionListener(this, null));
        gbc.gridy = GridBagConstraints.RELATIVE;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(presetCombo, gbc);

        gbc.fill = GridBagConstraints.HORIZONTAL;
        JPanel listPanel = createListPanel();
        panel.add(listPanel, gbc);

        JPanel buttonPanel = createButtonPanel();
        panel.add(buttonPanel, gbc);
    }

    private JPanel createListPanel() {
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // weightx 1 with horizontal fill lets the scroll pane stretch with the panel width.
        gbc.weightx = 1;
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        JScrollPane pane = createListScroll();
        panel.add(pane, gbc);
        return panel;
    }

    private JScrollPane createListScroll() {
        optionList = new JList();
        ListCheckBoxRenderer renderer = new ListCheckBoxRenderer(this);
        optionList.setCellRenderer(renderer);
        // Single selection means toggleCurrent always acts on one entry.
        optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        optionList.addMouseListener(new ListMouseHandler(this));
        optionList.addListSelectionListener(new ListSelectionHandler3(this));
        optionList.addKeyListener(new SpaceKeyListener(this));
        optionList.setVisibleRowCount(12);
        // A fixed row count and prototype value set the list's preferred size without measuring
        // every entry.
        optionList.setPrototypeCellValue(strings[28]);
        JScrollPane scroll = new JScrollPane();
        scroll.getViewport().add(optionList);
        return scroll;
    }

    /**
     * Shows defaultPreset's list and selects its first row; on an empty list JList ignores index 0
     * and nothing is selected.
     */
    private void loadDefaultList() {
        Vector items = getItems(defaultPreset);
        setListItems(items);
        optionList.setSelectedIndex(0);
    }

    private Vector getItems(String preset) {
        // Returns null for a name that is not a key.
        return (Vector) optionMap.get(preset);
    }

    /**
     * Wraps items in OptionEntry objects and gives the JList an array; items must be non-null.
     * When isSuspended() is true, items whose isEmpty() is true are skipped: three items with the
     * middle one empty give an array of two. When it is false, the loop stops at the first item,
     * sizing the array 1 if that item is empty and 0 otherwise, while filtered stays empty.
     */
    private void setListItems(Vector items) {
        boolean active = SettingsPanelBase.isSuspended();

        Vector filtered = new Vector(items.size());
        Iterator it = items.iterator();

        int count;
        while (true) {
            if (!it.hasNext()) {
                count = filtered.size();
                break;
            }
            ResourceLookup item = (ResourceLookup) it.next();
            boolean empty = item.isEmpty();
            if (!active) {
                count = empty ? 1 : 0;
                break;
            }
            if (!empty) {
                filtered.add(new OptionEntry(this, item));
            }
        }

        OptionEntry[] array = new OptionEntry[count];
        filtered.copyInto(array);
        optionList.setListData(array);
    }

    private JPanel createButtonPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = createConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.NONE;
        allButton = SwingFactory.createButton(strings[21], 'A', strings[20]);
        noneButton = SwingFactory.createButton(strings[27], 'N', strings[32]);
        allButton.addActionListener(new AllButtonListener(this));
        noneButton.addActionListener(new NoneButtonListener(this));
        // allButton takes noneButton's preferred size so both buttons match.
        Dimension size = noneButton.getPreferredSize();
        allButton.setPreferredSize(size);
        gbc.insets = new Insets(0, 0, 0, 0);
        panel.add(allButton, gbc);
        gbc.gridx = 1;
        panel.add(noneButton, gbc);
        return panel;
    }

    @Override
    public void validate2() throws ConfigException {
        boolean active = SettingsPanelBase.isActive();
        ConfigSettings config = AlignIRApp.getSettings();

        savedStrict = strictRadio.isSelected();

        // Decodes the layout radios into two flags: bottom gives true/true, inner true/false, top
        // false/true.
        boolean showLineBox = bottomRadio.isSelected() || innerRadio.isSelected();
        pendingFlag = showLineBox;

        boolean emitTrailingSlash = bottomRadio.isSelected() || topRadio.isSelected();
        cachedFlag = emitTrailingSlash;

        // Re-selects the radio matching the flags. While isActive() is false the first match wins
        // (both flags give bottom, cachedFlag alone top, otherwise inner); while it is true each
        // step falls through and inner ends selected.
        select:
        {
            if (pendingFlag && cachedFlag) {
                bottomRadio.setSelected(true);
                if (!active) {
                    break select;
                }
            }

            if (cachedFlag) {
                topRadio.setSelected(true);
                if (!active) {
                    break select;
                }
            }

            innerRadio.setSelected(true);
        }

        // Views are refreshed only when the line-number setting actually changes.
        if (savedStrict != config.isShowLineNumbers()) {
            config.setShowLineNumbers(savedStrict);
            AlignIRApp.refreshViews();
        }

        config.setHighlightSyntax(pendingFlag);
        config.setUseTabs(cachedFlag);

        // Syncing first copies the visible checkbox states into the item flags, so saveAllOptions
        // writes the user's latest edits.
        syncSelection(defaultPreset);
        saveAllOptions();
    }

    /**
     * With isActive() false, walks every preset and writes each non-empty item's flag to config
     * under its qualified name, moving on when a list runs out. With isActive() true, it only
     * looks at the first item of each preset, moving to the next preset while that item is empty
     * and returning otherwise, and writes nothing.
     */
    private void saveAllOptions() {
        boolean active = SettingsPanelBase.isActive();
        ConfigSettings config = AlignIRApp.getSettings();

        Enumeration presets = optionMap.keys();
        nextPreset:
        while (true) {
            boolean more = presets.hasMoreElements();
            while (more) {
                String name = (String) presets.nextElement();
                Enumeration itemEnum = ((Vector) optionMap.get(name)).elements();
                while (true) {
                    if (itemEnum.hasMoreElements()) {
                        ResourceLookup item = (ResourceLookup) itemEnum.nextElement();
                        more = item.isEmpty();
                        if (active) {
                            break;
                        }
                        if (!more) {
                            config.writeFlag(item.qualifiedName(), item.flag());
                        }
                        continue;
                    }
                    if (active) {
                        return;
                    }
                    continue nextPreset;
                }
            }
            return;
        }
    }

    @Override
    public void apply() throws ConfigException {
    }

    /**
     * Copies the three settings into fields before any widget exists; bindData later pushes them
     * into the radios.
     */
    @Override
    protected void buildUi() {
        ConfigSettings config = AlignIRApp.getSettings();
        savedStrict = config.isShowLineNumbers();
        pendingFlag = config.isHighlightSyntax();
        cachedFlag = config.isUseTabs();
        registerDefaults();
    }

    /**
     * Rebuilds optionMap from scratch with seven lists, keyed by the same strings the combo
     * offers.
     */
    private void registerDefaults() {
        optionMap.clear();

        Vector toolbarOptions = new ToolbarBuilder().getItems();
        putOptionList(strings[17], toolbarOptions);

        Vector functionOptions = new FunctionRegistry().getItems();
        putOptionList(strings[5], functionOptions);

        Vector displayOptions = new TitledSourceList().getItems();
        putOptionList(strings[24], displayOptions);

        Vector setupOptions = new SetupCatalog().getItems();
        putOptionList(strings[6], setupOptions);

        Vector moduleOptions = new ModuleRegistry().getItems();
        putOptionList(strings[15], moduleOptions);

        Vector tabOptions = new SettingsTabBuilder().getItems();
        putOptionList(strings[4], tabOptions);

        Vector functionMenuOptions = new FunctionCatalog().getItems();
        putOptionList(strings[19], functionMenuOptions);
    }

    /**
     * Stores the list, then reads each non-empty item's flag from config, defaulting to
     * ActionToolBar.isVisibleFor(item). When isActive() is true it returns after the first item.
     */
    private void putOptionList(String key, Vector options) {
        boolean active = SettingsPanelBase.isActive();
        ConfigSettings config = AlignIRApp.getSettings();

        optionMap.put(key, options);

        for (int i = 0, size = options.size(); i < size; ++i) {
            ResourceLookup item = (ResourceLookup) options.elementAt(i);
            if (!item.isEmpty()) {
                item.setFlag(config.readFlag(item.qualifiedName(), ActionToolBar.isVisibleFor(item)));
            }

            if (active) {
                return;
            }
        }
    }

    /**
     * Copies each shown entry's checked state onto the matching item in the key's list. An unknown
     * key does nothing; every shown entry must find a match, since the result is used directly.
     * When isActive() is true only the first entry is copied.
     */
    private void syncSelection(String key) {
        boolean active = SettingsPanelBase.isActive();
        Vector current = (Vector) optionMap.get(key);
        if (current == null) {
            return;
        }

        ListModel listModel = optionList.getModel();
        for (int i = 0, size = listModel.getSize(); i < size; ++i) {
            OptionEntry entry = (OptionEntry) listModel.getElementAt(i);
            ResourceLookup source = OptionEntry.getResource(entry);
            ResourceLookup match = findMatching(current, source);
            match.setFlag(entry.isSelected());
            if (active) {
                break;
            }
        }
    }

    /**
     * Matches on equal value(). A candidate that throws a RuntimeException is skipped; when
     * isSuspended() is false only the first candidate is checked. Returns null when nothing
     * matches.
     */
    private ResourceLookup findMatching(Vector current, ResourceLookup target) {
        boolean suspended = SettingsPanelBase.isSuspended();

        for (int i = 0, size = current.size(); i < size; ++i) {
            try {
                ResourceLookup candidate = (ResourceLookup) current.elementAt(i);
                if (candidate.value().equals(target.value())) {
                    return candidate;
                }
            } catch (RuntimeException ex) {
                // ignore and move on to the next candidate
            }
            if (!suspended) {
                break;
            }
        }
        return null;
    }

    @Override
    protected void bindData() {
        boolean active = SettingsPanelBase.isActive();
        try {
            strictRadio.setSelected(savedStrict);
            lenientRadio.setSelected(!savedStrict);

            select:
            {
                if (pendingFlag) {
                    if (cachedFlag) {
                        bottomRadio.setSelected(true);
                        if (!active) {
                            break select;
                        }
                    }
                }

                if (cachedFlag) {
                    topRadio.setSelected(true);
                    if (!active) {
                        break select;
                    }
                }

                innerRadio.setSelected(true);
            }
            loadDefaultList();
        } catch (RuntimeException ex) {
            AlignIRApp.reportError(ex);
        }
    }

    /**
     * With isSuspended() true, sets every entry and then repaints, because changing an entry does
     * not notify the JList. With it false, only the first entry changes and no repaint happens.
     */
    private void setAllChecked(boolean value) {
        boolean active = SettingsPanelBase.isSuspended();
        ListModel model = optionList.getModel();
        for (int i = 0, size = model.getSize(); i < size; ++i) {
            OptionEntry entry = (OptionEntry) model.getElementAt(i);
            entry.setSelected(value);
            if (!active) {
                return;
            }
        }
        optionList.repaint();
    }

    /**
     * Chooses strict and a layout radio: with isSuspended() true, allOn picks inner and otherwise
     * bottom; with it false, bottom always ends selected. Then each non-empty item's flag comes
     * from ActionToolBar.resolveFlag(item.index(), allOn), and the visible list is rebuilt from
     * the updated items. With isSuspended() false it returns at the first preset, before any flag
     * changes or reload.
     */
    private void applyPreset(boolean allOn) {
        strictRadio.setSelected(true);
        boolean active = SettingsPanelBase.isSuspended();
        select:
        {
            if (allOn) {
                innerRadio.setSelected(true);
                if (active) {
                    break select;
                }
            }
            bottomRadio.setSelected(true);
        }

        Enumeration presets = optionMap.keys();
        while (presets.hasMoreElements()) {
            String name = (String) presets.nextElement();
            Vector list = (Vector) optionMap.get(name);
            if (!active) {
                return;
            }

            Enumeration itemEnum = list.elements();
            while (itemEnum.hasMoreElements()) {
                ResourceLookup item = (ResourceLookup) itemEnum.nextElement();
                if (!item.isEmpty()) {
                    boolean state = ActionToolBar.resolveFlag(item.index(), allOn);
                    item.setFlag(state);
                }
            }
        }

        loadDefaultList();
    }

    final void toggleCurrent() {
        // A result of -1 means no row is selected, so nothing is toggled.
        int index = optionList.getSelectedIndex();
        if (index < 0) {
            return;
        }
        ListModel model = optionList.getModel();
        OptionEntry entry = (OptionEntry) model.getElementAt(index);
        entry.toggle();
        // Repaint is needed because toggling an entry does not notify the list model.
        optionList.repaint();
    }

    final void applyCurrent() {
        // The visible list's states must be written back under the old preset before setCurrent
        // switches to the combo's new choice, or they would be matched against the wrong list.
        syncSelection(currentPreset);
        setCurrent((String) presetCombo.getSelectedItem());
    }

    static {
        // Each encoded run is a sequence of chunks: the first chunk's length is the initial
        // chunkLength, and every later chunk is preceded by one char giving its length. A run is
        // read only when its text is non-empty. Together the two runs may fill at most 33 slots,
        // since count indexes decoded directly.
        String[] decoded = new String[33];
        int count = 0;
        String encoded = "";
        int length = encoded.length();
        char chunkLength = '\u0015';
        int offset = -1;
        if (length > 0) while (true) {
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLength);
            decoded[count++] = decodeString(43, toCharsForDecode(chunk));
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        encoded = "";
        length = encoded.length();
        chunkLength = '\r';
        offset = -1;
        if (length > 0) while (true) {
            ++offset;
            String chunk = encoded.substring(offset, offset + chunkLength);
            decoded[count++] = decodeString(114, toCharsForDecode(chunk));
            if ((offset += chunkLength) < length) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            break;
        }
        // Publishes the table and sets both preset names to the toolbar list's key, so that list
        // shows first.
        strings = decoded;
        comboItems = new String[]{decoded[17], decoded[5], decoded[24],
                decoded[6], decoded[15], decoded[4], decoded[19]};
        defaultPreset = decoded[17];
        currentPreset = decoded[17];
    }

    /**
     * Maps a numeric index to a preset key, for example 6 to strings[4], the settings-tab list;
     * unknown indexes, and any index while isActive() is true, give strings[17]. setSelectedItem
     * fires the combo's action listeners.
     */
    public void selectPreset(int index) {
        boolean active = SettingsPanelBase.isActive();
        String preset;

        switch (index) {
            case 1:
                preset = strings[5];
                break;
            case 2:
                preset = strings[24];
                break;
            case 3:
                preset = strings[19];
                break;
            case 4:
                preset = strings[6];
                break;
            case 5:
            case 6:
                preset = strings[4];
                break;
            case 7:
                preset = strings[15];
                break;
            default:
                preset = strings[17];
                break;
        }
        if (active) {
            preset = strings[17];
        }

        presetCombo.setSelectedItem(preset);
    }

    /**
     * Keeps both static names equal and reloads the list for the new preset.
     */
    private void setCurrent(String preset) {
        defaultPreset = preset;
        currentPreset = defaultPreset;
        loadDefaultList();
    }

    /**
     * Static forwarder to the private applyPreset for callers outside this class.
     */
    static void access$200(OptionsPanel2 panel, boolean allOn) {
        panel.applyPreset(allOn);
    }

    /**
     * Static forwarder to the private setAllChecked for callers outside this class.
     */
    static void access$600(OptionsPanel2 panel, boolean value) {
        panel.setAllChecked(value);
    }

    // String table decoded once at class initialisation.
    private static final String[] strings;

    /**
     * A one-char chunk also has its first char XORed with a fixed value; the chunk must be
     * non-empty or buf[0] throws.
     */
    private static char[] toCharsForDecode(String s) {
        char[] buf = s.toCharArray();
        if (buf.length < 2) buf[0] ^= (char) 117;
        return buf;
    }

    /**
     * XORs each char with key combined with a mask chosen by position modulo 7, so position 9 uses
     * the case 2 mask. The result is interned, so equal decoded strings share one instance.
     */
    private static String decodeString(int key, char[] data) {
        int i = 0;
        while (data.length > i) {
            char ch = data[i];
            int    mod = i % 7;
            int    mask;
            switch (mod) {
                case 0: mask = 74;  break;
                case 1: mask = 91;  break;
                case 2: mask = 4;   break;
                case 3: mask = 1;   break;
                case 4: mask = 39;  break;
                case 5: mask = 97;  break;
                default: mask = 117; break;
            }
            data[i++] = (char) (ch ^ (key ^ mask));
        }
        return new String(data).intern();
    }
}
