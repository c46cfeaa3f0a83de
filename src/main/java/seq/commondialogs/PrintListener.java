package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** A change in the settings panel beside a PrintPreviewDialog renders the preview again. */
public class PrintListener implements ActionListener {

	final PrintPreviewDialog dialog;

	private PrintListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	PrintListener(PrintPreviewDialog dialog, ConstructorMarker marker) {
		this(dialog);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!dialog.isBusy() && dialog.pageableFactory != null) {
			dialog.printTask = new PrintPreviewWorker(dialog);
			dialog.printTask.execute();
		}
	}
}
