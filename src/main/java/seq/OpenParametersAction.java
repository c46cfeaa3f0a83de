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
    
    /** Records the new sequences as one edit under the name: Undo moves them to the trash, Redo takes them back. */
    @Override
    public void register(final String name, final Sequence[] items, Object detail) {
        super.register(name, items, detail);
        AlignIRApp.registerEdit(new AbstractUndoableEdit() {
            public void undo() {
                super.undo();
                AlignIRApp.getItemTree().moveToClipboard(items, false);
            }

            public void redo() {
                super.redo();
                for (Sequence s : items)
                    AlignIRApp.getItemTree().getClipboard().removeChild(s);
                AlignIRApp.getItemTree().removeItems(items);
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
