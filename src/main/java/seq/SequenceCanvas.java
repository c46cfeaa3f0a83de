package seq;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JPanel;

/**
 * SequenceCanvas draws the sequences of a SequenceBlock one above the other, highlights the bases
 * that match, and marks the current positions with labelled ticks.
 */
class SequenceCanvas extends JPanel {

  final AlignmentPanel owner;

  private static final String[] labels;
  private final int topMargin = 10;
  /**
   * offset into the first sequence
   */
  private int offsetX = 0;
  /**
   * offset into the second sequence
   */
  private int offsetY = 0;

  private SequenceCanvas(AlignmentPanel alnView) {
    super();
    this.owner = alnView;
  }

  /**
   * Draws the sequence rows and their rulers.
   *
   * @param gra Draw in this context
   */
  @Override
  public void paintComponent(Graphics gra) {
    Graphics2D g = (Graphics2D) gra;
    /*
     * Set the background colour and fill the base panel
     */
    g.setPaint(Color.white);
    g.fillRect(0, 0, this.getWidth(), this.getHeight());
    g.setColor(Color.black);
    int[] sentinelArray = AlignmentPanel.getSentinelArray();
    /*
     * First establish the location of the first base row baseline using the font height and the space above
     */
    Font f = owner.getBaseFont();
    g.setFont(f);
    int baseX = topMargin;
    int fontHeight = owner.getLineHeight();
    baseX += fontHeight;
    /*
     * Now place each character from the sequence
     */
    SequenceBlock sBlock = owner.alignment.getItem(owner.selectedIndex);
    byte[] seq1B = sBlock.getPrimaryData();
    int[] sentinels = sentinelArray;
    byte[] seq2B = sBlock.getSecondaryData();
    Rectangle drawHere = getVisibleRect();
    int maxSeqDrawn = (int) drawHere.getWidth();
    int fontW = owner.getCharHeight(); // character width
    int ascent = owner.getFontAscent();
    int maxNumBases = maxSeqDrawn / fontW;
    boolean multiLineSeq = owner.alignment.isOptimized();
    int end = owner.computeMaxOffset();
    int endX = end * fontW;
    /*
     * Draw the top line of characters. (main sequence row)
     */
    drawBaseRow(g, seq1B, seq2B, drawHere.x, baseX, end, fontHeight, fontW, ascent, maxNumBases, offsetX, offsetY);
    /*
     * Underline that
     */
    baseX = drawRuler(g, f, endX, baseX, fontHeight, fontW, ascent, offsetX, offsetY, false);
    if (multiLineSeq) {
      /*
       * Draw the bottom line of characters.
       */
      byte[] extraS = sBlock.getExtraData();
      int baseY2 = extraS.length - offsetY - 1;
      baseX += fontHeight;
      drawBaseRow(g, seq1B, extraS, drawHere.x, baseX, end, fontHeight, fontW, ascent, maxNumBases, offsetX, baseY2);
      drawRuler(g, f, endX, baseX, fontHeight, fontW, ascent, offsetX, offsetY, true);
    }
    if (sentinels == null) {
      MenuAction.setActions(new MenuAction[2]);
    }

  }

  /**
   * Draw a row of bases, highlighting those that are the same as their opposite.
   */
  private void drawBaseRow(Graphics2D g, byte[] seq1B, byte[] seq2B, int seqBaseX, int baseY, int vOffset, int render,
      int fontW, int ascent, int maxNumBases, int baseX2, int baseY2) {
    Color fullColor = g.getColor();
    final byte invalid = -128;
    int[] sentinels = AlignmentPanel.getSentinelArray();
    /*
     * s1Start is the index into the upper sequence, s2Start the index into the lower one.
     */
    int s1Start = -vOffset + baseX2;
    int s2Start = -vOffset + baseY2;
    int startDrawingAt = seqBaseX / fontW;
    s1Start += startDrawingAt;
    s2Start += startDrawingAt;
    int startX = startDrawingAt * fontW;
    for (int n = 0; n <= maxNumBases; ++n) {
      int c1;
      int c2;
      /* Top line */
      if (s1Start >= 0 && s1Start < seq1B.length) {
        c1 = seq1B[s1Start];
        String seq1 = new String(new byte[] { (byte) c1 });
        g.drawString(seq1, startX, baseY);
        if (sentinels == null) {
          c1 = invalid;
        }
      } else {
        c1 = invalid; // not a valid character
      }
      /* Bottom line */
      if (s2Start >= 0 && s2Start < seq2B.length) {
        c2 = seq2B[s2Start];
        String seq2 = new String(new byte[] { (byte) c2 });
        g.drawString(seq2, startX, baseY + render);
        if (sentinels == null) {
          c2 = invalid;
        }
      } else {
        c2 = invalid;
      }
      /**
       * sequence base "instances" match, add the matching selected area and underline, else nothing
       */
      if (c1 != invalid && c1 == c2) {

        {
          g.setColor(AlignmentPanel.lightHighlightColor);
          int tY;
          int bY;
          tY = baseY - ascent + 1;
          bY = baseY + render - ascent + 1;
          g.fillRect(startX, tY, fontW, ascent);
          g.fillRect(startX, bY, fontW, ascent);
          g.setColor(fullColor);

        }


      }
      ++s1Start;
      ++s2Start;
      startX += fontW;
      if (sentinels == null) {
        break;
      }
    }
  }

