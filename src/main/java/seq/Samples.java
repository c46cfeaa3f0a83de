package seq;

import java.awt.print.PrinterJob;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.ActionHandler;
import seq.utilities.PrintUtil;

import sos.preview.PrintPreviewSupport;

/**
 * Prints a view: shows its print preview on a thread of its own (one at a
 * time) and prints its pages when the preview is confirmed.
 */
class Samples {

	private static MenuAction[] actions;

	/** The title of the printout. */
	final String frame;
	private final PrintPreviewSupport.PageableFactory factory;
	private final PrintOptions options;
	private boolean previewOpen;

	Samples(String title, PrintPreviewSupport.PageableFactory factory, PrintOptions options) {
		this.frame = title;
		this.factory = factory;
		this.options = options;
	}

	static MenuAction[] getAll() {
		return actions;
	}

	static MenuAction[] getSelectedActions() {
		return actions;
	}

	static void setActions(MenuAction[] value) {
		actions = value;
	}

	/** Shows the print preview with the settings panel beside it, unless one is open. */
	synchronized void showPreview(ActionHandler settings) {
		if (previewOpen)
			return;
		previewOpen = true;
		new PrintPreviewThread(this, settings, factory, options).start();
	}

	void printPages() throws PreviewException {
		PrinterJob job = PrinterJob.getPrinterJob();
		if (job.getPrintService() == null)
			throw new PreviewException(frame);
		job.setPageable(factory.createPageable(AlignIRApp.getSettings().getPageFormat()));
		if (job.printDialog())
			PrintUtil.print(job, frame);
	}

	void reportError(Throwable t) {
		Application.handleException(t);
	}

	synchronized void previewClosed() {
		previewOpen = false;
	}
}
