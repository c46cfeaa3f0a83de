package seq;

import seq.app.AlignIRApp;

/**
 * Applies the threshold based correction to each item of a list and counts the
 * processed items and the affected entries.
 */
public class ScoreCalculator extends AbstractProcessAction {

    /**
     * Singleton object of the process calculator.
     */
    private static ScoreCalculator instance;

    private static final String label = decodeString(53, decodeChars(""));

    static {
        instance = new ScoreCalculator();
    }

    /**
     * The private constructor.
     */
    private ScoreCalculator() {

        super(ActionIds.SCORE_CALCULATOR);

    }

    /**
     * Return the name of the action.
     * 
     * @return name of the action
     * 
     * @see AbstractProcessAction#getActionName()
     */
    @Override
    protected String getActionName() {

        return label;
    }

    /**
     * Applies the correction with the configured threshold to the items.
     * 
     * @param itemsList
     *            a list of items to be processed
     * @param editor
     *            the sequence editor
     * 
     * @see AbstractProcessAction#process(ItemList, SequenceEditor)
     */
    @Override
    protected void process(ItemList itemsList, SequenceEditor editor) {
        // ignore any active selection bounds
        editor.setUseSelectionBounds(false);

        int numberOfItems = itemsList.getCount();
        String contextName = AbstractProcessAction.getContextName();
        float fixScore = (float) (AlignIRApp.getInstance().getThresholdPercent() / 100.0);
        for (int i = 0; i < numberOfItems; i++) {
            Sequence2 item = (Sequence2) itemsList.get(i);
            int skippedItemCount = editor.applyCorrectionWithThreshold(item,
                    fixScore);
            if (skippedItemCount > 0) {
                setProcessedCount(getProcessedCount() + 1);
                setSkippedCount(getSkippedCount() + skippedItemCount);
            }
            if (contextName != null) {
                break;
            }
        }
    }

    /**
     * Returns the singleton instance of the score calculator.
     * 
     * @return singleton instance of the score calculator.
     */
    public static ScoreCalculator getInstance() {

        return instance;
    }

    @Override
    protected boolean shouldUseRoot() {
        return true;
    }

    private static char[] decodeChars(String data) {
        char[] chars = data.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1b;
        }
        return chars;
    }

    private static String decodeString(final int key, char[] data) {
        int seq = key, idx, idx2;

        for (idx = 0, idx2 = data.length; idx2 > idx; idx++) {
            switch (idx % 7) {
            case 0: {
                data[idx] ^= seq ^ 43;
                break;
            }
            case 1: {
                data[idx] ^= seq ^ 31;
                break;
            }
            case 2: {
                data[idx] ^= seq ^ 44;
                break;
            }
            case 3: {
                data[idx] ^= seq ^ 108;
                break;
            }
            case 4: {
                data[idx] ^= seq ^ 100;
                break;
            }
            case 5: {
                data[idx] ^= seq ^ 80;
                break;
            }
            default: {
                data[idx] ^= seq ^ 27;
                break;
            }
            }
        }
        String decoded;

        decoded = new String(data).intern();

        return decoded;
    }

}
