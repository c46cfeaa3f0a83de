package seq;

import seq.app.AlignIRApp;

/** Refreshes the selected items of the tree on the event thread once a save to a directory is done. */
class ResultHandler implements Runnable {

	final FileLoadThread owner;

	ResultHandler(FileLoadThread owner) {
		this.owner = owner;
	}

	public void run() {
		ItemTree tree = AlignIRApp.getItemTree();
		if (tree != null)
			tree.refreshSelected();
	}
}
