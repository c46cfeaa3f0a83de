/*
 * Keeps records in a Vector in insertion order, alongside a Hashtable from each record's getKey()
 * value to its position in that Vector. add appends and records the new position directly. remove,
 * removeList, set and removeAt change positions, so they rebuild the whole table from the Vector
 * afterwards. countLeaves and totalHeight walk the items and descend into group records through
 * their children or enclosed height.
 */
package seq;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * List of records with an index from each record's key to its position.
 */
public class IndexedList implements Iterable<BaseStream> {

    Vector<BaseStream> items;

    /**
     * Maps key strings to Integer positions in items, and must match items after every change;
     * getByKey trusts it without checking.
     */
    Hashtable indexByKey;
    
    private static final String rangeMessage = decode(86, toChars(""));

    public IndexedList() {
        items = new Vector<BaseStream>();
        indexByKey = new Hashtable();
    }

    public IndexedList(int initialCapacity) {
        items = new Vector<BaseStream>(initialCapacity);
        indexByKey = new Hashtable(initialCapacity * 2);
    }

    /** If you add an non SequenceReader entry, errors will occur */
    public void add(BaseStream item) {
        // The size before appending is the new item's position: in a list of 3, the item lands at
        // index 3. A duplicate key replaces the earlier map entry, so getByKey then returns the
        // later item.
        int index = items.size();
        items.add(item);
        String key = item.getKey();
        indexByKey.put(key, new Integer(index));
    }

    public void remove(BaseStream item) {
        items.remove(item);
        // Removing shifts every later item down by one, so stored positions go stale and the table
        // is rebuilt in full.
        rebuildIndex();
    }

    public void removeList(IndexedList list) {
        int stop = list.size();
        // Each removal drops the first equal element; items not present are skipped. The index is
        // rebuilt once, after all removals.
        for (int i = 0; i < stop; i++) {
            items.remove(list.get(i));
        }
        rebuildIndex();
    }

    public void clear() {
        items.clear();
        indexByKey.clear();
    }

    private void rebuildIndex() {
        indexByKey.clear();
        int stop = items.size();
        for(int i=0; i<stop; i++) {
             // Casts every element to SequenceReader, so a different BaseStream subtype fails
             // here, and also in get and toArray.
             SequenceReader nextItem = (SequenceReader)items.elementAt(i);
             String nextKey = nextItem.getKey();
             indexByKey.put(nextKey, new Integer(i));
        }
    }
    
    public void addAll(BaseStream[] bin) {
        for (int x = 0; x < bin.length; x++) {
            add(bin[x]);
        }
    }

    public void addList(IndexedList list) {
        addAll(list.toArray());
    }

    public BaseStream[] toArray() {
        SequenceReader[] bin = new SequenceReader[items.size()];
        items.copyInto(bin);
        return bin;
    }

    public int size() {
        return items.size();
    }

    /**
     * Counts the items, with each group counted by the leaves it contains.
     */
    public int countLeaves() {
        int total = 0;
        int stop = size();
        for (int i = 0; i < stop; i++) {
            SequenceReader next = get(i);
            if (next.isGroup()) {
                // A group counts as its leaves, found recursively: one leaf plus a group holding
                // two leaves gives 3.
                int leaves = ((ExtendedRecord) next).getChildren()
                        .countLeaves();
                total = total + leaves;
            } else {
                total = total + 1;
            }
        }
        return total;
    }

    public int totalHeight() {
        int total = 0;
        int stop = size();
        for (int i = 0; i < stop; i++) {
            SequenceReader next = get(i);
            if (next.isGroup()) {
                // A group adds its enclosed height instead of its own getHeight.
                int enclosedHeight = ((ExtendedRecord) next).getEnclosedHeight();
                total = total + enclosedHeight;
            } else {
                total = total + next.getHeight();
            }
        }
        return total;
    }
    
    public SequenceReader get(int index) {
            // Checked explicitly so a negative index fails with the same exception and message as
            // one past the end.
            if (index<0 || index>=size()) {
            throw new ArrayIndexOutOfBoundsException(rangeMessage);
        }
            return (SequenceReader)items.elementAt(index);
    }
    
    public void set(int index, SequenceReader replacement) {
            if (index<0 || index>=size()) {
            throw new ArrayIndexOutOfBoundsException(rangeMessage);
        }
        items.setElementAt(replacement, index);
        // The replacement may carry a different key, so rebuilding drops the old key's entry and
        // adds the new one.
        rebuildIndex();
    }
        
    public SequenceReader getByKey(String key) {
        Integer keyInt = (Integer)indexByKey.get(key);
        // An unknown key gives null rather than an exception.
        if (keyInt == null) {
            return null; 
        } else {
            int index = keyInt.intValue();
            return (SequenceReader)items.elementAt(index);
        }
    }

    public void removeAt(int index) {
          items.remove(index);
          rebuildIndex();
    }

    @Override
    public Iterator<BaseStream> iterator() {
        // Returns the Vector's own iterator, so changing the list during iteration makes it fail.
        return items.iterator();
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int n = 0; n < chars.length; n++) {
            int mask;
            switch (n % 7) {
                case 0:
                    mask = 1;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 77;
                    break;
                case 4:
                    mask = 90;
                    break;
                case 5:
                    mask = 52;
                    break;
                default:
                    mask = 108;
                    break;
            }
            chars[n] = (char) (chars[n] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
