/*
 * Swing panel with a single-selection list of TitledPanel items on the left and all the panels in
 * one grid cell to its right. The constructor fills the list, lays everything out, then selects
 * the first item and shows its panel. SelectionListener3 receives later selection changes.
 * findItem looks up panels by title, and runSelected reloads the selected panel.
 */
package seq;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

public class ItemPanel 
    extends JPanel
{
    JList list;
    private String name;
    private static final String prototypeCell;
    private final String label;
    int selectedIndex;

    /**
     * items must be non-empty, because items[0] is read to make the first selection.
     */
    public ItemPanel (String name, final TitledPanel [] items) {
        final int[] state = MessageDialogs.getState();
        this.label = prototypeCell;
        this.name = name;
        this.list = new JList (items);
        this.list.setSelectionMode (ListSelectionModel.SINGLE_SELECTION);
        this.list.addListSelectionListener (new SelectionListener3 (this, null));
        // Layout runs before selection because layoutItems hides every panel. Showing item 0
        // afterwards leaves exactly that panel visible.
        this.layoutItems (items);
        this.list.setSelectedValue (items[this.selectedIndex = 0], true);
        items [this.selectedIndex].setVisible (true);
        if (MenuAction.getActions () == null)
            MessageDialogs.setState (new int[2]);
    }

    /**
     * Column 0 holds the scrolled list with weightx 0, so it keeps its width. Column 1 takes the
     * extra width, and every panel shares the same cell, so visibility decides which one shows.
     * fill 1 is BOTH.
     */
    private void layoutItems(final TitledPanel[] items) {
        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 1.0;
        gbc.gridheight = 1;
        this.setLayout(new GridBagLayout());
        this.list.setPrototypeCellValue(ItemPanel.prototypeCell);
        final JScrollPane scrollPane = new JScrollPane(this.list);
        scrollPane.setMinimumSize(this.list.getPreferredScrollableViewportSize());
        // 31 is HORIZONTAL_SCROLLBAR_NEVER.
        scrollPane.setHorizontalScrollBarPolicy(31);
        this.add(scrollPane, gbc);
        final int[] state = MessageDialogs.getState();
        gbc.weightx = 1.0;
        gbc.gridx = 1;
        gbc.gridheight = 1;
        gbc.fill = 1;
        int n = 0;
        while (n < items.length) {
            this.add(items[n], gbc);
            items[n].setVisible(false);
            ++n;
            if (state == null) {
                break;
            }
        }
    }

    public String getPanelName() {
        return this.name;
    }

    /**
     * Scans the list model in order and returns the first panel whose title equals itemName, or
     * null if none matches.
     */
    public TitledPanel findItem(final String itemName) {
        final int[] state = MessageDialogs.getState();
        final ListModel model = this.list.getModel();
        final int size = model.getSize();
        int n = 0;
        while (n < size) {
            final TitledPanel panel = (TitledPanel) model.getElementAt(n);
            if (panel.getTitle().equals(itemName)) {
                return panel;
            }
            ++n;
            if (state == null) {
                break;
            }
        }
        return null;
    }

    /**
     * With no selection, getSelectedValue returns null and reload throws NullPointerException.
     */
    public void runSelected() throws CancelException {
        final TitledPanel panel = (TitledPanel) this.list.getSelectedValue();
        panel.reload();
    }

    static {
        prototypeCell = strings(64, toChars(""));
    }

    /**
     * Only a one-character array is changed, by XOR-ing its char with 105.
     */
    private static final char [] toChars (String j) {
        char [] array = j.toCharArray ();
        if (array.length == 1)
            array[0] ^= 105;
        return array;
    }

    /**
     * XORs each char in place with i ^ mask, where the mask cycles through seven values by index %
     * 7, and returns the interned result. For example, at index 8 the mask is 7, so with i = 64
     * the char is XOR-ed with 71.
     */
    private static final String strings (int i, char [] j) {
        int length = j.length;
        int ci = 0;
        while (true) {
            if (length <= ci)
                return new String (j).intern ();
            int mask;
            switch (ci % 7) {
            case 0:
                mask = 27;
                break;
            case 1:
                mask = 7;
                break;
            case 2:
                mask = 41;
                break;
            case 3:
                mask = 119;
                break;
            case 4:
                mask = 90;
                break;
            case 5:
                mask = 47;
                break;
            default:
                mask = 105;
                break;
            }
            j[ci] = (char) (j[ci] ^ (i ^ mask));
            ++ci;
        }
    }
}
