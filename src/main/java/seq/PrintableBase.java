package seq;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import seq.utilities.PrintUtil;

/**
 * A printout of charts in columns: each page has a header and a row of
 * columns, each column a stretch of a chart (a band of a chart that runs down
 * the page, or a stretch of one that runs across, turned). The scale is the
 * number of chart units per printed point.
 *
 * The subclasses come in two namings of the same hooks and values; each
 * hook here passes on to its other name, so a subclass overrides one of them.
 */
public abstract class PrintableBase implements Printable {

	protected final Model2 options;
	protected PageFormat pageFormat;
	/** Chart units around the range printed. */
	protected int margin;

	protected double scale, scaleFactor;
	protected double columnWidth, scaleBase;
	protected int labelWidth, baseSize;
	protected int columnsPerPage, itemsPerRow;
	protected int pageCount, pageTotal;
	protected int currentPage, pageNumber;
	protected int totalColumns, itemsPerColumn, itemsPerPage, itemCount, rowHeight;

	protected PrintableBase(Model2 options) {
		this.options = options;
	}

	void configure(int margin) {
		this.margin = margin;
	}

	void applyOptions(int margin) {
		configure(margin);
	}

	/** The height left for the columns below the header. */
	int getPrintableHeight() {
		Graphics2D g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();
		int header = PrintUtil.getOneColumnHeaderHeight(g, true);
		g.dispose();
		return (int) Math.floor(pageFormat.getImageableHeight()) - header;
	}

	int getBaseHeight() {
		return getPrintableHeight();
	}

	int getPrintableWidth(Graphics2D g) {
		return (int) Math.floor(pageFormat.getImageableWidth());
	}

	int getMaxWidth(Graphics2D g) {
		return getPrintableWidth(g);
	}

	// *** the hooks, each under two names

	ChartPanel canvasAt(int column) {
		return getPage(column);
	}

	ChartPanel getPage(int column) {
		return canvasAt(column);
	}

	/** Whether the chart of each column is printed whole across the column. */
	boolean isSinglePage() {
		return usesFixedPages();
	}

	boolean usesFixedPages() {
		return isSinglePage();
	}

	/** Where the stretch of the column starts in its chart. */
	int pageOffset(ChartPanel canvas, int column) {
		return getPageX(canvas, column);
	}

	int getPageX(ChartPanel canvas, int column) {
		return pageOffset(canvas, column);
	}

	/** Where the stretch that starts at start ends in the chart. */
	int nextOffset(ChartPanel canvas, int start) {
		return getPageEnd(canvas, start);
	}

	int getPageEnd(ChartPanel canvas, int start) {
		return nextOffset(canvas, start);
	}

	/** The counts in the header, negative when there is none. */
	int firstSlot() {
		return getMinX();
	}

	int getMinX() {
		return firstSlot();
	}

	int secondSlot() {
		return getMinY();
	}

	int getMinY() {
		return secondSlot();
	}

	int thirdSlot() {
		return getMaxX();
	}

	int getMaxX() {
		return thirdSlot();
	}

	/** The size of what is printed, in the header when not negative. */
	int pageTotal() {
		return getMaxY();
	}

	int getMaxY() {
		return pageTotal();
	}

	String documentName() {
		return describe();
	}

	String describe() {
		return documentName();
	}

	/** The number of columns on the current page. */
	int columnCount() {
		return itemsInColumn();
	}

	int itemsInColumn() {
		return columnCount();
	}

	/** Whether the charts run down the page (else they are turned). */
	boolean isVertical() {
		return isScaled();
	}

	boolean isScaled() {
		return isVertical();
	}

	// *** printing

	private int pages() {
		return pageCount != 0 ? pageCount : pageTotal;
	}

	private double units() {
		return scale != 0 ? scale : scaleFactor;
	}

	private double unitColumnWidth() {
		return columnWidth != 0 ? columnWidth : scaleBase;
	}

	@Override
	public int print(Graphics g, PageFormat format, int pageIndex) {
		if (pageIndex < 0 || pageIndex >= pages())
			return NO_SUCH_PAGE;
		currentPage = pageNumber = pageIndex + 1;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(format.getImageableX(), format.getImageableY());
		int width = (int) Math.floor(format.getImageableWidth());
		int total = pageTotal();
		int header = PrintUtil.printHeader(g2, pageIndex, width, documentName(), pages(), false, 0, 0,
				total < 0 ? null : String.valueOf(total), firstSlot(), secondSlot(), thirdSlot());
		int height = (int) Math.floor(format.getImageableHeight()) - header;
		double units = units();
		double unitWidth = unitColumnWidth();
		double printedWidth = unitWidth / units;
		int columns = columnCount();
		for (int c = 0; c < columns; c++) {
			ChartPanel canvas = canvasAt(c);
			int start = pageOffset(canvas, c);
			int end = nextOffset(canvas, start);
			Graphics2D cg = (Graphics2D) g2.create((int) (c * printedWidth), header, (int) Math.ceil(printedWidth), height);
			cg.scale(1 / units, 1 / units);
			if (isVertical()) {
				cg.clipRect(0, 0, (int) Math.ceil(unitWidth), end - start);
				cg.translate(0, -start);
				canvas.print(cg);
			} else {
				int saved = canvas.scrollOffset;
				canvas.scrollOffset = start;
				cg.translate(unitWidth, 0);
				cg.rotate(Math.PI / 2);
				cg.clipRect(0, 0, end - start, isSinglePage() ? canvas.getHeight() : (int) Math.ceil(unitWidth));
				canvas.print(cg);
				canvas.scrollOffset = saved;
			}
			cg.dispose();
		}
		g2.dispose();
		return PAGE_EXISTS;
	}
}
