package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Makes the consensus of the contig in the active view again after its reads were edited. */
public class ConsensusEditAction extends BaseAction {
	private static ConsensusEditAction instance = new ConsensusEditAction();

	private ConsensusEditAction() {
		super(ActionIds.CONSENSUS_EDIT);
	}

	public static ConsensusEditAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			AbstractDataPanel view = AlignIRApp.getActiveView();
			if (!(view instanceof AlignmentView2))
				return;
			Sequence2 contig = ((AlignmentView2) view).getSequence();
			if (contig == null)
				return;
			contig.align();
			view.refresh();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
