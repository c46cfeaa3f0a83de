/*
 * Prints pages of the owner's sequence view. The owner's controls compute the page count from the
 * imageable size via computeZoom. Each page gets a header with the sequence name, description and
 * counts, then the page bar on page 0 only when it is visible, then the scaled page content.
 */
package seq;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;

import seq.utilities.PrintUtil;

/**
	This class represents a printable page of the owner's sequence view.
*/
class PrintablePage	extends PrintPage
{
	private int pageCount;
	private int width;
	private int height;
	final SequenceViewPanel2 owner;

	protected PrintablePage(SequenceViewPanel2 owner, PageFormat format, String title)
	{
		this.owner = owner;
		width	 = (int) Math.floor(format.getImageableWidth());
		height = (int) Math.floor(format.getImageableHeight());
		// Imageable size is truncated to whole pixels; pageCount is fixed here for the header,
		// while getPageCount recomputes it for each format.
		pageCount = owner.controls.computeZoom(width, height);
	}
	@Override
	protected int getPageCount(PageFormat format)
	{
		int width	 = (int) Math.floor(format.getImageableWidth());
		int height = (int) Math.floor(format.getImageableHeight());
		return owner.controls.computeZoom(width, height);
	}
	@Override
	protected void printPage(Graphics g, PageFormat format, int pageIndex)
	{
		Graphics2D g2 = (Graphics2D) g;
		g2.setClip(0, 0, width, height);

		Sequence sequence	 = owner.getSequence();
		final int indent = 10;
		int paddedWidth		 = width - 2 * indent ;
		// The header receives -1 for every count when the sequence has no counts.
		int organism			 = -1;
		int gene					 = -1;
		int cdsCount			 = -1;
		if (sequence.hasCounts())
		{
			organism			 = sequence.getCount(20);
			gene					 = sequence.getCount(30);
			cdsCount			 = sequence.getCount(40);
		}
		int result = PrintUtil.printHeader
				(g2, pageIndex, width - 2 * indent, sequence.getName(), pageCount,
				 false, 0, indent, sequence.getDescription(), organism, gene, cdsCount);

		// On the first page the page bar is printed below the header when it is visible.
		int barHeight	 = result;
		int barWidth	 = 0;
		if ((pageIndex == 0) && SequenceViewPanel2.isSnapVisible())
		{
			g2.translate(indent, result);
			g2.setClip(0, 0, width, height - result);
			int printedHeight = owner.pageBar.renderAtWidth(g2, paddedWidth);
			barWidth	 = indent;
			barHeight = printedHeight;
			result	 += printedHeight;
		}

		// Nets to a shift of the header height, plus the bar height when the bar was printed; for
		// example, a 40-pixel header and a 25-pixel bar put the content at y 65 and x 0, with the
		// clip cut to height minus 65.
		g2.translate(-barWidth, barHeight);
		g2.setClip(0, 0, width, height - result);
		double zoom = owner.controls.getScale();
		g2.scale(zoom, zoom);

		owner.controls.paintPage(g2, pageIndex);
		g2.dispose();
	}
}
