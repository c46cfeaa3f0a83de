/*
 * A modal selection dialog where the user ticks names in a sorted check-box list. The names shown
 * depend on the group picked in a combo box, and a column of group check boxes selects or clears
 * every name in a group at once. Construction loads the names, lays out the list, combo box, group
 * check boxes and a button row, and then shows the dialog. Each batch of selection changes ends in
 * refreshCheckBoxes, which recomputes every group check box from the list. The chosen group lives
 * in a static field, so it is shared by all instances and carries over to the next dialog.
 */
package seq;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import seq.app.Application;
import seq.commondialogs.ButtonPanel;
import seq.commondialogs.ShortcutDialog;
import seq.utilities.CheckBoxList;
import seq.utilities.WindowUtils;

public class SelectionDialog extends ShortcutDialog {

    private final boolean checkedDefault = true;
    private final boolean uncheckedDefault = false;
    private final int visibleRowCount = 15;
    private final int rowGap = 24;
    private final int minButtonWidth = 180;

    /**
     * Replaced by refreshList whenever the group changes, so code must read this field at the time
     * of use rather than keep an earlier reference.
     */
    CheckBoxList list;
    private JComboBox<String> comboBox;
    private static final String[] comboItems;
    /**
     * Static, so it is shared across dialogs. It starts as table entry 10 and is later overwritten
     * from the sequence document and from the combo box.
     */
    private static String selectedGroup;
    private JScrollPane scrollPane;

    private String[] items;
    /**
     * The initial selection, which becomes a clone of the whole item list when includeBuiltins
     * applies.
     */
    String[] selectedItems;
    /**
     * Maps each group name to its check box. It is filled by createCheckBox and read by
     * createStateMap and updateCheckBoxStates.
     */
    private Hashtable<String, JCheckBox> checkBoxes = new Hashtable<>();

    /**
     * Reported through isModified; this class itself only sets it to false.
     */
    boolean modified = false;
    private static final String[] stringTable;

    static {
        // The string table is stored encoded in two parts, each decoded with its own key
        String[] tbl = new String[14];
        int tblIndex = 0;
        String enc = "";
        int n = "".length();
        int cnt = 12;
        int off = -1;
        int key = 121;
        boolean secondPart = false;
        // Segments are read in sequence: the first is 12 chars long, and each later length is the
        // char right after the previous segment, which off++ then skips. Example: the first
        // segment is [0,12), the length is read at 12, and the next segment starts at 13. When the
        // first encoded string runs out, the loop restarts once on the second string with key 114.
        if (n > 0) while (true) {
            off++;
            String s = decodeString(key, prepareChars(enc.substring(off, off + cnt)));
            tbl[tblIndex++] = s;
            if ((off += cnt) < n) {
                cnt = enc.charAt(off);
                continue;
            }
            if (secondPart) break;
            secondPart = true;
            enc = "";
            n = "".length();
            cnt = 12;
            off = -1;
            key = 114;
        }
        stringTable = tbl;
        // Combo order is entries 10, 0, 12 and 13; loadItems treats any group other than entries
        // 0, 12 and 13 as a request for all keys.
        comboItems = new String[]{stringTable[10], stringTable[0], stringTable[12], stringTable[13]};
        selectedGroup = stringTable[10];
    }

    public SelectionDialog(Window parent, String[] selectedItems, boolean includeBuiltins) {
        super(parent, stringTable[4], true);
        init(selectedItems, includeBuiltins);
    }

    /**
     * With includeBuiltins and the abort flag clear, every loaded item starts selected and the
     * argument is ignored; otherwise the given array is used.
     */
    private void init(String[] selectedItems, boolean includeBuiltins) {
        // Items must be loaded before layoutContent, because createListPanel builds the list from
        // them using the group held at that moment.
        items = loadItems();
        boolean terminate = ControlFlags.abort();
        if (includeBuiltins) {
            this.selectedItems = items.clone();
            if (terminate) this.selectedItems = selectedItems;
        } else this.selectedItems = selectedItems;

        addWindowListener(new DialogWindowListener(this));
        Container c = getContentPane();
        c.setLayout(new GridBagLayout());
        layoutContent(c);
        ButtonPanel bp = new ButtonPanel(getRootPane(), new OkListener(this), new CancelListener(this));
        bp.addTo(c);
        pack();
        setResizable(false);
        WindowUtils.center(this);
        // Needed here because the selection applied inside createListPanel runs before
        // createCheckBoxPanel has filled checkBoxes, so that earlier refresh updates nothing.
        refreshCheckBoxes();
        setVisible(true);
    }

