/*
 * Shared single action that folds every selected contig into the first one.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Arrays;

import seq.app.AlignIRApp;

/**
 * Merges the selected contigs: the first takes the reads of the others, which
 * are removed; its consensus is made again.
 */
public class ContigMergeAction extends BaseAction {
	private static ContigMergeAction instance = new ContigMergeAction();

	private ContigMergeAction() {
		super(ActionIds.CONTIG_MERGE);
	}

	public static ContigMergeAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			ItemTree tree = AlignIRApp.getItemTree();
			Sequence2 receiver = null;
			for (int i = 0; i < selection.size(); i++) {
				if (!(selection.get(i) instanceof Sequence2))
					continue;
				Sequence2 contig = (Sequence2) selection.get(i);
				// The first contig in selection order is the receiver, and non-contig items are
				// skipped. For example, a selection of [read, A, B, C] makes A take the reads of B
				// and C.
				if (receiver == null) {
					receiver = contig;
					continue;
				}
				// The reads move before their contig is removed, so none are lost with the group.
				tree.placeItemsIn(receiver, new ItemList(Arrays.asList(contig.getChildren())));
				tree.removeGroup(contig);
			}
			// With no contig selected nothing happens; with exactly one, it is only aligned again
			// and the views are refreshed.
			if (receiver != null) {
				receiver.align();
				AlignIRApp.refreshViews();
			}
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
