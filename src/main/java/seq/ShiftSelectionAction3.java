package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Puts the caret of the active sequence at the last base of its clear range, as ShiftSelectionAction does for a
 * position typed in.
 */
public class ShiftSelectionAction3 extends ActionCommand2 {

    private static ShiftSelectionAction3 instance = new ShiftSelectionAction3();

    private ShiftSelectionAction3()
    {
        super(ActionIds.GO_TO_CLEAR_END);
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        startAction();
        try
        {
            Project2 project2 = AlignIRApp.getProject();
            if(!project2.hasActiveSequence())
                return;
            Sequence sequence = project2.getActiveSequence();
            ShiftSelectionAction.getInstance().applyAt(sequence, sequence.getClearEnd(), project2);
        }
        catch(ActionException _ex) { }
        catch(Throwable throwable)
        {
            AlignIRApp.handleException(throwable);
        }
    }

    public static ShiftSelectionAction3 getInstance()
    {
        return instance;
    }
}
