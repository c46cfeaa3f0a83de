package seq;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * A printout of a view: its pages are counted for a page format and each is
 * printed into the imageable area of the page (on a graphics copy the page
 * may dispose of).
 */
public abstract class PrintPage implements Printable {

	protected abstract int getPageCount(PageFormat format);

	protected abstract void printPage(Graphics g, PageFormat format, int pageIndex);

	@Override
	public int print(Graphics g, PageFormat format, int pageIndex) {
		if (pageIndex < 0 || pageIndex >= getPageCount(format))
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g.create();
		g2.translate(format.getImageableX(), format.getImageableY());
		printPage(g2, format, pageIndex);
		return PAGE_EXISTS;
	}
}
