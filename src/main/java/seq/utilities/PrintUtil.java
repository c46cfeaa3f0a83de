package seq.utilities;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PrinterJob;

/**
 * Page headers of printouts (title, page number, and for a sequence its
 * description and counts, over a rule) and printing in the background.
 */
public class PrintUtil {

	private static final Font TITLE_FONT = new Font(Font.SANS_SERIF, Font.BOLD, 10);
	private static final Font TEXT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
	private static final int GAP = 4;

	private static boolean printing;

	private PrintUtil() {
	}

	static synchronized void setPrinting(boolean value) {
		printing = value;
	}

	/** Prints the job on a thread of its own; one job at a time. */
	public static void print(PrinterJob job, String jobName) {
		synchronized (PrintUtil.class) {
			if (printing)
				return;
			printing = true;
		}
		new Thread(new PrintUtil$1(job, jobName)).start();
	}

	/** The height of a header of one line (title and page number) and its rule. */
	public static int getOneColumnHeaderHeight(Graphics g, boolean withText) {
		int height = g.getFontMetrics(TITLE_FONT).getHeight() + 2 * GAP;
		if (withText)
			height += g.getFontMetrics(TEXT_FONT).getHeight();
		return height;
	}

	public static int printHeader(Graphics2D g, int page, int width, String title, int pageCount, boolean measureOnly) {
		return printHeader(g, page, width, title, pageCount, measureOnly, 0, 0, null, -1, -1, -1);
	}

	/**
	 * Draws the header at (left, top) across width: the title, the page number of
	 * the pages, the description and the counts that are not negative; returns
	 * the height it takes. With measureOnly nothing is drawn.
	 */
	public static int printHeader(Graphics2D g, int page, int width, String title, int pageCount, boolean measureOnly,
			int top, int left, String description, int count1, int count2, int count3) {
		FontMetrics titleMetrics = g.getFontMetrics(TITLE_FONT);
		FontMetrics textMetrics = g.getFontMetrics(TEXT_FONT);
		StringBuilder counts = new StringBuilder();
		for (int count : new int[] {count1, count2, count3}) {
			if (count >= 0)
				counts.append(counts.length() == 0 ? "" : "  ").append(count);
		}
		boolean hasDescription = description != null && description.length() > 0;
		int y = top + titleMetrics.getAscent();
		int height = titleMetrics.getHeight();
		if (hasDescription)
			height += textMetrics.getHeight();
		if (counts.length() > 0)
			height += textMetrics.getHeight();
		height += 2 * GAP;
		if (measureOnly)
			return height;

		Font oldFont = g.getFont();
		Color oldColor = g.getColor();
		g.setColor(Color.black);
		g.setFont(TITLE_FONT);
		if (title != null)
			g.drawString(title, left, y);
		String number = (page + 1) + "/" + pageCount;
		g.drawString(number, left + width - titleMetrics.stringWidth(number), y);
		g.setFont(TEXT_FONT);
		y += titleMetrics.getDescent();
		if (hasDescription) {
			y += textMetrics.getHeight();
			g.drawString(description, left, y);
		}
		if (counts.length() > 0) {
			y += textMetrics.getHeight();
			g.drawString(counts.toString(), left, y);
		}
		int rule = top + height - GAP;
		g.drawLine(left, rule, left + width, rule);
		g.setFont(oldFont);
		g.setColor(oldColor);
		return height;
	}
}