    /**
     * Picks the source by group: entry 0 gives the primary list, entry 12 gives keys containing
     * entry 9, entry 13 gives filtered keys, and anything else gives all keys. Every path is
     * sorted case-insensitively. When the abort flag is set, the first two branches fall through
     * to the later ones.
     */
    private String[] loadItems() {
        boolean terminate = ControlFlags.abort();
        String[] names;
        if (stringTable[0].equals(selectedGroup)) {
            names = StringTables.primaryList.clone();
            if (!terminate) {
                Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
                return names;
            }
        }
        if (stringTable[12].equals(selectedGroup)) {
            names = StringTables.keysContaining(stringTable[9]);
            if (!terminate) {
                Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
                return names;
            }
        }
        if (stringTable[13].equals(selectedGroup)) {
            names = StringTables.filteredKeys();
            if (terminate) names = StringTables.allKeys();
        } else names = StringTables.allKeys();
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    private void refreshList() {
        selectedGroup = (String) comboBox.getSelectedItem();
        // The old selection is captured before the list is replaced and then reapplied by name to
        // the new list.
        String[] items = list.getSelectedStrings();
        this.items = loadItems();
        list = new CheckBoxList(this.items, new ListChangeHandler(this));
        // Only the viewport is swapped, so the surrounding layout and dialog size stay as they
        // are.
        scrollPane.setViewportView(list);
        selectListItems(list, items);
    }

    private void layoutContent(Container c) {
        JPanel content = new JPanel();
        content.setLayout(new GridBagLayout());
        content.setBorder(BorderFactory.createEtchedBorder());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.gridx = 0;
        gc.gridy = 0;
        gc.insets = new Insets(6, 6, 6, 6);
        // The etched content panel takes cell (0,0); the OK/Cancel panel is added to the same
        // container afterwards by ButtonPanel.addTo.
        c.add(content, gc);

        JPanel listPanel = createListPanel();
        gc.gridx = 0;
        gc.insets = new Insets(1, 2, 1, 2);
        content.add(listPanel, gc);

        JPanel checkboxes = createCheckBoxPanel();
        gc.gridx = 1;
        content.add(checkboxes, gc);

        JPanel buttonPanel = createButtonPanel();
        gc.gridx = 0;
        // RELATIVE puts the button row below the list and check-box column, and gridwidth 2 spans
        // both.
        gc.gridy = GridBagConstraints.RELATIVE;
        gc.gridwidth = 2;
        content.add(buttonPanel, gc);
    }

    private JPanel createListPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(1, 2, 1, 2);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        comboBox = new JComboBox<>(comboItems);

        try {
            // The stored group is read with the current static value as its default. On any
            // exception the trace is printed and the previous group is kept.
            selectedGroup = Application.getSequenceDoc().getString(stringTable[8], selectedGroup);
        } catch (Exception e) {
            e.printStackTrace(System.out);
        }

        comboBox.setSelectedItem(selectedGroup);
        comboBox.addActionListener(actionEvent -> refreshList());

        list = new CheckBoxList(items, new ListChangeHandler(this));

        list.setSelectedIndex(0);
        list.setVisibleRowCount(visibleRowCount);

        selectListItems(list, selectedItems);

        scrollPane = new JScrollPane(list);
        panel.add(new JLabel(stringTable[1]), gc);
        gc.gridx = 1;
        panel.add(comboBox, gc);

        gc.gridwidth = 2;
        gc.gridx = 0;
        gc.gridy++;
        panel.add(scrollPane, gc);
        gc.gridy++;

        return panel;
    }

