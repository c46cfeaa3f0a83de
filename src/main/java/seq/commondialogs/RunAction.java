/*
 * Runs the print preview. It takes the model from the dialog's action handler, gives it to the
 * dialog's document, then stores a new PrintPreviewWorker in printTask and starts it with execute.
 * The model is set on the document before the worker starts.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.Model2;

class RunAction implements ActionListener {
	final PrintPreviewDialog dialog;

	private RunAction(PrintPreviewDialog ppd) {
		dialog = ppd;
	}

	RunAction(PrintPreviewDialog ppd, ConstructorMarker tag) {
		this(ppd);
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		Model2 model = dialog.actionHandler.getModel();
		dialog.document.setModel(model);
		dialog.printTask = new PrintPreviewWorker(dialog);
		dialog.printTask.execute();
	}

}
