package seq;

import javax.swing.SwingUtilities;

/** Builds the list of a large sequence view in the background, then shows it. */
class LoadTask implements Runnable {

	final SequenceViewPanel owner;

	LoadTask(SequenceViewPanel owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.documentView.load();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				owner.showDocumentView();
			}
		});
	}
}
