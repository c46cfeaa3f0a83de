/*
 * Stand-in for sos.preview.PageableAdapter of the outside print preview library (served by no registry):
 * a Pageable of a fixed number of pages in one page format, printed by the pageable it wraps.
 */
package sos.preview;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

public class PageableAdapter implements Pageable {

	private Pageable source;
	private final PageFormat format;
	private final int pages;

	public PageableAdapter(Pageable source, PageFormat format, int pages) {
		this.source = source;
		this.format = format;
		this.pages = pages;
	}

	@Override
	public int getNumberOfPages() {
		return source == null ? 0 : pages;
	}

	@Override
	public PageFormat getPageFormat(int pageIndex) {
		if (pageIndex < 0 || pageIndex >= getNumberOfPages())
			throw new IndexOutOfBoundsException(String.valueOf(pageIndex));
		return format;
	}

	@Override
	public Printable getPrintable(int pageIndex) {
		if (pageIndex < 0 || pageIndex >= getNumberOfPages())
			throw new IndexOutOfBoundsException(String.valueOf(pageIndex));
		return source.getPrintable(pageIndex);
	}

	/** Lets go of the wrapped pageable (and what it prints). */
	public void cleanup() {
		source = null;
	}
}