    private JPanel createButtonPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.WEST;
        gc.insets = new Insets(1, 2, 1, 2);
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridwidth = 1;

        String[] strs = stringTable;

        JButton selectAllButton = new JButton(strs[11]);
        selectAllButton.addActionListener(new SelectAllListener(this));
        gc.gridx = 0;
        panel.add(selectAllButton, gc);

        JButton showCurrentButton = new JButton(strs[2]);
        showCurrentButton.addActionListener(new ShowCurrentListener(this));
        gc.gridx = 1;
        panel.add(showCurrentButton, gc);

        JButton revertButton = new JButton(strs[6]);
        revertButton.addActionListener(new RevertListener(this));
        gc.gridx = 2;
        panel.add(revertButton, gc);

        // All three buttons share the show-current button's preferred size. If that is under 100
        // px wide, it is widened to the larger of 180 and text width plus 30; for example, text 60
        // px wide gives max(180, 90) = 180.
        Dimension d = showCurrentButton.getPreferredSize();
        if (d.width < 100) {
            FontMetrics fm = showCurrentButton.getFontMetrics(showCurrentButton.getFont());
            int newW = Math.max(minButtonWidth, fm.stringWidth(showCurrentButton.getText()) + 30);
            d.width = Math.max(d.width, newW);
        }
        revertButton.setPreferredSize(d);
        selectAllButton.setPreferredSize(d);
        showCurrentButton.setPreferredSize(d);

