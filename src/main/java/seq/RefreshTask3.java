package seq;

import seq.app.AlignIRApp;

/** Closes the project of an ApplyAlignmentAction on the event thread once its file is deleted. */
class RefreshTask3 implements Runnable {
	final ApplyAlignmentAction owner;

	RefreshTask3(ApplyAlignmentAction owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		ItemTree tree = AlignIRApp.getItemTree();
		if (tree != null)
			tree.closeFile();
	}
}
