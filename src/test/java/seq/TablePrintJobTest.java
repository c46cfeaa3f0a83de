package seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JTable;

import org.junit.Test;

/** A table printed in pages as SequenceTable2 prints it (TablePrintable): every row on a page, each page under its header. */
public class TablePrintJobTest {

	@Test
	public void spreadsTheRowsOverThePagesUnderAHeader() {
		System.setProperty("java.awt.headless", "true");
		JTable table = new JTable(200, 3);
		table.setSize(table.getPreferredSize());
		PageFormat format = new PageFormat();
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics2D g = page.createGraphics();
		g.setColor(Color.white);
		g.fillRect(0, 0, page.getWidth(), page.getHeight());
		TablePrintable printable = new TablePrintable(format, "Table title", table, g);

		int rowsPerPage = PrintLayout.getRowsPerPage(printable.computeLayout(format));
		int pages = printable.getPageCount(format);
		assertTrue(rowsPerPage > 0 && pages > 1);
		assertTrue(rowsPerPage * (pages - 1) < 200 && 200 <= rowsPerPage * pages);
		assertEquals(Printable.PAGE_EXISTS, printable.print(g.create(), format, pages - 1));
		assertEquals(Printable.NO_SUCH_PAGE, printable.print(g.create(), format, pages));

		// the title and the rule of the header are drawn in the imageable area above the rows
		assertEquals(Printable.PAGE_EXISTS, printable.print(g, format, 0));
		int top = (int) format.getImageableY(), left = (int) format.getImageableX();
		int header = seq.utilities.PrintUtil.getOneColumnHeaderHeight(g, false);
		int dark = 0;
		for (int y = top; y < top + header; y++)
			for (int x = left; x < left + 200; x++)
				if ((page.getRGB(x, y) & 0xff) < 128)
					dark++;
		assertTrue("no header drawn", dark > 50);
	}
}
