/*
 * Runs ambiguity correction on each sequence of a list through the sequence editor and tallies
 * results in the inherited processed and skipped counters. One instance, built when the class
 * loads, is shared through getInstance.
 */
package seq;

public class CountingCalculator extends AbstractProcessAction {

    private CountingCalculator() {
        super(ActionIds.AMBIGUITY_CORRECTION);
    }

    @Override
    protected void process(ItemList ialist, SequenceEditor sequenceeditor) {
        sequenceeditor.setUseSelectionBounds(false);
        String s = AbstractProcessAction.getContextName();
        int i = ialist.size();
        for(int j = 0; j < i; j++) {
            int k = sequenceeditor.applyAmbiguityCorrection((Sequence2) ialist.get(j));
            // A positive return marks the sequence as processed once and adds the whole value to
            // the skipped count; a return of 3 raises processed by 1 and skipped by 3, while 0
            // changes neither.
            if(k > 0) {
                setProcessedCount(getProcessedCount() + 1);
                setSkippedCount(getSkippedCount() + k);
            }
            // When a context name is present, only the first item is handled before the loop
            // stops.
            if(s != null) break;
        }

    }

    public static CountingCalculator getInstance() {
        return instance;
    }

    @Override
    protected boolean appliesToAll() {
        return true;
    }

    @Override
    protected String getActionName() {
        return name;
    }

    private static CountingCalculator instance;
    /**
     * Static fields initialize in source order, so this name is set before the static block below
     * creates the instance.
     */
    private static final String name = decrypt(103, decodeChars(""));

    static  {
        instance = new CountingCalculator();
    }

    private static char[] decodeChars(String s) {
        char chars[] = s.toCharArray();
        if(chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x63);
        }
        return chars;
    }

    /**
     * Each character is XORed with the key combined with a mask chosen by its position modulo 7;
     * the result is interned.
     */
    private static String decrypt(int key, char chars[]) {
        int length = chars.length;
        for(int index = 0; length > index; index++) {
            char value = chars[index];
            int mask;
            switch(index % 7) {
            default:
                mask = 99;
                break;

            case 0: // '\0'
                mask = 95;
                break;

            case 1: // '\001'
                mask = 27;
                break;

            case 2: // '\002'
                mask = 46;
                break;

            case 3: // '\003'
                mask = 43;
                break;

            case 4: // '\004'
                mask = 82;
                break;

            case 5: // '\005'
                mask = 46;
                break;
            }
            chars[index] = (char)(value ^ (key ^ mask));
        }

        return (new String(chars)).intern();
    }
}
