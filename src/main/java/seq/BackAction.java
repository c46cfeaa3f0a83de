package seq;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * The Delete key of the sequence editor: removes the selected residues of the
 * current sequence, or the one at the caret when none is selected.
 */
public class BackAction extends AppAction {

	private static final BackAction instance = new BackAction();

	private BackAction() {
		super(ActionIds.DELETE_FORWARD);
	}

	public static BackAction getInstance() {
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
				int caret = target.getCaret();
				if (caret < 0 || caret >= target.getLength()) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				target.deleteBases(caret, caret);
			}
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
