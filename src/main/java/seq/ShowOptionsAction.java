package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Singleton dialog action, disabled at construction, that opens a SelectionEditAction dialog on
 * the main frame for the current target. It accepts an active project and a loaded Sequence2 shown
 * in the active view, and rejects every Sequence target.
 */
public class ShowOptionsAction extends OpenDialogAction {

	private static ShowOptionsAction INSTANCE = new ShowOptionsAction();
	
	private ShowOptionsAction() {
		super(ActionIds.SHOW_OPTIONS);
		setEnabled(false);
	}

	@Override
	protected boolean acceptOwner(Project2 parent) {
		return parent.isActive();
	}
	
	@Override
	protected boolean acceptTarget(Sequence object) {
		return false;
	}
	
	@Override
	protected boolean acceptItem(Sequence2 sequence) {
		if (!sequence.isLoaded()) return false;
		try {
			// Any exception, such as the active view not being an AlignmentView2, counts as not
			// accepted.
			return ((AlignmentView2) AlignIRApp.getActiveView()).getSequence() == sequence;
		} catch (Exception th) {
			return false;
		}
	}
			
	@Override
	protected void performAction(ActionEvent e) {
		try {
			// currentTarget is the selection held by OpenDialogAction.
			new SelectionEditAction(AlignIRApp.getMainFrame(),currentTarget).show();
		} catch (Throwable th) {
			AlignIRApp.handleException(th);
		}
	}
	
	public static OpenDialogAction getInstance() {
		return INSTANCE;
	}
}
