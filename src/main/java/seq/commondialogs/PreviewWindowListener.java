package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Closing the window of a PrintPreviewDialog closes it without printing. */
class PreviewWindowListener extends WindowAdapter {

	final PrintPreviewDialog dialog;

	private PreviewWindowListener(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	PreviewWindowListener(PrintPreviewDialog dialog, ConstructorMarker marker) {
		this(dialog);
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.closeAndSave();
	}
}
