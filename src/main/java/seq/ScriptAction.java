package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import seq.app.AlignIRApp;
import seq.commondialogs.FileChooser;
import seq.utilities.SafeFileWriter;

/** Writes the selected sequences to a file the user chooses, in FASTA form: a header line with the name, then the residues. */
public class ScriptAction extends BaseAction {
	private static ScriptAction instance = new ScriptAction();

	private ScriptAction() {
		super(ActionIds.SCRIPT);
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			if (selection == null || selection.isEmpty())
				return;
			File file = FileChooser.saveFile(AlignIRApp.getMainFrame(), ActionIds.getText(ActionIds.SCRIPT), 0, null,
					selection.get(0).getName());
			if (file == null)
				return;
			SafeFileWriter out = new SafeFileWriter(file, false);
			try {
				for (int i = 0; i < selection.size(); i++) {
					Sequence item = selection.get(i);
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

	public static ScriptAction getInstance() {
		return instance;
	}
}
