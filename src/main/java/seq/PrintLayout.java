/*
 * Holds the measures of one table printout as plain fields, read and written only through static
 * accessors that take the layout as their first argument. Nothing is computed here: each value is
 * whatever its setter last stored, and every number starts at zero.
 */
package seq;

/** The measures of a table printout on one page format (TablePrintable). */
class PrintLayout {

	/**
	 * The printable these measures belong to; set once at construction.
	 */
	final TablePrintable owner;
	private double width;
	private double height;
	private double headerHeight;
	private double tableHeaderHeight;
	private double scale;
	private double rowHeight;
	/**
	 * Both counts stay zero until their setters are called, and no setter checks its argument.
	 */
	private int rowsPerPage;
	private int pageCount;

	PrintLayout(TablePrintable owner) {
		this.owner = owner;
	}

	static double getWidth(PrintLayout l) {
		return l.width;
	}

	static void setWidth(PrintLayout l, double width) {
		l.width = width;
	}

	static double getHeight(PrintLayout l) {
		return l.height;
	}

	static void setHeight(PrintLayout l, double height) {
		l.height = height;
	}

	static double getHeaderHeight(PrintLayout l) {
		return l.headerHeight;
	}

	static void setHeaderHeight(PrintLayout l, double height) {
		l.headerHeight = height;
	}

	static double getTableHeaderHeight(PrintLayout l) {
		return l.tableHeaderHeight;
	}

	static void setTableHeaderHeight(PrintLayout l, double height) {
		l.tableHeaderHeight = height;
	}

	static double getScale(PrintLayout l) {
		return l.scale;
	}

	static void setScale(PrintLayout l, double scale) {
		l.scale = scale;
	}

	/** The height of the rows of one page. */
	static double getRowHeight(PrintLayout l) {
		return l.rowHeight;
	}

	static void setRowHeight(PrintLayout l, double height) {
		l.rowHeight = height;
	}

	static int getRowsPerPage(PrintLayout l) {
		return l.rowsPerPage;
	}

	static void setRowsPerPage(PrintLayout l, int rows) {
		l.rowsPerPage = rows;
	}

	static int getPageCount(PrintLayout l) {
		return l.pageCount;
	}

	static void setPageCount(PrintLayout l, int count) {
		l.pageCount = count;
	}
}
