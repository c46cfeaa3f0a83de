package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.RoundRectangle2D;

/**
 * The default renderer of bars in the sequence view.
 */
public class BarRenderer {

	int gap;
	static int minWidth = 50; // min width to draw a label
	static int padding = 2;

	/**
	 * Creates a renderer for bars on this type of gap
	 */
	public BarRenderer(int gap) {
		this.gap = gap;
	}

	/**
	 * Draws a bar for the given feature to the graphics.
	 * The starting x-coordinate of a sequence on the display needs to be provided.
	 * Return the rectangle occupied by the drawn bar.
	 */
	public Rectangle draw(SequenceFeature feat, boolean selected, boolean marked, boolean rev,
			TileGrid grid, Graphics2D g2, int start, int end,  int originX, int topY, double units, int barHeight, int spacing) {

		boolean text = true;
		BarColors colors = new BarColors(this, feat, selected, marked);
		int first;
		int last;
		int row;
		if (grid!=null) {
			first = Math.max(feat.getRawStart(), start);
			last = Math.min(feat.getRawEnd(), end);
			row = grid.findOrAddTile(first, last);
		}
		else {
			first = feat.getRawStart();
			last = feat.getRawEnd();
			row = 0; text = false;
			if (Util.getMarker()!=null) {
				first = Math.max(feat.getRawStart(), start);
				last = Math.min(feat.getRawEnd(), end);
				row = grid.findOrAddTile(first, last);
			}
		}
		int startX = startX(originX, units, start, first);
		int endX = endX(originX, units, start, last);
		int atY = topY + (row*spacing);
		boolean atStart = feat.getRawStart()>=start;
		boolean atEnd = feat.getRawEnd()<=end;
		g2.setColor(colors.baseColor);
		Rectangle rect = drawBar(feat, colors, selected, marked, rev, g2, startX, endX, atY, barHeight, atStart, atEnd);
		
		// draw a label if flag is true
		if (text) drawLabel(colors, feat, selected, marked, g2, rect);
		return rect;
	}

	/** Draws the given text for a bar labeled, if the bar is wide enough */
	private void drawLabel(BarColors colors, SequenceFeature feature, boolean selected, boolean marked, Graphics2D g2,
			Rectangle rect) {
		
	
		// check if wide enough
		if (rect.width<minWidth) return;

		// check that label can be fit by truncating text by 1 character at a time
		String text = fitText(feature, g2, rect);
		if (text==null) return;
		
		// draw the text
		Font font = g2.getFont();
		g2.setFont(new Font(texts[1], Font.PLAIN, font.getSize()));	
		FontMetrics fm = g2.getFontMetrics();
		int strWidth = fm.stringWidth(text);
		int textX = rect.x + (rect.width - strWidth)/2;
		int textY = rect.y + fm.getAscent() + 1;
		if (selected||marked) {
			g2.setColor(Color.white);
			int margin = 4;
			int textX2 = textX - margin;
			int textY2 = rect.y;
			int strWidth2 = strWidth + 2*margin;
			int strHeight2 = rect.height + 1;
			RoundRectangle2D.Double round = new RoundRectangle2D.Double(textX2, textY2, strWidth2, strHeight2, 3, 3);

			g2.fill(round);

			// inset the rounded rectangle
			textX2 += 2;
			strWidth2 -= 4;
			round = new RoundRectangle2D.Double(textX2, textY2, strWidth2, strHeight2, 3, 3);
			if (colors.fillColor.equals(Color.white)) {
				g2.setColor(colors.textColor);
				g2.draw(round);
				if (Util.getMarker()==null) { 
					g2.setColor(colors.textColor);
					g2.drawString(text, textX, textY);
					g2.setFont(font);
					return; 
				}
			}
			g2.setColor(colors.fillColor);
			g2.fill(round);
		}
		g2.setColor(colors.textColor);
		g2.drawString(text, textX, textY);
		g2.setFont(font);
	}

