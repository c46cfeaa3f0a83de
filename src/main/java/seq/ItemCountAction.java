/*
 * Action that counts selected group items with no frame yet and builds AlignmentView2 panels for
 * them. countUnlinked returns the count, flush passes the items to applyToAllOfKind with kind 1
 * and the stored label, and createSlot builds one panel per item. One instance is created at class
 * load and returned by getInstance.
 */
package seq;

import java.util.Vector;

import seq.app.AlignIRApp;

/**
 * Counts the selected sources that have no view yet and opens a group for them
 */
public class ItemCountAction extends ViewAction {
    private ItemCountAction() {
        super(CommandKeys.ITEM_COUNT);
    }

    @Override
    protected int countUnlinked(Sequence2[] selected) {
        // Without broken loops only the first selected item is examined: the method returns 1 if
        // it is a group and 0 otherwise, and an empty selection returns 0.
        boolean brokenLoops = hasBrokenLoops();
        ViewManager views = AlignIRApp.getViewManager();

        // Count all sources not yet in display
        int count = 0;
        Vector matches = new Vector();
        for (int j = 0; j < selected.length; ++j) {
            Sequence2 sel = selected[j];
            boolean isSource = ItemList.isGroup(sel);
            if (!brokenLoops) {
                return isSource ? 1 : 0;
            }
            // A group counts only when no frame of kind 1 shows it and it was not counted before;
            // matches holds counted items, so a selection {g, g} gives 1.
            if (isSource && views.findFrame(1, sel) == null && !matches.contains(sel)) {
                ++count;
                matches.add(sel);
            }
            if (!brokenLoops) {
                break;
            }
        }

        return count;
    }

    @Override
    protected void flush(Sequence2[] applies) {
        applyToAllOfKind(1, applies, label);
    }

    @Override
    protected AbstractDataPanel createSlot(final Sequence2 item) {
        // Only group items get a panel; any other item yields null.
        AbstractDataPanel itemNode = null;

        if (ItemList.isGroup(item)) {
            itemNode = new AlignmentView2(item);
        }

        return itemNode;
    }

    public static ItemCountAction getInstance() {
        return instance;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5b;
        }
        return chars;
    }

    /**
     * Each char is XORed with key XOR a mask picked by its position modulo 7, and the result is
     * interned.
     */
    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 89;
                    break;
                case 1:
                    mask = 79;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 85;
                    break;
                case 4:
                    mask = 36;
                    break;
                case 5:
                    mask = 6;
                    break;
                default:
                    mask = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    private static final String label = decode(25, toXorChars(""));
    private static ItemCountAction instance = new ItemCountAction();
    
}
