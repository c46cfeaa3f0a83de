/*
 * Paints a strip for an alignment view: a framed bar with a gray block for the visible part, a
 * centred text pairing the zoomed column count with the total, arrow lines either side of it, and
 * a red frame for the zoom window when zooming is possible. Every value painted is read from the
 * view on each repaint, so the panel keeps no state besides the view. drawLabeledRange is a public
 * helper that draws a labeled range line on a caller's Graphics and returns the y for the next
 * line.
 */
package seq;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagLayout;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import seq.utilities.FontManager;

public class TimelinePanel extends JPanel {

	final AlignmentView view;
	/**
	 * Placed between the two counts by formatIndex and formatCurrent.
	 */
	final private static String separator = decode(13, toChars(""));

	
	/**
	 * Only the height is fixed, at 54 pixels for both preferred and minimum size; the width comes
	 * from the layout.
	 */
	TimelinePanel(AlignmentView view) {
		super(new GridBagLayout());
		this.view = view;
		Dimension size = getPreferredSize();
		size.height = 54;
		setPreferredSize(size);
		setMinimumSize(size);
	}
	
	
	@Override
	public void paintComponent(Graphics g) {
		
		final int width = getWidth();
		final int height = getHeight();

		final int Y_POS = 10;
		final int H = 15;
		final int MARGIN = 3;
		final int MARGIN2 = MARGIN - 1;
		
		// W is width minus 4; with width 204, scroll position 0.25 and scale 0.5, the red frame
		// runs from 2 + 50 = 52 to 52 + 100 = 152.
		final int W = width - MARGIN - MARGIN2 + 1;
		final int indPosL = (int) (MARGIN2 +
				(W * view.zoom.getScrollPosition()));
		final int indPosR = (int) (indPosL +
				(W * view.zoom.currentScale()));
		final int indY = Y_POS - 1;
		final int indH = H + 2;
		
		Graphics2D g2 = (Graphics2D) g;
		g2.setPaint(Color.white);
		g2.fillRect(0, 0, width, height);

		// Multiplying before dividing keeps integer precision: with width 202, first visible index
		// 50 and alignment version 200, indX is 1 + 200 * 50 / 200 = 51. The block is at least 3
		// pixels wide, so it stays visible for tiny counts.
		final int indX = 1 + ((width - 2) * view.getOwner().getFirstVisibleIndex()) /
				view.getAlignmentVersion();
		final int indW = Math.max(3, 1 + ((width - 2) * view.getOwner().getVisibleCount() /
				view.getAlignmentVersion()));
		g2.setPaint(AlignmentView.paleGray);
		g2.fillRect(indX, Y_POS + 1, indW, H - 1);
		
		// The frame is drawn without antialiasing; the text and arrows after it are drawn with it.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_OFF);
		g2.setPaint(Color.BLACK);
		g2.drawRect(0, Y_POS, width - 1, H);

		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);

		final String s = formatCurrent();
		g2.setFont(FontManager.fontOrOriginal(FontManager.fontForKind(0)));
		FontMetrics fm = g2.getFontMetrics();
		int stringWidth = fm.stringWidth(s);
		// radius is the left x that centres the text; the baseline sits half an ascent below ypos,
		// the height where the arrow lines run.
		final int radius = (width - stringWidth) / 2;
		final int ypos = height - fm.getAscent();
		final int centre = ypos + fm.getAscent() / 2;
		g2.setColor(Color.BLACK);
		g2.drawString(s, radius, centre);
		final int gap = 5;

		// The left line ends gap pixels before the text, with its head at the left edge; the right
		// line starts gap pixels after the text, with its head at the right edge.
		drawRangeMarker(g2, 1, radius - gap, ypos, true);
		drawRangeMarker(g2, radius + stringWidth + gap, getWidth() - 1, ypos,
				false);

		if (view.zoom.canZoom()) {
			g2.setStroke(new BasicStroke(MARGIN));
			g2.setColor(Color.RED);
			g2.drawRect(indPosL, indY, indPosR - indPosL, indH);
			g2.setStroke(new BasicStroke(1f));
		}

