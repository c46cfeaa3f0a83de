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
		delete(0);
	}

	// removes the selected residues, or the one {@code back} places before the caret (the caret moves onto it
	// when back is not 0)
	static void delete(int back) {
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
				int at = target.getCaret() - back;
				if (at < 0 || at >= target.getLength()) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				target.deleteBases(at, at);
				if (back != 0)
					target.setCursor(at);
			}
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
