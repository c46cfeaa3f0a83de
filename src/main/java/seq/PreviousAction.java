package seq;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * The Backspace key of the sequence editor: removes the selected residues of the
 * current sequence, or the one before the caret when none is selected.
 */
public class PreviousAction extends AppAction {

	private static final PreviousAction instance = new PreviousAction();

	private PreviousAction() {
		super(ActionIds.DELETE_BACKWARD);
	}

	public static PreviousAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AbstractDataPanel view = AlignIRApp.getActiveView();
			if (view == null || !view.isIndex(1))
				return;
			Sequence2 target = ((AlignmentView2) view).getCurrentSequence();
			if (target == null)
				return;
			if (target.isLocked()) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			if (target.hasSelection()) {
				int first = target.getSelectionStart();
				target.deleteBases(first, target.getSelectionEnd());
				target.clearSelection();
				target.setCursor(first);
			} else {
				int before = target.getCaret() - 1;
				if (before < 0 || before >= target.getLength()) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				target.deleteBases(before, before);
				target.setCursor(before);
			}
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
