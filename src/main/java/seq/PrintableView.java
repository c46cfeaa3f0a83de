package seq;

import sos.preview.PrintPreviewSupport;

/** A view that can be printed: its printer makes the pages. */
public interface PrintableView {

	PrintPreviewSupport.PageableFactory getPrinter();
}
