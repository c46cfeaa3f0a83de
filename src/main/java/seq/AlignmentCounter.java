/*
 * Runs ambiguous-run replacement over each sequence of a set through the editor and tallies the
 * outcome in the inherited processed and skipped counters. A single instance is made in the static
 * initializer and handed out by getInstance. The action name is produced once at class load by
 * passing a string through toXorChars and decodeString. process turns selection bounds off first,
 * reads the threshold once from the sequence document, and then visits the sequences in index
 * order.
 */
package seq;

import seq.app.AlignIRApp;

/**
 * A process action that runs ambiguity replacement on each sequence of a set and counts the
 * changes.
 */
public class AlignmentCounter extends AbstractProcessAction {
    private static AlignmentCounter instance;
    private static final String key =
        decodeString(58, toXorChars(""));

    static {
        instance = new AlignmentCounter();
    }

    private AlignmentCounter() {
        super(ActionIds.ALIGNMENT_COUNTER);
    }

    @Override
    protected String getActionName() {
        return key;
    }

    @Override
    protected void process(ItemList set, SequenceEditor editor) {
        // Set once before the loop, so every replaceAmbiguousRuns call below sees the same
        // setting.
        editor.setUseSelectionBounds(false);
        String q = AbstractProcessAction.getContextName();
        int nsThreshold = AlignIRApp.getSequenceDoc().getThreshold();
        for (int s = 0, size = set.size(); s < size; s++) {
            int numBases = editor.replaceAmbiguousRuns((Sequence2) set.get(s), nsThreshold);
            // A sequence counts as processed only when at least one base changed, and the number
            // of bases is added to the skipped count. For example, returns of 3, 0 and 2 give a
            // processed count of 2 and a skipped count of 5.
            if (numBases > 0) {
                setProcessedCount(getProcessedCount() + 1);
                setSkippedCount(getSkippedCount() + numBases);
            }
            // When a context name is set, only the first sequence of the set is handled.
            if (q != null) {
                break;
            }
        }
    }

    public static AlignmentCounter getInstance() {
        return instance;
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0x45;
        return ac;
    }

    /**
     * XORs each char in place with i ^ t, where t is taken from a seven-entry table by position
     * mod 7, so positions 0 and 7 use the same t. The result is interned, so equal decoded strings
     * share one instance.
     */
    private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        for (int k = 0; j > k; k++) {
            char c = ac[k];
            int l = k % 7;
            int i1;
            switch (l) {
                case 0: // '\0'
                    i1 = 53;
                    break;
                case 1: // '\001'
                    i1 = 67;
                    break;
                case 2: // '\002'
                    i1 = 15;
                    break;
                case 3: // '\003'
                    i1 = 105;
                    break;
                case 4: // '\004'
                    i1 = 64;
                    break;
                case 5: // '\005'
                    i1 = 89;
                    break;
                default:
                    i1 = 69;
                    break;
            }
            ac[k] = (char) (c ^ (i ^ i1));
        }
        String s = new String(ac);
        return s.intern();
    }
}
