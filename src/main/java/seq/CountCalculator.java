/*
 * Strips the recorded base edits from each Sequence2 in the list and tallies the result: the
 * processed count grows by one per item that lost any edit, and the skipped count grows by the
 * number of edits removed.
 */
package seq;

/** Takes the recorded base edits off the selected sequences and counts them. */
public class CountCalculator extends AbstractProcessAction {
    private static CountCalculator instance = new CountCalculator();

    private CountCalculator() {
        super(ActionIds.COUNT_CALCULATOR);
    }

    @Override
    protected String getActionName() {
        return ActionIds.getText(ActionIds.COUNT_CALCULATOR);
    }

    @Override
    protected void process(ItemList items, SequenceEditor editor) {
        // Turned off before the loop, so each removal runs with selection bounds off.
        editor.setUseSelectionBounds(false);
        for (int i = 0, size = items.size(); i < size; i++) {
            Sequence item = items.get(i);
            // Items of other kinds count as zero removed; for example, items losing 3 and 0 edits
            // add 1 processed and 3 skipped.
            int removed = item instanceof Sequence2 ? editor.removeEdits((Sequence2) item) : 0;
            if (removed > 0) {
                setProcessedCount(getProcessedCount() + 1);
                setSkippedCount(getSkippedCount() + removed);
            }
        }
    }

    public static CountCalculator getInstance() {
        return instance;
    }
}
