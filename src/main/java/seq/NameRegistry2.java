package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Name-to-item index for reads with duplicate names.
 *
 * <p>Names are tracked by how many reads share them, and repeated names are made unique
 * with deterministic suffixes.</p>
 */
class NameRegistry2 {

    /** Names indexed to the read objects that use them. */
    private Hashtable entries;

    /** Per-name rank table, set to -1 when a name is first added. */
    private Hashtable ranks;

    /** Total number of indexed items. */
    int total;

    /** Number of additions under names that were already present. */
    int duplicates;

    /** Enclosing item registry. */
    final ItemRegistry2 owner;
	private static final String[] strings;
    static {
    	String[] A = new String[2];
    	int B = 0;
    	String s0 = "";
    	int l0 = s0.length();
    	char c = 10;
    	int i = 0 - 1;
    	if (l0 > 0) while (true) {
    		i++;
    		String s = s0.substring(i, i + c);
    		A[B++] = decrypt(68, toXorChars(s));
    		if ((i += c) >= l0)
    			break;
    		c = s0.charAt(i);
    	}
    	strings = A;
    }

    /**
     * Creates the registry for names shared by one read collection.
     *
     * @param owner item registry using this index
     */
    private NameRegistry2(ItemRegistry2 owner) {
        this.owner = owner;
        this.entries = new Hashtable();
        ranks = new Hashtable();
        this.total = 0;
        this.duplicates = 0;
    }

    /**
     * Adds an item under its base name and records name collisions.
     *
     * @param base candidate name
     * @param obj indexed item
     */
    private void addEntry(String base, Object obj) {
        Object re = entries.get(base);
        total ++;
        Vector rows;

        if (re == null) {
            rows = new Vector(2, 1);
            entries.put(base, rows);
            ranks.put(base, new Integer(-1));
        } else {
            rows = (Vector) re;
            duplicates ++;
        }

        rows.add(obj);
    }

    /**
     * Replaces the newest row for a name with the given item, removing the old one from the owner.
     *
     * @param base candidate name
     * @param obj replacement item
     */
    private void replaceEntry(String base, Object obj) {
        Object re = entries.get(base);
        total ++;
        Vector rows;

        if (re == null) {
            rows = new Vector(2, 1);
            entries.put(base, rows);
            ranks.put(base, new Integer(-1));
        } else {
            rows = (Vector) re;
            SequenceReader last = (SequenceReader) rows.elementAt(rows.size() - 1);
            rows.remove(last);
            owner.readers.remove(last);
            owner.unregister(last);
            total --;

            if (rows.size() > 0) duplicates ++;
        }

        rows.add(obj);
    }

    /**
     * Returns the current read array reconstructed from the name index.
     *
     * @return reads in registry traversal order
     */
    private BaseStream[] allEntries() {
        BaseStream[] re = new BaseStream[ total ];
        int next_one = 0;

        for (Enumeration e = entries.keys() ; e.hasMoreElements() ; ) {
            String key = (String) e.nextElement();
            Vector rows = (Vector) entries.get(key);

            for (int i = 0 ; i < rows.size() ; i++) {
                re[next_one] = (SequenceReader) rows.elementAt(i);
                next_one ++;
            }
        }

        return re;
    }

    /**
     * Lists all visible names, including duplicate rows, in index traversal order.
     *
     * @return names currently represented by indexed items
     */
    public Vector getNames() {
        Vector re = new Vector(total);

        for (Enumeration e = entries.keys() ; e.hasMoreElements() ; ) {
            String key = (String) e.nextElement();
            Vector rows = (Vector) entries.get(key);

            for (int i = 0 ; i < rows.size() ; i++) {
                String name = ((SequenceReader) rows.elementAt(i)).getName();
                re.add(name);
            }
        }

        return re;
    }

    /**
     * Returns the most recent item registered under a name.
     *
     * @param name item name to find
     * @return latest matching item, or {@code null} when no item has the name
     */
    public BaseStream findLast(String name) {
        Vector rows = (Vector) entries.get(name);
        if (rows == null) //-- happens when the name isn't in the table
            return null;
        else
            return (SequenceReader) rows.elementAt(rows.size() - 1);
    }

    /**
     * Finds an unused variant of a duplicate name by appending increasing alphabet markers and numbers.
     *
     * @param base duplicate name without a unique suffix
     * @param ns names currently taken by the collection
     * @return unique replacement name, or {@code null} when every candidate is taken
     */
    private String generateName(String base, Vector ns) {
        int maxCount = 100;
        String alphabet = strings[0];
        for (int i = 0; i < alphabet.length(); i++) {
            String s0 = alphabet.substring(i, i + 1);
            String re = tryName(base, ns, s0, maxCount);
            if (re != null)
                return re;
            else {
                if (i > 5)
                    maxCount = 10000;
                else if (i > 2)
                    maxCount = 1000;
            }
        }
        String fallback = strings[1] + base;
        return null;
    }

    /**
     * Tests one generated duplicate-name candidate against the names already in the collection.
     *
     * @param base duplicate base name
     * @param ns names currently taken
     * @param s0 alphabetic separator being tested
     * @param mc maximum candidate count
     * @return first unused candidate, or {@code null} when the range is exhausted
     */
    private String tryName(String base, Vector ns, String s0, int mc) {
        for (int j = 1; j < mc; j++) {
            String A = base + s0 + j;
            if (!ns.contains(A))
                return A;
        }
        return null;
    }

    /**
     * Assigns unique names to duplicate reads.
     *
     * <p>The first occurrence of a read name remains unchanged. Later duplicates
     * receive generated names.</p>
     */
    public void assignUniqueNames() {
        if (duplicates == 0)
            return;

        Vector names = getNames();
        int dups = 0;

        for (Enumeration e = entries.keys() ; e.hasMoreElements() ; ) {
            String key = (String) e.nextElement();
            Vector rows = (Vector) entries.get(key);

            for (int i = 1; i < rows.size(); i++) {
                if (i == 1) {
                    dups ++;
                }

                //-- starts with the 2nd one, and the first is left alone.

                SequenceReader bs = (SequenceReader) rows.elementAt(i);
                String name = bs.getName();
                String newName = generateName(name, names);

                bs.setName(newName);
                names.add(newName);
            }
        }
    }

	private static char[] toXorChars(final String s) {
		char[] a = s.toCharArray();
		if (a.length < 2)
			a[0] ^= 60;
		return a;
	}

	private static String decrypt(int k, final char[] a) {
		for (int i = 0, n = a.length; i < n; i++)
			a[i] ^= k ^ (i % 7 == 0 ? 34 : i % 7 == 1 ? 15 : i % 7 == 2 ? 1 : i % 7 == 3 ? 95 : i % 7 == 4 ? 31 : i % 7 == 5 ? 19 : 60);
		return new String(a).intern();
	}
}
