package seq;

import java.awt.event.ActionEvent;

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
        ShiftSelectionAction2.goTo(this, true);
    }

    public static ShiftSelectionAction3 getInstance()
    {
        return instance;
    }
}
