/*
 * A single analysis action that, in prepare, replaces the project's items with duplicated copies
 * through DuplicateAction. While doing so it records parameter and variable names in a
 * ParameterNameHolder that createListener hands back. The result field is rebuilt on each align
 * call, so createListener returns null before the first call. execute then updates the project
 * selection and refreshes the item tree.
 */
package seq;

import java.util.Iterator;

import seq.app.AlignIRApp;

public class AlignmentStep extends AnalysisAction {
    private static AlignmentStep instance = new AlignmentStep();
    private ParameterNameHolder result;

    private AlignmentStep() {
        super(ActionIds.ALIGNMENT_STEP);
    }

    @Override
    protected void execute() {
        AlignIRApp.getProject().updateSelection();
        AlignIRApp.getItemTree().refreshSelected();
    }

    public static AlignmentStep getInstance() {
        return instance;
    }

    @Override
    protected int getMode() {
        return 1;
    }

    @Override
    protected void prepare() {
        align(1, false);
    }

    /**
     * With keepMatching false, matching items are dropped from items first, so they are neither
     * duplicated nor removed from the project.
     */
    protected void align(int count, boolean keepMatching) {
        String[] flags = AnalysisAction.getStrings();
        result = new ParameterNameHolder();
        Project2 project = AlignIRApp.getProject();
        ItemList selection = project.getSelection();
        ItemList items = project.getItems();
        ItemList matching = this.filterMatching(items);
        if (!keepMatching) {
            items.removeAll(matching);
            if (flags == null) {
                result.readParameterNames(matching);
            }
        } else {
            result.readParameterNames(matching);
        }

        ItemList copies = DuplicateAction.getInstance().duplicateTimes(items, count);
        result.readVariableNames(copies);
        // The selection read before the changes is restored before the old items are swapped for
        // the copies.
        project.setSelection(selection, false);
        project.removeItems(items);
        project.addItems(copies);
    }

    /**
     * An item matches when its tree folder exists and is active; with null flags the loop stops
     * after the first item.
     */
    private ItemList filterMatching(ItemList items) {
        Iterator iterator = items.iterator();
        String[] flags = AnalysisAction.getStrings();
        ItemList matching = new ItemList();

        ItemTree tree = AlignIRApp.getItemTree();
        while (iterator.hasNext()) {
            // Every element must be a Sequence, or this cast throws.
            Sequence sequence = (Sequence) iterator.next();
            Sequence2 node = tree.getFolderOf(sequence);
            if (node != null && node.isActive()) {
                matching.add(sequence);
            }
            if (flags == null) {
                break;
            }
        }

        return matching;
    }

    @Override
    protected ParameterNameHolder createListener() {
        return this.result;
    }
}
