/*
 * Runnable that shows the given SelectionDialog when run, and also holds its OpenFileTest owner.
 */
package seq;

import seq.commondialogs.SelectionDialog;

class ShowDialogTask implements Runnable {

	final SelectionDialog dialog;
	final OpenFileTest owner;

	ShowDialogTask(OpenFileTest owner, SelectionDialog dialog) {
		
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void run() {

		dialog.setVisible(true);
	}

}
