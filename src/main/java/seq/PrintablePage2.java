/*
 * Lays out one printed page as a white panel: the section heading, the section's table (either
 * copied whole or split into stacked ranges of columns), the report's header line, an optional
 * footer line, and an empty label that takes up leftover height. Every piece goes into column 0
 * with a relative row, so each one lands below the one before. One GridBagConstraints is reused
 * throughout, so insets and fill set before one add carry over to later adds until they are
 * changed. The overflow flag is set only while the constructor builds the layout.
 */
package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.print.PageFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import seq.utilities.FontManager;

/**
 * This represents a printed page containing a table section, followed by
 * the report's header and footer lines.
 *
 */
class PrintablePage2 extends JPanel {

	/**
	 * Set to true when the printed content extends past the imageable width; read through
	 * isOverflow.
	 */
	boolean overflow = false;
	final Exporter report;
	
	/**
	 * Supply all components of report.
	 */
	
	PrintablePage2(final Exporter report,
			TableSection tableSect, PageFormat format) {
		super();
		this.report = report;
		buildLayout(tableSect, format);
	}
	
	private void buildLayout(TableSection tableSect, PageFormat format) {
		setLayout(new GridBagLayout());
		GridBagConstraints constr = new GridBagConstraints();
		constr.gridx = 0;
		constr.gridy = GridBagConstraints.RELATIVE;
		constr.weightx = 0;
		constr.weighty = 0;
		constr.fill = GridBagConstraints.NONE;
		// Holds ReportPanel2's shared static string; whether it is null decides which of the
		// layout branches below run.
		String debugMode = ReportPanel2.getTitle();
		constr.anchor = GridBagConstraints.NORTHWEST;
		
		Font titleFont = FontManager.fontForKind(9);
		this.setFont(titleFont);
		this.setBackground(Color.WHITE);
		constr.insets.top = 5;
		JLabel tableSectTitle = new JLabel(tableSect.getHeading());
		tableSectTitle.setFont(titleFont);
		constr.insets.bottom = 5;
		add(tableSectTitle, constr);
		constr.insets.top = 0;
		constr.insets.bottom = 0;
		AutoSizeTable aTable = tableSect.getTable();
		String strDebugMode = debugMode;
		final int aWidth = (int)format.getImageableWidth();
		int tableWidth = (int)aTable.getPreferredSize().getWidth();
		// A table at most 10% wider than the page is printed whole,
		// a wider one is split into ranges of columns.
		layout: {
			if (tableWidth <= aWidth) {
				addTable (aTable, constr);
				if (strDebugMode == null)
					break layout;
			}
			// Example: with an imageable width of 500, a table of 540 fits this test because 550
			// >= 540, so it is copied whole and flagged as overflowing; a table of 600 goes to
			// addTableColumns instead.
			if (aWidth * 1.1 >= tableWidth) {
				overflow = true;
				addTable(aTable, constr);
				if (strDebugMode != null) {
					overflow = false;
					addTableColumns(aTable, constr, aWidth);
				}
			} else {
				overflow = false;
				addTableColumns(aTable, constr, aWidth);
			}
		}
		constr.insets.top = 5;
		JLabel aLabel = new JLabel(report.header);
		aLabel.setFont(titleFont);
		add(aLabel, constr);
		if (report.footer != null  &&  report.footer.length() > 0) {
			aLabel = new JLabel(report.footer);
			aLabel.setFont(titleFont);
			add(aLabel, constr);
		}
		// The trailing empty label gets all the vertical weight, so the NORTHWEST-anchored content
		// stays at the top of the page.
		constr.weighty = 1;
		constr.insets.top = 0;
		add(new JLabel(""), constr);
	}

	/**
	 * Builds a new table on the same model, because a Swing component has only one parent and
	 * adding the source table here would take it out of its on-screen section. The header is added
	 * on its own because the table is not inside a scroll pane.
	 */
	private void addTable (AutoSizeTable sourceTab, GridBagConstraints constr) {
		AutoSizeTable aTab = new AutoSizeTable(sourceTab.getModel());
		add(aTab.getTableHeader(), constr);
		add(aTab, constr);
	}
	
