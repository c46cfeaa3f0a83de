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
    
    /** Records the new sequences as one edit under the name: Undo moves them out of their group into the clipboard, Redo places them anew. */
    @Override
    public void register(final String name, final Sequence[] items, Object detail) {
        super.register(name, items, detail);
        AlignIRApp.registerEdit(new AbstractUndoableEdit() {
            public void undo() {
                super.undo();
                AlignIRApp.getItemTree().placeItemsIn(items[0].getParent(), new ItemList(java.util.Arrays.asList(items)));
            }

            public void redo() {
                super.redo();
                for (Sequence s : items)
                    AlignIRApp.getItemTree().getClipboard().removeChild(s);
                AlignIRApp.getSequenceStore().addSequences(items);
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
