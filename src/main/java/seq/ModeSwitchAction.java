/*
 * One shared instance, returned by getInstance, runs each item of the list through the editor's
 * case correction after turning off its selection bounds; only Sequence2 items are corrected.
 */
package seq;

/** Corrects the case of the bases of the selected aligned sequences and counts the sequences changed. */
public class ModeSwitchAction extends AbstractProcessAction {
    private static ModeSwitchAction instance = new ModeSwitchAction();

    private ModeSwitchAction() {
        super(ActionIds.CASE_CORRECTION);
    }

    @Override
    protected String getActionName() {
        return ActionIds.getText(ActionIds.CASE_CORRECTION);
    }

    @Override
    protected void process(ItemList items, SequenceEditor editor) {
        editor.setUseSelectionBounds(false);
        for (int i = 0, size = items.size(); i < size; i++) {
            Sequence item = items.get(i);
            // Other items count as 0 changes; each changed sequence adds just one, whether 1 or 5
            // bases change.
            int changed = item instanceof Sequence2 ? editor.applyCaseCorrection((Sequence2) item) : 0;
            if (changed > 0) {
                setProcessedCount(getProcessedCount() + 1);
            }
        }
    }

    public static ModeSwitchAction getInstance() {
        return instance;
    }
}
