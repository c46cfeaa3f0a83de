/*
 * Prints a JTable across pages, scaled to the page width. Each page gets a page header, the
 * table's column header and its share of rows. The page count and each page's drawing both rebuild
 * the same PrintLayout from the PageFormat. printTablePage moves the Graphics2D so that only the
 * requested page's rows fall inside the clip.
 */
package seq;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

import seq.utilities.PrintUtil;

public class TablePrintable extends PrintPage{

    private  JTable table;
    private Graphics graphics;
    private String headerText;
    public TablePrintable(PageFormat pf, String headerText, JTable table,
            Graphics graphics){
        this.table=table;
        // Kept to measure the page header height in computeLayout. The PageFormat passed in is not
        // stored.
        this.graphics=graphics;
        this.headerText = headerText;
    }
    /* (non-Javadoc)
     * @see seq.PrintPage#getPageCount(java.awt.print.PageFormat)
     */
    @Override
    protected int getPageCount(PageFormat pf) {
       return PrintLayout.getPageCount(computeLayout(pf));
    }

    /* (non-Javadoc)
     * @see seq.PrintPage#printPage(java.awt.Graphics, java.awt.print.PageFormat, int)
     */
    @Override
    protected void printPage(Graphics g, PageFormat pf, int page) {
        PrintLayout layout = computeLayout(pf);
        Graphics2D g2d = (Graphics2D) g;
        g2d.setClip(0,0,(int)Math.floor(PrintLayout.getWidth(layout)),
            (int)Math.floor(PrintLayout.getHeight(layout)));
        PrintUtil.printHeader(g2d, page, (int)Math.floor(PrintLayout.getWidth(layout)),
            headerText, PrintLayout.getPageCount(layout), false);
        printTablePage(g2d, page,  layout);
        // The graphics are disposed here, so printTablePage must not be used on them afterwards.
        g2d.dispose();
    }//printPage

    void printTablePage(Graphics2D g2d, int page, PrintLayout layout) {
        // The layout's row height is the height of a whole page of rows. Shifting up by page times
        // that value brings the page's rows under the headers.
        g2d.translate(0, PrintLayout.getHeaderHeight(layout) + PrintLayout.getTableHeaderHeight(layout));
        g2d.translate(0,  - page * PrintLayout.getRowHeight(layout));
        g2d.setClip(0,  (int) (page * PrintLayout.getRowHeight(layout)),
                     (int) Math.ceil(PrintLayout.getWidth(layout)),
                     (int) Math.ceil(PrintLayout.getRowHeight(layout)));
        g2d.scale(PrintLayout.getScale(layout), PrintLayout.getScale(layout));
        table.paint(g2d);
        // Undoing the scale and translation returns to page coordinates. The table header is then
        // painted just above the rows, inside a clip that covers both header bands.
        g2d.scale(1 / PrintLayout.getScale(layout), 1 / PrintLayout.getScale(layout));
        g2d.translate(0, page * PrintLayout.getRowHeight(layout));
        g2d.translate(0, -PrintLayout.getTableHeaderHeight(layout));
        g2d.setClip(0, 0, (int) Math.ceil(PrintLayout.getWidth(layout)), (int) Math.ceil(PrintLayout.getTableHeaderHeight(layout) + PrintLayout.getHeaderHeight(layout)));
        g2d.scale(PrintLayout.getScale(layout), PrintLayout.getScale(layout));
        table.getTableHeader().paint(g2d);
    }//printTablePage
    PrintLayout computeLayout(PageFormat pf){
        PrintLayout layout=new PrintLayout(this);
        PrintLayout.setWidth(layout, pf.getImageableWidth());
        PrintLayout.setHeight(layout, pf.getImageableHeight());
        PrintLayout.setHeaderHeight(layout,
            PrintUtil. getOneColumnHeaderHeight((Graphics2D)graphics, false));

        TableColumnModel tcolumnmodel = table.getColumnModel();
        double totalWidth = tcolumnmodel.getTotalColumnWidth();
        // Fits the total column width to the imageable width; for example, 468 points over 936
        // pixels of columns gives 0.5.
        PrintLayout.setScale(layout, PrintLayout.getWidth(layout)
        		/ totalWidth);

        final MenuAction actions[] = Samples. getAll();
        PrintLayout.setTableHeaderHeight(layout,
            table.getTableHeader().getHeight() * PrintLayout.getScale(layout));
        double rowHeight = table.getRowHeight() * PrintLayout.getScale(layout);
        // For example, a height of 648, header 20, table header 10 and row 8 give floor(618 / 8) -
        // 1 = 76 rows. A page's row height is then 608, and 200 rows need 3 pages.
        PrintLayout.setRowsPerPage(layout, (int)((PrintLayout.getHeight(layout)
        			- PrintLayout.getTableHeaderHeight(layout)
                	- PrintLayout. getHeaderHeight(layout)) / rowHeight) - 1);
        PrintLayout. setRowHeight(layout, rowHeight * PrintLayout.getRowsPerPage(layout));
        PrintLayout. setPageCount(layout, (int) Math.ceil((double) table.getRowCount()
        					/ PrintLayout.getRowsPerPage(layout)));
        // Side effect: when Samples reports no actions, a one-element action array is installed.
        if(actions==null)
            MenuAction.setActions(new MenuAction[1]);
        return layout;
    }//computeLayout
}
