package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;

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
			writeFasta(selection, ActionIds.SCRIPT, selection.get(0).getName());
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	// asks for a file (titled as the action of the id, suggested by the name) and writes the items to it in FASTA form
	static void writeFasta(ItemList items, String id, String name) throws IOException {
		File file = FileChooser.saveFile(AlignIRApp.getMainFrame(), ActionIds.getText(id), 0, null, name);
		if (file == null)
			return;
		SafeFileWriter out = new SafeFileWriter(file, false);
		try {
			for (int i = 0; i < items.size(); i++) {
				Sequence item = items.get(i);
				out.writeLine(">" + item.getName());
				out.writeLine(item.getString());
			}
		} finally {
			out.close();
		}
	}

	public static ScriptAction getInstance() {
		return instance;
	}
}
