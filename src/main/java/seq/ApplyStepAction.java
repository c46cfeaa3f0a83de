package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Orders the rows of the alignment in the active view by their start column and shows them so. */
public class ApplyStepAction extends AppAction {

	private static final ApplyStepAction instance = new ApplyStepAction();

	private ApplyStepAction() {
		super(ActionIds.APPLY_STEP);
	}

	public static ApplyStepAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AbstractDataPanel view = AlignIRApp.getActiveView();
			if (view == null || !view.isIndex(1))
				return;
			AlignmentView2 alignmentView = (AlignmentView2) view;
			Sequence2 alignment = alignmentView.getCurrentSequence();
			if (alignment == null)
				return;
			alignmentView.applyMode(-1, 2);
			alignmentView.refresh();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
