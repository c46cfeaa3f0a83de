/*
 * Lays out one chart canvas across printed pages as side-by-side columns, each covering a
 * contiguous slice of sequence positions. The constructor fixes the index range, then the scale
 * and column width, then derives the columns per page, total columns, items per column and page
 * count that the overridden hooks answer from, with currentPage counted from 1.
 */
package seq;

import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import seq.app.AlignIRApp;

public class PagePrintLayout extends PrintableBase {

	private Sequence document;

	private ChartPanel canvas;

	private int firstIndex, lastIndex;

	public PagePrintLayout(final PageFormat format, final Sequence document, final ChartPanel canvas,
			final int mode, final Model2 model) {
		super(model);
		this.document = document;
		this.canvas = canvas;
		this.pageFormat = format;
		configure(mode);
		// computeRange must run before computeScale, since solveScale reads the span lastIndex -
		// firstIndex.
		computeRange();
		computeScale();
		final int size = getPrintableHeight();
		final int width = getPrintableWidth((Graphics2D) canvas.getGraphics());
		final int span = lastIndex - firstIndex;
		// Example: width 500, scale 1.5 and columnWidth 92.75 give floor(750 / 92.75) = 8 columns
		// per page; a span of 3000 at height 700 gives ceil(3000 / 1050) = 3 columns of 1000 items
		// and ceil(3 / 8) = 1 page.
		columnsPerPage = (int) Math.floor(width * scale / columnWidth);
		totalColumns = (int) Math.ceil(span / (size * scale));
		itemsPerColumn = (int) Math.ceil((double) span / totalColumns);
		itemsPerPage = itemsPerColumn * columnsPerPage;
		pageCount = (int) Math.ceil((double) totalColumns / columnsPerPage);
	}

	private void computeScale() {
		final int size = getPrintableHeight();
		final int width = getPrintableWidth((Graphics2D) canvas.getGraphics());
		// Fit-to-page retries with an 80 label width when the 120 width solves above 2.75, then
		// clamps the scale to 1.5 through 2.75.
		if (((PrintOptions) options).isFitToPage()) {
			labelWidth = 120;
			columnWidth = labelWidth + 10 + 2.75;
			double preferred = solveScale(width, size, columnWidth);
			if (preferred > 2.75) {
				labelWidth = 80;
				columnWidth = labelWidth + 10 + 2.75;
				preferred = solveScale(width, size, columnWidth);
			}
			if (preferred < 1.5)
				scale = 1.5;
			else if (preferred > 2.75)
				scale = 2.75;
			else
				scale = preferred;
		} else {
			scale = 1.5;
			labelWidth = (int) (AlignIRApp.getInstance().getLabelWidth() * 0.8);
			columnWidth = labelWidth + 10;
		}
	}

	// positive root of the quadratic relating the scale to the available width and height
	private double solveScale(final int width, final int height, final double cellWidth) {
		// The root s satisfies width * s / cellWidth = 1 + span / (height * s), so the columns
		// that fit across a page equal the columns needed plus one.
		final int totalIndexes = lastIndex - firstIndex;
		final double linear = -(cellWidth / width);
		final double constant = -(cellWidth * totalIndexes) / ((double) height * width);
		final double halfLinear = linear / 2.0;
		return halfLinear * -1.0 + Math.sqrt(halfLinear * halfLinear - constant);
	}

	private void computeRange() {
		if (((PrintOptions) options).isWholeSequence()) {
			firstIndex = 0;
			lastIndex = document.getLength();
		} else {
			// The range runs from the first element's position to the last's, widened by margin
			// and clamped to 0 and the document length, so the document needs at least one
			// element.
			firstIndex = Math.max(0, document.positionAt(0) - margin);
			final int lastId = document.positionAt(document.size() - 1);
			lastIndex = Math.min(document.getLength(), lastId + margin);
		}
	}

	@Override
	ChartPanel canvasAt(final int i) {
		return canvas;
	}

	@Override
	boolean isSinglePage() {
		return false;
	}

	@Override
	int pageOffset(final ChartPanel canvas, final int i) {
		// Example: page 2 with 8000 items per page and column 3 with 1000 per column starts at
		// 11000, plus firstIndex when only part of the sequence prints.
		int offset = (currentPage - 1) * itemsPerPage + i * itemsPerColumn;
		if (!((PrintOptions) options).isWholeSequence()) {
			offset += firstIndex;
		}
		return offset;
	}

	@Override
	int nextOffset(final ChartPanel canvas, final int i) {
		// Here i is an offset, not a column index.
		return i + itemsPerColumn;
	}

	@Override
	int firstSlot() {
		// Each slot returns -1 when the document has no marks.
		if (document.hasMarks()) {
			return document.markIndex(20);
		}
		return -1;
	}

	@Override
	int secondSlot() {
		if (document.hasMarks()) {
			return document.markIndex(30);
		}
		return -1;
	}

	@Override
	int thirdSlot() {
		if (document.hasMarks()) {
			return document.markIndex(40);
		}
		return -1;
	}

	@Override
	int pageTotal() {
		// Returns the document's element count, not pageCount.
		return document.size();
	}

	@Override
	String documentName() {
		return document.getName();
	}

	@Override
	int columnCount() {
		boolean last = currentPage == pageCount;
		int columnCount = columnsPerPage;
		if (last) {
			// With 11 columns at 4 per page the last page shows 3; with 12 the remainder is 0,
			// meaning a full page of 4.
			columnCount = totalColumns % columnsPerPage;
			if (columnCount == 0)
				columnCount = columnsPerPage;
		}
		return columnCount;
	}

	@Override
	boolean isVertical() {
		return false;
	}
}