	/** If text can fit in the rectangle, returns it, else null */
	String fitText(SequenceFeature feature, Graphics2D g2, Rectangle rect) {
		int width = rect.width - padding;
		String shrinkString = texts[0];
		String text = feature.getDescription();
		FontMetrics fm = g2.getFontMetrics();
		if (fm.stringWidth(text)<width) 
			return text;
		while (text.length() > 5) {
			text = text.substring(0, text.length()-1);
			while (fm.stringWidth(text + shrinkString)<width) {
				text += shrinkString;
				if (Util.getMarker()==null)  return text;
			}
		}
		return null;
	}

	public boolean isDark(Color c) {
		double brightness = (0.299*c.getRed() + 0.587*c.getGreen() + 0.114*c.getBlue())/255;
		if (brightness>=0.5)
			return false;
		return true;
	}

	/**
	 * Draws the outline of the bar and returns a rectangle for it. Subclasses override to change
	 * the shape of the bar to eg arrow. The x1 and x2 parameters give the pixel location
	 * of the left and right ends of the bar on the screen.
	 */
	protected Rectangle drawBar(SequenceFeature feature, BarColors colors, 
			boolean selected, boolean marked, boolean rev,
			Graphics2D g2, int x1, int x2, int y, int barHeight, boolean atStart, boolean atEnd) {
		int width = x2 - x1 + 1;
		int bottom = y + barHeight;
		g2.fillRect(x1, y, width, barHeight);
		g2.setColor(colors.borderColor);
		drawOutline(g2, x1, x2, y, bottom, atStart, atEnd);
		if (selected||marked) {
			g2.setColor(Color.white);
			drawOutline(g2, x1+1, x2-1, y+1, bottom-1, atStart, atEnd);
		}
		return new Rectangle(x1, y, width, barHeight);
	}

	private void drawOutline(Graphics2D g2, int x1, int x2, int y, int bottom, boolean atStart, boolean atEnd) {
		g2.drawLine(x1, y, x2, y); // top
		g2.drawLine(x1, bottom, x2, bottom); // bottom
		if (atStart)
			g2.drawLine(x1, y, x1, bottom); // line on the left
		if (atEnd)
			g2.drawLine(x2, y, x2, bottom); // line on the right
	}

	// Pixel position of a sequence position, counted from the start of the window.

	int startX(int originX, double units, int winStart, int start) {
		int x = (int)(originX + spanWidth(winStart, start)*units);
		return x;
	}

	private int endX(int originX, double units, int winStart, int end) {
		int x = (int)(originX + (spanWidth(winStart, end)+1)*units - 1);
		return x;  // +1 => position in this pixel is included
	}

	// The span width from start to end, with one extra position added for
	// every gap positions when a gap is set.
	private int spanWidth(int start, int end) {
		if (gap==0)
			return end-start;
		else
			return end-start + (end-start)/gap;
	}

	private static final String[] texts;

	// Decodes the packed string table
	static {
		String[] decoded = new String[2];
		int index = 0;
		String packed = "";
		int length = "".length();
		char chunk = '\u0002';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			String text = xorDecode(47, toChars(packed.substring(pos, pos + chunk)));
			decoded[index++] = text;
			if ((pos += chunk) >= length) break;
			chunk = packed.charAt(pos);
		}
		texts = decoded;
	}

	
private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
        chars[0] ^= 'M';
    }
    return chars;
}


private static String xorDecode(int box, char[] chars) {

    final int key = 77;
    int i = 0;
    for (; i < chars.length; i++) {
        int cryptKey;
        switch (i % 7) {
            case 0: cryptKey = 0x19; break;
            case 1: cryptKey = 0x28; break;
            case 2: cryptKey = 0x4c; break;
            case 3: cryptKey = 0x39; break;
            case 4: cryptKey = 0x72; break;
            case 5: cryptKey = 0x5e; break;
            default: cryptKey = key;
        }
        chars[i] = (char) (chars[i] ^ (box ^ cryptKey));
    }
    return new String(chars).intern();
}
}
