/*
 * A tool bar for an Exporter whose title and id come from two decoded labels. Its items are
 * resource lookups for the execute and change-settings actions, keyed by that id. The static
 * initializer fills labels before any constructor runs, so labels[0] is ready for the super call.
 */
package seq;

/**
 * A panel holding two actions for its owner.
 */
public class ScrollableOwnerPanel extends seq.utilities.ActionToolBar {
    final Exporter owner;
    private static final String[] labels;

    static {
        // Cuts the packed string into chunks and decodes each with key 104 into the next slot. The
        // first chunk is 12 chars long, and each later length is read from the char that follows
        // the previous chunk.
        String as[] = new String[2];
        int i = 0;
        String s = "";
        int j = s.length();
        int k = -1;
        char c = '\f';
        if (j > 0) do {
            int l = 104;
            k++;
            String s2 = s.substring(k, k + c);
            char ac[] = toXorChars(s2);
            as[i++] = decodeString(l, ac);
            k += c;
            if (k < j) {
                c = s.charAt(k);
            } else {
                break;
            }
        } while (true);
        labels = as;
    }

    public ScrollableOwnerPanel(Exporter formatcreditspanel1) {
        super(labels[0]);
        owner = formatcreditspanel1;
    }

    @Override
    protected void populate() {
        // Both lookups use the id from getId and index 0.
        String s = getId();
        items.add(seq.utilities.ResourceLookup.of(
            ExecuteAction2.getInstance(),
            s, 0));
        items.add(seq.utilities.ResourceLookup.of(
            ChangeSettingsAction.getInstance(),
            s, 0));
    }

    @Override
    public String getId() {
        return labels[1];
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length < 2)
            ac[0] ^= 0x2e;
        return ac;
    }

    /**
     * Each char is XORed with i ^ t, where t is picked from a seven-entry table by position mod 7,
     * and the decoded string is interned.
     */
    private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        for (int k = 0; j > k; k++) {
            char c = ac[k];
            int l = k % 7;
            int i1;
            switch (l) {
                case 0: // '\0'
                    i1 = 120;
                    break;
                case 1: // '\001'
                    i1 = 111;
                    break;
                case 2: // '\002'
                    i1 = 41;
                    break;
                case 3: // '\003'
                    i1 = 121;
                    break;
                case 4: // '\004'
                    i1 = 51;
                    break;
                case 5: // '\005'
                    i1 = 111;
                    break;
                default:
                    i1 = 46;
                    break;
            }
            ac[k] = (char) (c ^ (i ^ i1));
        }
        String s = new String(ac);
        return s.intern();
    }

}