	private void addTableColumns(AutoSizeTable sourceTab, 
			GridBagConstraints constr, int width) {
		int anInx = 0;
		String strDebugMode = ReportPanel2.getTitle();
		// HORIZONTAL fill stretches every range to the page width; addColumnRange switches to NONE
		// for the last range.
		constr.fill = GridBagConstraints.HORIZONTAL;
		while (anInx < sourceTab.getColumnCount()) {
			// Each call returns the index just past its last column, so the next range starts
			// where this one ended.
			anInx = addColumnRange(anInx, sourceTab, constr, width);
			if (strDebugMode != null)
				break;
		}
	}
	
	/**
	 * Greedily sums preferred column widths from firstInx until the sum passes the width. Example
	 * with width 500 and columns 200, 250, 100: the sums are 200, then 450, then 550; the 100
	 * column fits on its own, so the loop breaks, the range is columns 0-1, and 2 is returned.
	 */
	private int addColumnRange (int firstInx, AutoSizeTable sourceTab,
			GridBagConstraints constr, int width) {
		String strDebugMode = ReportPanel2.getTitle();
		int widthSum = 0;
		int anInx = firstInx;
		int colTotal = sourceTab.getColumnCount();
		TableColumnModel colModel = sourceTab.getColumnModel();
		while (anInx < colTotal) {
			int colWidth = colModel.getColumn(anInx).getPreferredWidth();
			widthSum += colWidth;
			if (widthSum > width) {
				// only a single column wider than the page is taken alone
				if (colWidth <= width  ||  widthSum != colWidth)
					break;
				overflow = true;
				anInx++;
				if (strDebugMode == null)
					break;
			}
			anInx++;
			if (strDebugMode != null)
				break;
		}
		// anInx is exclusive, so anInx-1 is the last column taken.
		AutoSizeTable aTab = copyColumns (sourceTab, firstInx, anInx-1);
		// Every range after the first gets its header renderer enabled and a 5-pixel gap above it.
		if (firstInx != 0) {
			aTab.setHeaderRendererEnabled(true);
			constr.insets.top = 5;
		}
		if (anInx == colTotal)
			constr.fill = GridBagConstraints.NONE;
		add(aTab.getTableHeader(), constr);
		// The body sits directly under its header with no gap.
		constr.insets.top = 0;
		add(aTab, constr);
		return anInx;
	}

	/**
	 * Makes a new table on the shared model and removes the columns outside firstInx..lastInx,
	 * walking backwards so removals never shift the columns still to be visited. Example: with 5
	 * columns and a range of 1..2, columns 4, 3 and 0 are removed.
	 */
	private AutoSizeTable copyColumns (AutoSizeTable sourceTab,
			int firstInx, int lastInx) {
		AutoSizeTable aTab;
		TableColumnModel colModel;
		int anInx;
		TableColumn aCol;
		String strDebugMode = ReportPanel2.getTitle();
		TableModel theModel = sourceTab.getModel();
		aTab = new AutoSizeTable(theModel);
		colModel = aTab.getColumnModel();
		anInx = colModel.getColumnCount()-1;
		while (anInx >= 0) {
			aCol = colModel.getColumn(anInx);
			if (anInx < firstInx  ||  anInx > lastInx)
				aTab.removeColumn(aCol);
			anInx--;
			if (strDebugMode != null)
				break;
		}
		return aTab;
	}

	
	/**
	 * Return true if the table, or a single column of it, was printed
	 * wider than the printable width of the page.
	 */
	
	public boolean isOverflow() {
		return overflow;
	}
		
	/**
	 * Draw a red X covering the page when the report is in debug mode.
	 */
	 
	@Override
	public void paint(Graphics g) {
		// The superclass paints first so the cross is drawn over the content.
		super.paint(g);
		if (report.isDebugMode()) {
			g.setColor(Color.RED);
			g.drawLine(0, 0, this.getWidth(), this.getHeight());
			g.drawLine(this.getWidth(), 0, 0, this.getHeight());
		}
	}
	
}
