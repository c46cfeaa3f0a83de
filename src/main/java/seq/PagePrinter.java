/*
 * Lays out a sequence's residues in numbered lines of fixed-size blocks and prints them as pages.
 * createPageable measures the font, fixes the residues per line, the lines per page and the last
 * index printed, and returns a Book of that many pages. print draws one page from those stored
 * values, so createPageable must run before print.
 */
package seq;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;

import sos.preview.PrintPreviewSupport;

/**
 * Prints the residues of a sequence on pages: lines of blocks of the view's
 * block size, each line led by the number of its first residue, as many lines
 * as the page holds.
 */
public class PagePrinter implements PrintPreviewSupport.PageableFactory, Printable {

	private final Sequence sequence;
	private final Font font;
	private final int blockSize;
	private final PrintSettings settings = new PrintSettings();

	/** The layout of the last pageable made. */
	private int perLine;
	private int linesPerPage;
	/**
	 * Zero-based index of the final residue printed; -1 for an empty sequence, which then prints
	 * no page.
	 */
	private int last;

	public PagePrinter(Sequence sequence, Font font, int blockSize) {
		this.sequence = sequence;
		this.font = font;
		// Kept at least 1 so that block widths are not zero and the block loop in print advances.
		this.blockSize = Math.max(1, blockSize);
	}

	public PrintSettings getPrintSettings() {
		return settings;
	}

	@Override
	public Pageable createPageable(PageFormat format) {
		FontMetrics fm = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(font);
		int length = sequence.getLength();
		// A limited range is clamped to the final residue, length - 1.
		last = settings.isLimitRange() ? Math.min(settings.getLastIndex(), length - 1) : length - 1;
		int charWidth = Math.max(1, fm.charWidth('W'));
		int numberWidth = fm.stringWidth(String.valueOf(length)) + charWidth;
		int blockWidth = (blockSize + 1) * charWidth;
		// Example: width 468, numberWidth 40, charWidth 6, blockSize 10 gives blockWidth 66, 428 /
		// 66 = 6 blocks, so perLine is 60.
		int blocks = Math.max(1, (int) ((format.getImageableWidth() - numberWidth) / blockWidth));
		perLine = blocks * blockSize;
		linesPerPage = Math.max(1, (int) (format.getImageableHeight() / fm.getHeight()));
		// Rounds up (last + 1) / perLine; last 119 with perLine 60 gives 179 / 60 = 2 lines.
		int lines = (last + perLine) / perLine;
		// Rounds up lines / linesPerPage, with at least one page even when there are no lines.
		int pages = Math.max(1, (lines + linesPerPage - 1) / linesPerPage);
		Book book = new Book();
		book.append(this, format, pages);
		return book;
	}

	@Override
	public int print(Graphics g, PageFormat format, int pageIndex) {
		int firstLine = pageIndex * linesPerPage;
		// A page whose first residue is past last does not exist.
		if (firstLine * perLine > last)
			return NO_SUCH_PAGE;
		Graphics2D g2 = (Graphics2D) g;
		g2.translate(format.getImageableX(), format.getImageableY());
		g2.setFont(font);
		FontMetrics fm = g2.getFontMetrics();
		int charWidth = Math.max(1, fm.charWidth('W'));
		int numberWidth = fm.stringWidth(String.valueOf(sequence.getLength())) + charWidth;
		String bases = sequence.getBases();
		for (int line = 0; line < linesPerPage; line++) {
			int from = (firstLine + line) * perLine;
			if (from > last)
				break;
			int y = line * fm.getHeight() + fm.getAscent();
			g2.drawString(String.valueOf(from + 1), 0, y);
			for (int start = from; start < from + perLine && start <= last; start += blockSize) {
				// Clipped to last + 1, so the final block may be shorter than blockSize.
				int end = Math.min(start + blockSize, last + 1);
				// Block k of a line starts at numberWidth + k * (blockSize + 1) * charWidth, which
				// leaves one character of space between blocks.
				int x = numberWidth + (start - from) / blockSize * (blockSize + 1) * charWidth;
				g2.drawString(bases.substring(start, end), x, y);
			}
		}
		return PAGE_EXISTS;
	}
}
