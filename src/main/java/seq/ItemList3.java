/*
 * Keeps an ordered Vector of FileClassifier entries plus alias and hint string arrays. Entries can
 * be looked up by index, by primary type or by enabled state. Every loop that calls
 * Sequence.markers() stops after its first element when that call returns null. clone copies each
 * entry through the entry's own clone but shares the alias and hint arrays with the copy.
 */
package seq;

import java.util.Vector;

public class ItemList3 {

    /**
     * Insertion order is kept; get, removeAt and the loops all index into it.
     */
    private Vector items;

    private String[] aliases;

    /**
     * Starts empty, like aliases, so both getters return empty arrays rather than null until a
     * setter replaces them.
     */
    private String[] hints = new String[0];

    public ItemList3() {
        items = new Vector();
        aliases = new String[0];
    }

    public int size() {
        int itemSize = items.size();
        return itemSize;
    }

    public int countEnabled() {
        int countOfEnabled = 0;
        int[] ctxArr = Sequence.markers();
        for (int i = 0; i < items.size(); i++) {
            FileClassifier entry = (FileClassifier) get(i);
            if (entry.isEnabled()) {
                countOfEnabled = countOfEnabled + 1;
            }
            if (ctxArr == null) {
                return countOfEnabled;
            }
        }
        return countOfEnabled;
    }

    /**
     * Returns the first entry whose getPrimaryType() equals itemKey, or null when none does or the
     * list is empty.
     */
    public FileClassifier findByName(String itemKey) {
        FileClassifier entryQ = null;
        int siz = items.size();
        int[] ctxAr = Sequence.markers();
        for (int i = 0; i < siz; i++) {
            entryQ = (FileClassifier) get(i);
            if (entryQ.getPrimaryType().equals(itemKey)) {
                return entryQ;
            }

            if (ctxAr == null) {
                break;
            }

        }
        return null;
    }

    public FileClassifier get(int x) {
        // Valid indices run from 0 to size()-1; Vector.elementAt throws
        // ArrayIndexOutOfBoundsException for any other index.
        FileClassifier entry = (FileClassifier) items.elementAt(x);
        return entry;
    }

    public FileClassifier[] getEnabled() {
        // The result array is sized by countEnabled and then filled in list order with the same
        // isEnabled test. For example, entries that are enabled, disabled and enabled give an
        // array of two.
        int enabledCount = countEnabled();
        int[] set = Sequence.markers();
        FileClassifier[] filteredItems = new FileClassifier[enabledCount];
        int index = 0;
        for (int i = 0; i < items.size(); i++) {
            FileClassifier eachEntry = (FileClassifier) get(i);
            if (eachEntry.isEnabled()) {
                filteredItems[index++] = eachEntry;
            }
            if (set == null) {
                return filteredItems;
            }
        }
        return filteredItems;
    }

    public void remove(FileClassifier ry) {
        // Vector.remove drops the first element equal to ry and does nothing if there is none.
        items.remove(ry);
    }

    public void removeAt(int elementIdx) {
        // Removal goes by object, so with duplicates the earliest equal entry is removed, which
        // may not be the one at elementIdx.
        FileClassifier readerToRemove = (FileClassifier) get(elementIdx);
        remove(readerToRemove);
    }

    public void add(FileClassifier itemMapEntry) {
        items.add(itemMapEntry);
    }

    /**
     * Appends in array order; record must not be null.
     */
    public void addAll(FileClassifier[] record) {
        int[] cursAr = Sequence.markers();
        int idx = 0;
        for (int n = idx; n < record.length; n = n + 1) {
            add(record[n]);
            if (cursAr == null) {
                break;
            }
        }
    }

    public String[] getAliases() {
        String[] aliasesF = aliases;
        return aliasesF;
    }

    public void setAliases(String[] stringResult) {
        aliases = stringResult;
    }

    public String[] getHints() {
        String[] hintsF = hints;
        return hintsF;
    }

    public void setHints(String[] stringResult) {
        hints = stringResult;
    }

    @Override
    public Object clone() {
        int i;
        int[] arr = Sequence.markers();
        ItemList3 clonedItemList = new ItemList3();
        // The copy receives the same array objects, so changing an element of one list's aliases
        // or hints shows in the other.
        clonedItemList.setAliases(getAliases());
        clonedItemList.setHints(getHints());
        int limit = size();
        for (i = 0; i < limit; i++) {
            if (arr == null) {
                return clonedItemList;
            }
            // Entries are copied one by one, so the new Vector holds clones rather than the
            // original entries.
            clonedItemList.add((FileClassifier) get(i).clone());
        }


        return clonedItemList;
    }
}