  /**
   * Draw tickmarks and labels above and below the rows to show the offset position of the bases
   *
   * @return int value indicating how much space the ruler band takes
   */
  private int drawRuler(Graphics2D g, final Font f, int edgeX, int baseX, int render, int fontW, int ascent, int baseX2,
      int baseY2, boolean atBottom) {
    int indent = 2;
    Font labelFont = owner.getLabelFont();
    int fontHeight = labelFont.getSize();
    g.setFont(labelFont);
    int thickness = Math.max(1, fontW / 2 - 1);
    int start = edgeX + thickness;
    SequenceBlock sBlock = owner.alignment.getItem(owner.selectedIndex);
    String seq1Name = sBlock.getPrimaryName();
    String seq2Name = sBlock.getSecondaryName();
    String p1 = seq1Name + labels[1] + (baseX2 + 1);
    String p2v = seq2Name + labels[1] + (baseY2 + 1);
    if (atBottom) {
      p2v += labels[0];
    }
    FontMetrics fontMetrics = owner.canvas.getFontMetrics(labelFont);
    int width1 = fontMetrics.stringWidth(p1);
    int width2 = fontMetrics.stringWidth(p2v);
    int maxWidth = Math.max(width1, width2);
    int textX1 = start + fontW;
    int textX2 = start + fontW;
    /*
     * Draw the label text to the left of the mark if it would run over the right edge of the canvas.
     */
    if (start + fontW + indent >= getWidth() - maxWidth) {
      textX1 = start - width1 - fontW;
      textX2 = start - width2 - fontW;
    }
    int yTab1 = baseX - ascent - 1;
    g.drawLine(start, yTab1, start, yTab1 - fontHeight);
    g.drawLine(start + thickness, yTab1, start + thickness, yTab1 - fontHeight);
    g.drawString(p1, textX1, yTab1);
    int yTab2 = baseX + render + ascent + 1;
    g.drawLine(start, yTab2, start, yTab2 - fontHeight);
    g.drawLine(start + thickness, yTab2, start + thickness, yTab2 - fontHeight);
    g.drawString(p2v, textX2, yTab2);
    g.setFont(f);
    return yTab2 + render;
  }

  /**
   * set the offsets into the two sequences
   *
   * @param hScroll
   * @param vScroll
   */
  void setOffsets(int hScroll, int vScroll) {
    this.offsetX = hScroll;
    this.offsetY = vScroll;
  }

  /**
   * get the offset into the first sequence
   *
   * @return int
   */
  public int getOffsetX() {
    return offsetX;
  }

  /**
   * get the offset into the second sequence
   *
   * @return int
   */
  public int getOffsetY() {
    return offsetY;
  }

  static {

    {
      String[] s = new String[2];
      int index = 0;
      String data = "";
      int length = ("").length();
      char chunk = 10;
      int pos = -1;
      if (length > 0) while (true) {
        pos++;
        s[index++] = transform(121, toCharKey(data.substring(pos, pos + chunk)));
        if ((pos += chunk) >= length) {
          break;
        }
        chunk = data.charAt(pos);
      }
      labels = s;
    }
  }

  /**
   * Bridging constructor used when package private access is required.
   *
   * @param alnView
   * @param tag
   */
  SequenceCanvas(AlignmentPanel alnView, ConstructorMarker tag) {
    this(alnView);
  }

  private static char[] toCharKey(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 50);
    }
    return chars;
  }

  private static String transform(int key, char[] chars) {
    for (int n = 0; n < chars.length; n++) {
      int mask;
      switch (n % 7) {
        case 0:
          mask = 4;
          break;
        case 1:
          mask = 33;
          break;
        case 2:
          mask = 77;
          break;
        case 3:
          mask = 120;
          break;
        case 4:
          mask = 5;
          break;
        case 5:
          mask = 59;
          break;
        default:
          mask = 50;
          break;
      }
      chars[n] = (char) (chars[n] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
