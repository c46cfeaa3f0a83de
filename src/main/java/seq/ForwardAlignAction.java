package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

/**
 * Aligns the current block on the next match ahead; the twin of ShiftAlignAction, which looks back.
 */
public class ForwardAlignAction extends ActionCommand2 {

	private ForwardAlignAction() {
		super(CommandKeys.SHIFT_ALIGN);
	}

	public static ForwardAlignAction getInstance() {
		return INSTANCE;
	}

	public void actionPerformed(ActionEvent e) {
		beforeAction();
		try {
			AlignmentUtils.shiftAlign(target);
		}catch(Throwable ae) {
			AlignIRApp.handleError(ae);
		}
	}

	private static final ForwardAlignAction INSTANCE = new ForwardAlignAction();
	// the query of the search (a hidden entry, empty here as ShiftAlignAction's)
	private static final String target = "";
}
