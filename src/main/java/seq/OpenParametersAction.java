package seq;

import java.awt.event.ActionEvent;

import javax.swing.undo.AbstractUndoableEdit;

import seq.app.AlignIRApp;

public class OpenParametersAction extends BaseAction
{
    private static OpenParametersAction instance;
    
    static {
        OpenParametersAction.instance = new OpenParametersAction();
    }
    
    private OpenParametersAction() {
        super(ActionIds.OPEN_PARAMETERS);
    }
    
    @Override
    protected void performAction(final ActionEvent actionEvent) {
        new seq.commondialogs.TextEntryDialog(AlignIRApp.getFrame());
    }
    
    /** Records the new sequences as one edit under the name: Undo moves them out of their group into the clipboard, Redo puts them back into that group, which the views open on it listen to again (Undo's removal released it), and the group into the tree. */
    @Override
    public void register(final String name, final Sequence[] items, Object detail) {
        super.register(name, items, detail);
        final Sequence2 group = items[0].getParent();
        AlignIRApp.registerEdit(new AbstractUndoableEdit() {
            public void undo() {
                super.undo();
                AlignIRApp.getItemTree().placeItemsIn(group, new ItemList(java.util.Arrays.asList(items)));
            }

            public void redo() {
                super.redo();
                for (Sequence s : items)
                    AlignIRApp.getItemTree().getClipboard().removeChild(s);
                for (AbstractDataPanel view : AlignIRApp.getDesktop().frameArray())
                    if (view instanceof AlignmentView2 && view.accept(group))
                        group.addListener(((AlignmentView2) view).getAlignPanel());
                group.rebuild(items);
                AlignIRApp.getItemTree().addItems(new Sequence2[] { group }, true);
                AlignIRApp.refreshViews();
            }

            public String getPresentationName() {
                return name;
            }
        });
    }
    
    public static OpenParametersAction getInstance() {
        return OpenParametersAction.instance;
    }
}
