package seq;

/**
 * Associates a short, human
readable string with a key.
 */
public class KeyedLabel implements Comparable {

    private String key, label;

    /**
     * Constructs a KeyedLabel.
     * @param key the key
     * @param label the label text
     */
    public KeyedLabel(String key, String label) {
        this.key = key;
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public String toString() {
        int[] tag =
            (EditorSettings.getSharedValues());
        if (label.length() > 20) {
            String rv = label.substring(0, 19);
            if (rv.endsWith(" ")) {
                rv = rv.trim();
                if (tag == null)
                    return rv;
            }
            rv = rv + ".";
            return rv;
        }
        return label;
    }


    /**
     * Returns the key.
     * @return String
     */
    public String getKey() {
        return key;
    }

    @Override
    public int compareTo(Object to) {
        int rv = label.compareTo(((KeyedLabel) to).getLabel());
        return rv;
    }

}