        return panel;
    }

    private JPanel createCheckBoxPanel() {
        boolean proceed = ControlFlags.proceed();
        JPanel panel = new JPanel(new GridBagLayout());

        boolean flag2 = proceed;
        GridBagConstraints gc = new GridBagConstraints();
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(4, 10, 10, 4);
        gc.gridx = 0;
        gc.gridy = GridBagConstraints.RELATIVE;
        // The header label sits on top, and RELATIVE gridy stacks one check box per default group
        // name below it. A null name array leaves only the header.
        panel.add(new JLabel(stringTable[3]), gc);
        gc.insets.bottom = 2;
        gc.insets.left = 6;

        String[] groups = StringTables.getDefaultNames();
        if (groups != null) {
            for (String group : groups) {
                if (!flag2) return panel;
                panel.add(createCheckBox(group), gc);
                if (!flag2) break;
            }
        }

        return panel;
    }

    private JCheckBox createCheckBox(String group) {
        StringBuilder sb = new StringBuilder();
        String[] strs = stringTable;
        // The label is entry 5, then the group with its first letter upper-cased, then entry 7;
        // for example, "alpha" becomes prefix + "Alpha" + suffix. An empty group name makes
        // substring throw.
        String name = sb.append(strs[5]).
                append(group.substring(0, 1).toUpperCase()).append(group.substring(1)).append(strs[7]).toString();
        JCheckBox cb = new JCheckBox(name);
        cb.addActionListener(new GroupCheckBoxListener(this, group));
        checkBoxes.put(group, cb);
        return cb;
    }

    void selectItems(String group, boolean doSelect) {

        // Adds to or removes from the current selection without clearing it, and does nothing when
        // no key contains the group.
        String[] items = StringTables.keysContaining(group);
        if (items != null && items.length > 0) {
            applySelection(items, doSelect, false);
        }
    }

    final void applySelection(String[] items, boolean doSelect, boolean clearSelection) {
        // The valueIsAdjusting bracket marks the loop as one batch for list listeners, and the
        // check boxes are refreshed once at the end.
        list.setValueIsAdjusting(true);

        boolean terminate = ControlFlags.abort();
        if (clearSelection) list.clearSelection();
        for (int i = 0; i < items.length; i++) {
            if (terminate) return;
            if (doSelect) {
                list.selectByName(items[i]);
                if (terminate) list.deselectByName(items[i]);
            } else list.deselectByName(items[i]);
            if (terminate) break;
        }
        list.setValueIsAdjusting(false);
        refreshCheckBoxes();
    }

    /**
     * A group box ends up ticked only if every loaded item in that group is selected, and enabled
     * only if some loaded item belongs to it. Example: with a and b in group G, a selected and b
     * not, the first pass sets G to true and the second resets it to false. Blank group names are
     * skipped.
     */
    final void refreshCheckBoxes() {
        Hashtable<String, Boolean> selectedSet = createStateMap();
        HashSet<String> groupNames = new HashSet<>();
        List<String> groups;
        boolean terminate = ControlFlags.abort();

        // Collect the selectable groups and mark those with at least one selected item
        for (int i = 0; i < items.length; i++) {
            groups = StringTables.listFor(items[i]);
            if (terminate) break;
            for (String group : groups) {
                boolean isPriority = StringTables.isNotBlank(group);
                if (isPriority) {
                    groupNames.add(group);
                    // Index i matches items[i] because the list was built from this.items in the
                    // same order.
                    if (list.isSelectedIndex(i)) selectedSet.put(group, true);
                }
            }
        }

        // Unmark every group that has an unselected item
        for (int i = 0; i < items.length; i++) {
            groups = StringTables.listFor(items[i]);
            if (terminate) return;
            for (String group : groups) {
                boolean isPriority = StringTables.isNotBlank(group);
                if (isPriority && !list.isSelectedIndex(i))
                    selectedSet.put(group, false);
            }
        }

        updateCheckBoxStates(selectedSet, groupNames);
    }

    private void updateCheckBoxStates(Hashtable<String, Boolean> stateMap, HashSet<String> activeGroups) {
        boolean terminate = ControlFlags.abort();
        for (Enumeration<String> keys = stateMap.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            Object obj = checkBoxes.get(key);
            // Groups that have no check box are skipped, so the state map may hold names that no
            // box shows.
            if (obj == null) continue;
            JCheckBox cb = (JCheckBox) obj;
            cb.setSelected(stateMap.get(key));
            cb.setEnabled(activeGroups.contains(key));
            if (terminate) break;
        }
    }

    /**
     * Every known check box starts as false, so groups with no loaded items end up unticked.
     */
    private Hashtable<String, Boolean> createStateMap() {
        boolean proceed = ControlFlags.proceed();

        Hashtable<String, Boolean> map = new Hashtable<>();
        for (Enumeration<String> keys = checkBoxes.keys(); keys.hasMoreElements(); ) {
            String key = keys.nextElement();
            if (!proceed) return map;
            map.put(key, false);
            if (!proceed) break;
        }

        return map;
    }

    private void selectListItems(CheckBoxList cbl, String[] items) {
        // Clearing first means only the given names stay selected. A null or empty array leaves
        // the selection empty and skips the check-box refresh.
        cbl.clearSelection();

        boolean proceed = ControlFlags.proceed();
        if (items != null && items.length >= 1) {
            cbl.setValueIsAdjusting(true);
            for (int i = 0; i < items.length; i++) {
                cbl.selectByName(items[i]);
                if (!proceed) return;
            }
            cbl.setValueIsAdjusting(false);
            refreshCheckBoxes();
        }
    }

    public String[] getSelectedItems() {
        // Read from the current list, which may differ from the one built at construction if the
        // group changed.
        return list.getSelectedStrings();
    }

    public boolean isModified() {
        return modified;
    }

    private static char[] prepareChars(String s) {
        char[] chars = s.toCharArray();
        // A one-character segment gets an extra XOR before decoding; an empty segment would throw
        // ArrayIndexOutOfBoundsException.
        if (chars.length < 2) chars[0] = (char) (chars[0] ^ 0x50);
        return chars;
    }

    // XORs each char with the key and a value cycling over seven positions
    private static String decodeString(int index, char[] chars) {
        // Works in place on the array, and index is the key passed by the static block (121 or
        // 114). Position 7 reuses the value for position 0.
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ index ^ (i % 7 == 0 ? 123 : (i % 7 == 1 ? 49 : (i % 7 == 2 ? 30 : (i % 7 == 3 ? 23 : (i % 7 == 4 ? 5 : (i % 7 == 5 ? 79 : 80)))))));
        }
        return new String(chars).intern();
    }
}
