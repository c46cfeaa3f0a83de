/*
 * A Swing panel that paints a chart of sequence tracks through an offscreen image, scrolled
 * vertically by whole text lines taken from a scroll bar. On each paint it picks a font, draws the
 * chart into the image through the ChartBase and refreshes the tooltip. It then copies the image
 * to the screen and adds overlays: a red X when the context's converter is not valid, and a green
 * box around the last hit region while highlighting is on. hitTest reads the scrollOffset stored
 * by the last render, so hits are measured against what was last drawn.
 */
package seq;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

import seq.utilities.FontManager;

public class TrackCanvasPanel extends JPanel {
	public TrackCanvasPanel(SequenceViewPanel3 ctx, ChartBase dataSource, ChartOptions builder, Dimension size,
			JScrollBar scrollbar) {
		super();
		context = ctx;
		hitTester = dataSource;
		renderer = builder;
		ready = true;
		scrollBar = scrollbar;
		applySize(size);
	}

	private void applySize(Dimension size) {
		setSize(size);
		setPreferredSize(size);
		setBackground(Color.WHITE);
	}

	//
	//
	// override methods
	//
	//

	@Override
	public void paintComponent(Graphics g) {
		// Font kind 7 is used when the panel is not ready or when track data exists; otherwise
		// kind 1 is used and is also set on g.
		int[] trackData = doc.getTrackData();
		Font fnt;
		if (!ready) {
			fnt = FontManager.fontForKind(7);
		} else {
			fnt = FontManager.fontForKind(1);
			g.setFont(fnt);
			if (trackData != null) {
				fnt = FontManager.fontForKind(7);
			}
		}
		// The background is cleared first so the offscreen image is drawn onto a clean surface.
		super.paintComponent(g);
		Image image = renderImage(fnt);
		if (image != null && g != null) {
			g.drawImage(image, 0, 0, null);
		}
		if (!context.converter.isValid()) {
			drawCrosshair(g);
		}
		if (showHighlight) {
			drawHighlight(g);
		}
	}

	//
	//
	// public member functions
	//
	//

	public HitRegion hitTest(int x, int y) {
		// Passes the scroll offset from the last render along with the panel point. A hit turns
		// highlighting on and triggers a repaint.
		highlight = hitTester.hitTest(x, y, scrollOffset);
		if (highlight != null) {
			showHighlight = true;
			repaint();
		}
		return highlight;
	}

	public void enableHighlight() {
		showHighlight = true;
		repaint();
	}

	public void disableHighlight() {
		showHighlight = false;
		repaint();
	}

	public int getScrollOffset() {
		return scrollOffset;
	}

	//
	//
	// private member functions
	//
	//

	private void updateTooltip() {
		String[] messages = texts;
		StringBuffer sb = new StringBuffer(messages[3]);
		if (!context.converter.isValid()) {
			sb.append(messages[0]);
		}
		AlignmentOptions options = context.converter.getOptions();
		sb.append(options.format(messages[1]));
		sb.append(messages[2]);
		String description = new String(sb);
		setToolTipText(description);
	}

	private Image renderImage(Font fnt) {
		int width = getSize().width;
		int height = getSize().height;
		Image media = createImage(width, height);
		Graphics gc = media.getGraphics();
		gc.setFont(fnt);
		gc.setColor(Color.WHITE);
		// Fills only inside a one-pixel margin, so the image's outermost pixels keep whatever
		// createImage gave them.
		gc.fillRect(1, 1, width - 2, height - 2);
		int pos = scrollBar.getValue();
		FontMetrics currentFontMetrics = gc.getFontMetrics();
		int lineHeight = FontManager.lineHeight(currentFontMetrics);
		scrollOffset = pos * lineHeight;
		gc.translate(0, -scrollOffset);
		FontManager.setTextAntialias((Graphics2D) gc);
		hitTester.drawChart(context.converter, renderer, getSize(), gc);
		// Runs on every render, so the tooltip follows the converter's current validity and
		// options.
		updateTooltip();
		gc.dispose();
		return media;
	}

	private void drawHighlight(Graphics g) {
		int margin = 3;
		int x = highlight.x1;
		int width = highlight.x2 - x;
		// highlight.y is in chart coordinates, so subtracting scrollOffset places it on the panel.
		// The box reaches 3 pixels above and below that y and spans from x1 to x2.
		int y = highlight.y - scrollOffset - margin;
		int height = margin * 2;
		g.setColor(Color.GREEN);
		g.drawRect(x, y, width, height);
	}

	private void drawCrosshair(Graphics g) {
		int width = getWidth();
		int height = getHeight();
		g.setColor(Color.RED);
		g.drawLine(0, 0, width, height);
		g.drawLine(width, 0, 0, height);
	}

	/**
	 * Each char is XORed with base XOR a value picked by its index modulo 7. The array is changed
	 * in place, and the interned string is returned.
	 */
	private static String decryptChars(int base, char[] parts) {
		int l = parts.length;
		int p = base;
		char[] plain = parts;

		for (int i = 0; l > i; ++i) {
			char q;
			char t = plain[i];
			switch (i % 7) {
			case 0:
				q = 96;
				break;
			case 1:
				q = 25;
				break;
			case 2:
				q = 58;
				break;
			case 3:
				q = 67;
				break;
			case 4:
				q = 79;
				break;
			case 5:
				q = 96;
				break;
			default:
				q = 39;
				break;
			}
			t = (char) (t ^ (p ^ q));
			plain[i] = t;
			p = base;
		}
		return new String(parts).intern();
	}

	private static char[] toKeyedChars(String parts) {
		char[] chars = parts.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) ((int) chars[0] ^ 39);
		}
		return chars;
	}

	private static final String[] texts;

	static {
		String[] arr = new String[4];
		int idx = 0;
		String source = "";
		int strEnd = source.length();
		int offset = -1;
		int chunkWidth = 69;

		// Chunk widths after the first come from the char before each chunk. When the first source
		// runs out, reading switches to a second source with r set to 48 and a width of 7, and
		// from then on the loop ends at the end of that source.
		if (strEnd > 0) outer: while (true) {
			int r = 123;
			offset++;
			int end = offset + chunkWidth;
			String chunk = source.substring(offset, end);

			int state = -1;
			while (true) {
				char[] seq = toKeyedChars(chunk);
				String val = decryptChars(r, seq);
				switch (state) {
				case 0:           
					arr[idx++] = val;
					offset += chunkWidth;
					if (offset >= strEnd) {
						break outer;
					}
					chunkWidth = source.charAt(offset);
					break;
				default:
					arr[idx++] = val;
					offset += chunkWidth;
					if (offset < strEnd) {
						chunkWidth = source.charAt(offset);
						continue outer;
					}
					source = "";
					strEnd = source.length();
					offset = -1;
					chunkWidth = 7;
					break;
				}

				r = 48;
				offset++;
				end = offset + chunkWidth;
				chunk = source.substring(offset, end);
				state = 0;
			}
		}
		texts = arr;
	}

	final SequenceViewPanel3 context;
	ChartBase hitTester;
	ChartOptions renderer;
	boolean ready;
	JScrollBar scrollBar;
	int scrollOffset;
	boolean showHighlight = false;
	HitRegion highlight;
}
