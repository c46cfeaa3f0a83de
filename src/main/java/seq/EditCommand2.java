package seq;

import java.awt.event.ActionEvent;

/** Aligns the current sequence from the position found backward in it: the counterpart of AlignSelectionAction. */
public class EditCommand2 extends AlignSelectionAction {
    private static EditCommand2 instance = new EditCommand2();

    private EditCommand2() {
        super(ActionIds.ALIGN_SELECTION_BACK);
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        beginAction();
        alignSelection(false);
    }

    public static EditCommand2 getInstance() {
        return instance;
    }
}
