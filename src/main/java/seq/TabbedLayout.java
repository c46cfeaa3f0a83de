/*
 * Builds the application's tab pane from two ItemPanel groups, each holding three TitledPanel
 * children, and takes both group titles from the static labels table filled once at class load.
 * createTabs builds both groups, adds the second at index 0 and the first at index 1, then selects
 * index 0 so the second group is shown first.
 */
package seq;

import javax.swing.JTabbedPane;

/**
 * Builds a tab pane from two {@link ItemPanel} groups of three panels each;
 * the second group is added first and selected.
 */
public class TabbedLayout {

    /**
     * Index 0 holds the first group's title and index 1 the second's; the array has room for
     * exactly two entries.
     */
    private static final String[] labels;

    static {
        String[] decoded = new String[2];
        int count = 0;
        String packed = "";
        int length = "".length();
        char chunk = '\b';
        int pos = -1;
        // Each packed entry is preceded by a char giving its length; pos steps past that char,
        // reads the entry, then lands on the next length char.
        if (length > 0) while (true) {
            pos++;
            String value = decodeString(99, toXorChars(packed.substring(pos, pos + chunk)));
            decoded[count++] = value;
            if ((pos += chunk) >= length) {
                break;
            }
            chunk = packed.charAt(pos);
        }
        labels = decoded;
    }

    /** Returns the tabbed panel supplied to the top-level layout container. */
    public static JTabbedPane createTabs() {
        JTabbedPane tabs = new TabHost();
        ItemPanel first = createFirstTab();
        ItemPanel second = createSecondTab();
        tabs.addTab(second.getPanelName(), second);
        tabs.addTab(first.getPanelName(), first);
        // Index 0 is the second group, because it was added before the first.
        tabs.setSelectedIndex(0);
        return tabs;
    }

    private static ItemPanel createFirstTab() {
        TitledPanel[] children =
                new TitledPanel[]{new PathOptionsPanel(), new SettingsPanel8(), new SettingsPanel()};
        return new ItemPanel(labels[0], children);
    }

    private static ItemPanel createSecondTab() {
        TitledPanel[] children =
                new TitledPanel[]{new ResultTablePanel(), new MoveRowsPanel(), new AlignmentInfoPanel()};
        return new ItemPanel(labels[1], children);
    }

    private static char[] toXorChars(String s) {
        char[] c = s.toCharArray();
        if (c.length < 2) c[0] ^= 88;
        return c;
    }
    private static String decodeString(int key, char[] c) {
        char[] result = c;
        for (int i = 0; i < result.length; i++)
            result[i] = (char)(result[i] ^ key ^ (i % 7 == 0 ? 113 : i % 7 == 1 ? 117 : i % 7 == 2 ? 2 : i % 7 == 3 ? 100 : i % 7 == 4 ? 34 : i % 7 == 5 ? 64 : 88));
        return new String(result).intern();
    }

}