		g2.dispose();
	}
	
	
	/**
	 * When the flag is true the head sits at xPos, otherwise at xPos2; each head is two 10-pixel
	 * strokes spreading 3 pixels above and below the line.
	 */
	private void drawRangeMarker(Graphics2D g, int xPos, int xPos2, int y,
			boolean right) {
		final int wgW = 10;
		final int wgD = 3;
		g.drawLine(xPos, y, xPos2, y);
		if (right) {
			g.drawLine(xPos, y, xPos + wgW, y + wgD);
			g.drawLine(xPos, y, xPos + wgW, y - wgD);
		}
		else {
			g.drawLine(xPos2, y, xPos2 - wgW, y + wgD);
			g.drawLine(xPos2, y, xPos2 - wgW, y - wgD);
		}
	}
	
	
	/**
	 * Mode 0 puts the head at xPos, mode 1 at xPos2, and any other mode draws the bare line.
	 */
	private void drawDirectedMarker(Graphics2D g, int xPos, int xPos2, int y,
			int mode) {
		final int wgW = 10;
		final int wgD = 3;
		g.drawLine(xPos, y, xPos2, y);
		if (mode == 0) { // left
			g.drawLine(xPos, y, xPos + wgW, y + wgD);
			g.drawLine(xPos, y, xPos + wgW, y - wgD);
		}
		else if (mode == 1) { // right
			g.drawLine(xPos2, y, xPos2 - wgW, y + wgD);
			g.drawLine(xPos2, y, xPos2 - wgW, y - wgD);
		}
	}
	
	
	/**
	 * leftExtend wins over rightExtend when the first marker is chosen. The lines are drawn one
	 * ascent above y, and the returned y is one ascent below it.
	 */
	public int drawLabeledRange(Graphics2D g, int width, int xOffset, int y,
			int column, boolean leftExtend, boolean rightExtend,
			boolean showLabel) {
		int marker;
		if (leftExtend) {
			marker = 0; // left
		}
		else if (rightExtend) {
			marker = 1; // right
		}
		else {
			marker = 2; // none
		}
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
				RenderingHints.VALUE_ANTIALIAS_ON);
		g.setFont(FontManager.fontOrOriginal(FontManager.fontForKind(0)));
		FontMetrics fm = g.getFontMetrics();
		int top = y - fm.getAscent();
		if (showLabel) {
			final String s = formatIndex(column);
			int stringWidth = fm.stringWidth(s);
			final int radius = ((width - stringWidth) / 2) + xOffset;
			final int centre = top + fm.getAscent() / 2;
			g.setColor(Color.BLACK);
			g.drawString(s, radius, centre);
			final int gap = 5;
			drawDirectedMarker(g, 1 + xOffset, radius - gap, top, marker);
			// The left head is not repeated: mode 0 becomes 1 when rightExtend is set and 2
			// otherwise, while modes 1 and 2 carry over unchanged.
			marker = (marker == 0) ? (rightExtend ? 1 : 2) : marker;
			drawDirectedMarker(g, radius + stringWidth + gap,
					width - 1 + xOffset, top, marker);
		}
		else { // just maximal length line
			drawDirectedMarker(g, 1 + xOffset, width + xOffset, top,
					marker);
		}
		return y + fm.getAscent();
	}
	
	
	private String formatIndex(int start) {
		int fiveX = view.alignment.getColumnCount();
		StringBuilder sb = new StringBuilder();
		sb.append(view.formatCount(start));
		sb.append(separator);
		sb.append(view.formatCount(fiveX));
		return new String(sb);
	}
	
	
	private String formatCurrent() {
		int fiveX = view.alignment.getColumnCount();
		// The cast truncates: 300 columns at scale 0.5 give 150, and 301 columns at 0.5 also give
		// 150.
		int start = (int) (fiveX * view.zoom.currentScale());
		StringBuilder sb = new StringBuilder();
		sb.append(view.formatCount(start));
		sb.append(separator);
		sb.append(view.formatCount(fiveX));
		return new String(sb);
	}


	/**
	 * Only a one-char input gets the extra XOR with 0x3f.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x3f;
		}
		return chars;
	}


	/**
	 * XORs each char with key XOR a mask that repeats every seven positions, then interns the
	 * result.
	 */
	private static String decode(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
			case 0:
				mask = 57;
				break;
			case 1:
				mask = 33;
				break;
			case 2:
				mask = 68;
				break;
			case 3:
				mask = 122;
				break;
			case 4:
				mask = 88;
				break;
			case 5:
				mask = 15;
				break;
			default:
				mask = 63;
				break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}

}
