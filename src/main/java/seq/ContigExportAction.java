/*
 * Shared single action that collects the children of every contig in the project selection and
 * hands them to ScriptAction.writeFasta. Any error goes to the application's handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Writes the reads of the selected contigs to a FASTA file the user chooses. */
public class ContigExportAction extends BaseAction {
	private static ContigExportAction instance = new ContigExportAction();

	private ContigExportAction() {
		super(ActionIds.CONTIG_EXPORT);
	}

	public static ContigExportAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			ItemList reads = new ItemList();
			// Selected items that are not contigs are skipped.
			for (int i = 0; i < selection.size(); i++)
				if (selection.get(i) instanceof Sequence2)
					reads.add(((Sequence2) selection.get(i)).getChildren());
			// Nothing is written when no contig was selected or the selected contigs have no
			// reads.
			if (reads.isEmpty())
				return;
			// The name comes from the first selected item, even when that item is not a contig.
			ScriptAction.writeFasta(reads, ActionIds.CONTIG_EXPORT, selection.get(0).getName());
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
