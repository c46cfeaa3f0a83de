package seq;

import java.awt.print.PageFormat;

import sos.preview.PrintPreviewSupport;

/**
 * A printout of a sequence view made for a page format under a title: the
 * pages come from the view's printer, which lays out its residues.
 */
public class SequencePrintable implements PrintableView {

	private final SequenceViewPanel2 view;
	private final PageFormat format;
	private final String title;

	public SequencePrintable(SequenceViewPanel2 view, PageFormat format, String title) {
		this.view = view;
		this.format = format;
		this.title = title;
	}

	@Override
	public PrintPreviewSupport.PageableFactory getPrinter() {
		return view.getPrinter();
	}
}
