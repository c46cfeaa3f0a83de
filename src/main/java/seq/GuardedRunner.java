/*
 * A shared command, created once in the static initializer, that counts and processes the given
 * sequences for kind 4 using a label built at class load. It wraps each sequence in a
 * SequenceViewPanel2 through createWrapper. The show entry point ignores a null or empty array and
 * calls execute only when isRejected reports false for the sequence count.
 */
package seq;

/**
 * Extends {@link BaseCountingCommand} and creates a SequenceViewPanel2 for each sequence.
 */
public class GuardedRunner extends BaseCountingCommand {

    private static GuardedRunner instance;

    private static final String label = xorDecode(96, xorPrepare(""));

    private GuardedRunner()
    {
        super(ActionIds.VIEW_SEQUENCES);
    }

    @Override
    protected int countItems(Sequence[] sequences)
    {
        return countItemsOfKind(4, sequences);
    }

    @Override
    protected void execute(Sequence[] sequences)
    {
        // The same kind code 4 is used in countItems, so the count and the action cover the same
        // sequences.
        applyToAllOfKind(4, sequences, label);
    }

    public void show(Sequence[] sequences)
    {
        if(sequences == null || sequences.length < 1) return;
        // isRejected receives the number of sequences and 0, and its result alone decides whether
        // execute runs.
        if(!isRejected(sequences.length, 0)) execute(sequences);
    }

    @Override
    protected AbstractDataPanel createWrapper(Sequence s) {
        return new SequenceViewPanel2(s);
    }

    public static GuardedRunner getInstance()
    {
        return instance;
    }

    static {
        instance = new GuardedRunner();
    }

    private static char[] xorPrepare(String s)
    {
        char[] input = s.toCharArray();
        // Only a one-character array gets the extra XOR with 0x77.
        if(input.length == 1)
            input[0] ^= 0x77;
        return input;
    }

    private static String xorDecode(int key, char[] input)
    {
        for(int i = 0; i < input.length; i++)
        {
            char c = input[i];
            // The mask cycles every seven characters: index i uses key XORed with the constant for
            // i modulo 7.
            switch(i % 7)
            {
            case 0:
                c ^= key ^ 0x7a;
                break;

            case 1:
                c ^= key ^ 0x6c;
                break;

            case 2:
                c ^= key ^ 0x3a;
                break;

            case 3:
                c ^= key ^ 0x23;
                break;

            case 4:
                c ^= key ^ 0x71;
                break;

            case 5:
                c ^= key ^ 0x09;
                break;

            case 6:
                c ^= key ^ 0x77;
                break;
            }
            input[i] = c;
        }

        return (new String(input)).intern();
    }
}
