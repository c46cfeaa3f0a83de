package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Puts the caret of the active sequence at the first base of its clear range, as ShiftSelectionAction does for a
 * position typed in.
 */
public class ShiftSelectionAction2 extends ActionCommand2 {

    private static ShiftSelectionAction2 instance = new ShiftSelectionAction2();

    private ShiftSelectionAction2()
    {
        super(ActionIds.GO_TO_CLEAR_START);
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        goTo(this, false);
    }

    // puts the caret of the active sequence at the first (end false) or the last base of its clear range
    static void goTo(ActionCommand2 action, boolean end)
    {
        action.startAction();
        try
        {
            Project2 project2 = AlignIRApp.getProject();
            if(!project2.hasActiveSequence())
                return;
            Sequence sequence = project2.getActiveSequence();
            ShiftSelectionAction.getInstance().applyAt(sequence, end ? sequence.getClearEnd() : sequence.getClearStart(), project2);
        }
        catch(ActionException _ex) { }
        catch(Throwable throwable)
        {
            AlignIRApp.handleException(throwable);
        }
    }

    public static ShiftSelectionAction2 getInstance()
    {
        return instance;
    }
}
