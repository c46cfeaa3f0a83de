/*
 * Maps the first-column names of a NameIndex to values parsed from a format string, then checks
 * whether another format yields the same values. The constructor and matches walk the index the
 * same way. Each step parses the entry's second column from the front of the format and keeps the
 * remainder for the next entry. Once the format is null or empty, an entry gets
 * NameIndex.errorResult. When Sequence.getDefaults returns null, only the first entry is handled.
 */
package seq;

import java.util.Hashtable;

class ValueMap {

    final NameIndex source;
    /**
     * A Hashtable refuses null keys and values, so put throws NullPointerException if a name or
     * parsed value is null.
     */
    private Hashtable values;

    ValueMap(NameIndex source, String format) {
        this.source = source;
        this.values = new Hashtable();
        String f = format;
        int[] defaults = Sequence.getDefaults();
        ValueParser vp = new ValueParser(null);

        for (int i = 0; i < source.size(); ++i) {
            String first = source.getFirst(i);
            String second = source.getSecond(i);
            String value;
            if (f != null && f.length() >= 1) {
                value = vp.parseValue(f, second);
                // The parser's remainder becomes the format for the next entry, so entries use up
                // the format in index order.
                f = vp.getRemainder();
            } else {
                value = NameIndex.errorResult;
                if (defaults == null) {
                    value = vp.parseValue(f, second);
                    f = vp.getRemainder();
                }
            }

            this.put(first, value);
            if (defaults == null) {
                // With no defaults, the loop stops after the first entry.
                break;
            }
        }

    }

    protected void put(String key, String value) {
        this.values.put(key, value);
    }

    protected String get(String key) {
        String result;
        int[] defaults = Sequence.getDefaults();
        // Returns null only when the table is missing and defaults exist; otherwise it looks the
        // key up in the table.
        if(this.values == null) {
            result = null;
            if(defaults != null) {
               return result;
            }
        }

        return (String)this.values.get(key);
    }

    /**
     * When defaults exist, the entry whose key equals ignore is skipped in the comparison; the
     * format is still parsed for it, so later entries stay aligned.
     */
    protected boolean matches(String format, String ignore) {
        String f = format;
        int[] defaults = Sequence.getDefaults();
        ValueParser vp = new ValueParser(null);
        int i = 0;

        while (i < this.source.size()) {
            String key = this.source.getFirst(i);
            String current = this.get(key);
            String second = this.source.getSecond(i);
            String value;
            if (f != null && f.length() >= 1) {
                value = vp.parseValue(f, second);
                f = vp.getRemainder();
            } else {
                value = NameIndex.errorResult;
                if (defaults == null) {
                    value = vp.parseValue(f, second);
                    f = vp.getRemainder();
                }
            }

            if (!key.equals(ignore) || defaults == null) {
                // A stored null matches only a null parsed value; otherwise the two strings must
                // be equal.
                if (current == null) {
                    if (value != null) {
                        return false;
                    }
                } else if (!current.equals(value)) {
                    return false;
                }
            }

            ++i;
            if (defaults == null) {
                break;
            }
        }

        // Reached only when every compared entry matched.
        return true;
    }
}
