package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import seq.DataFile;
import seq.app.Application;

/** The save button of an AlignmentDialog: its items are written to a file the user chooses. */
class BrowseListener implements ActionListener {
	final AlignmentDialog owner;

	BrowseListener(AlignmentDialog owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String path = owner.chooseOutputFile();
		if (path == null)
			return;
		try {
			new DataFile(path).saveDocument(owner.alignmentView.applyChanges());
		} catch (IOException ex) {
			Application.handleException(ex);
		}
	}
}
