package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import seq.app.AlignIRApp;
import seq.commondialogs.FileChooser;
import seq.utilities.SafeFileWriter;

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
			for (int i = 0; i < selection.size(); i++)
				if (selection.get(i) instanceof Sequence2)
					reads.add(((Sequence2) selection.get(i)).getChildren());
			if (reads.isEmpty())
				return;
			File file = FileChooser.saveFile(AlignIRApp.getMainFrame(), ActionIds.getText(ActionIds.CONTIG_EXPORT), 0,
					null, selection.get(0).getName());
			if (file == null)
				return;
			SafeFileWriter out = new SafeFileWriter(file, false);
			try {
				for (int i = 0; i < reads.size(); i++) {
					Sequence item = reads.get(i);
					out.writeLine(">" + item.getName());
					out.writeLine(item.getString());
				}
			} finally {
				out.close();
			}
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
