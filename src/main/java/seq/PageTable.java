/*
 * Groups the features of a list into PartEntry objects by each feature's value key, keeping the
 * order in which keys first appear; counting, naming and the sequence test look only at entries
 * that report themselves enabled.
 */
package seq;

import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/** The features of a sequence grouped by name (the key in their notes) into PartEntry objects. */
public class PageTable {
    private final Map<String, PartEntry> entries = new LinkedHashMap<String, PartEntry>();

    public PageTable(FeatureList flags) {
        for (SequenceFeature f : flags) {
            String key = f.getValueKey();
            PartEntry entry = entries.get(key);
            // A key seen for the first time gets a new entry and later features with that key join
            // it, so features keyed A, B, A give two entries, A holding two features.
            if (entry == null)
                entries.put(key, entry = new PartEntry(key));
            entry.add(f);
        }
    }

    public Enumeration entries() {
        return new Vector<PartEntry>(entries.values()).elements();
    }

    public int countEnabled() {
        int n = 0;
        for (PartEntry e : entries.values())
            if (e.isEnabled())
                n++;
        return n;
    }

    public String[] getEnabledNames() {
        Vector<String> names = new Vector<String>();
        for (PartEntry e : entries.values())
            if (e.isEnabled())
                names.add(e.getName());
        return names.toArray(new String[names.size()]);
    }

    /** True when an enabled entry matches the sequence. */
    public boolean applyAll(Sequence s) {
        // Stops at the first enabled entry that matches; with no entries the result is false.
        for (PartEntry e : entries.values())
            if (e.isEnabled() && e.matchesSequence(s))
                return true;
        return false;
    }
}
