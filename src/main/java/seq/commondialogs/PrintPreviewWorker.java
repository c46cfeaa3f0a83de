/*
 * Builds a print preview away from the event thread. doInBackground marks the dialog busy, shows a
 * status dialog, and creates the Pageable from the dialog's factory and page format. done installs
 * the result only if the dialog is still visible, then stops the progress indicator and clears the
 * busy flag.
 */
package seq.commondialogs;

import java.awt.print.Pageable;

import javax.swing.SwingWorker;

import seq.app.Application;

/**
 * Async worker
 */
class PrintPreviewWorker extends SwingWorker<Pageable, Object> {

	final PrintPreviewDialog dialog;
	
	PrintPreviewWorker(PrintPreviewDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public Pageable doInBackground() {
		dialog.setBusy(true);
		Application.getStatusMessageInterface().showDialogWith(dialog, statusMessage, true);
			
		// releaseResources nulls pageableFactory, so this must run before the dialog releases it.
		return dialog.pageableFactory.createPageable(dialog.pageFormat);
	}

	@Override
	protected void done() {
		try {
			// closeAndSave hides the dialog first and waits up to about five seconds, so a late
			// result is dropped.
			if (dialog.isVisible()) {
				dialog.previewPane.setPageable(get());
				dialog.previewPane.repaint();
				dialog.previewPanel.repaint();
			}
		} catch (Exception ie) {
			// ignored
		} finally {
			Application.getStatusMessageInterface().stopProgressIndicator();
			dialog.setBusy(false);
		}
	}
	
	private static final String statusMessage = decodeString(0x50, decodeChars(""));

	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x51);
		}
		return chars;
	}

	// strings are stored encoded
	private static String decodeString(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 7) {
				case 0: mask = 111; break;
				case 1: mask = 47; break;
				case 2: mask = 58; break;
				case 3: mask = 9; break;
				case 4: mask = 51; break;
				case 5: mask = 73; break;
				default: mask = 81; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
}
