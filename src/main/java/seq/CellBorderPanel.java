/*
 * Paints a small square widget split into four quadrants by a cross. Each quadrant gets a coloured
 * label, and each quadrant the chart marks inactive gets a diagonal stroke. The chart supplies the
 * active flags and the colour scheme, and both are read again on every paint. Mouse clicks and
 * drags go to a listener bound to the same chart.
 */
package seq;

import java.awt.Font;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.border.LineBorder;

import seq.app.Application;
import seq.utilities.Platform;

/**
 * Draws a small cross with a coloured label in each quadrant and a diagonal
 * stroke over every quadrant that is not active.
 */
class CellBorderPanel extends JPanel {

  /**
   * Read on every paint for the four active flags and the colour scheme, so changes there show on
   * the next repaint.
   */
  final ChartPanel chart;

  private static final String errorTag = decode(39, toChars(""));

  private CellBorderPanel(ChartPanel parent) {
    super();

    chart = parent;

    // One listener instance handles both click and motion events, so both kinds of event reach the
    // same chart.
    SegmentCrossListener segCrossLsnr = new SegmentCrossListener(parent);
    addMouseListener(segCrossLsnr);
    addMouseMotionListener(segCrossLsnr);

    boolean tip = Platform.isWindows();
    // LineBorder's third argument turns on rounded corners, which happens here only on Windows.
    setBorder(new LineBorder(ChartPanel.BORDER_COLOR, 1, tip));
  }

  @Override
  public void paintComponent(Graphics g) {
    // Labels are drawn after the cross, and the diagonals last, so an inactive quadrant's stroke
    // lies over its label.
    drawCross(g);
    drawLabels(g);
    drawEdges(g);

  }
  private void applyFont(Graphics g) {
    Font f = g.getFont();
    String fName = f.getName();
    // Keeps the current font family but switches to plain 8-point so the labels fit their 9-pixel
    // cells.
    Font match = new Font(fName, Font.PLAIN, 8);
    if (match != null)
      g.setFont(match);
    else
      Application.printLine(errorTag);
  }
  /**
   * Each inactive quadrant gets a line from its upper-right to its lower-left corner. For example,
   * the top-left line runs from (9,1) to (1,9) on Windows and from (8,1) to (1,8) elsewhere.
   */
  private void drawEdges(Graphics g) {
    g.setColor(ChartPanel.DISABLED_COLOR);
    int leg2;
    if (!chart.topLeftActive) {
      int leg1a;
      int leg1b;
      if (Platform.isWindows()) {
        leg1a = 9;
        leg1b = 9;
      }
      else {
        leg1a = 8;
        leg1b = 8;
      }
      g.drawLine(leg1a, 1, 1, leg1b);
    }

    if (!chart.topRightActive) {
      int leg2y;
      if (Platform.isWindows())
        leg2y = 9;
      else
        leg2y = 8;
      g.drawLine(18, 1, 10, leg2y);
    }

    // The bottom-right diagonal uses the same endpoints on every platform.
    if (!chart.bottomRightActive)
      g.drawLine(18, 10, 10, 18);

    if (!chart.bottomLeftActive) {
      if (Platform.isWindows())
        leg2 = 9;
      else
        leg2 = 8;
      g.drawLine(leg2, 10, 1, 18);
    }

  }

  private void drawLabels(Graphics g) {
    applyFont(g);

    // Baselines at y 8 and 17 place the text in the upper and lower cells, and x 2 and 11 place it
    // in the left and right cells.
    int x = 2, y = 8;
    g.setColor(chart.colorScheme.getTopLeftColor());
    g.drawString("", x, y);

    x = 11; y = 8;
    g.setColor(chart.colorScheme.getTopRightColor());
    g.drawString("", x, y);

    x = 2; y = 17;
    g.setColor(chart.colorScheme.getBottomLeftColor());
    g.drawString("", x, y);

    x = 11; y = 17;
    g.setColor(chart.colorScheme.getBottomRightColor());
    g.drawString("", x, y);
  }

  private void drawCross(Graphics g) {
    g.setColor(ChartPanel.BORDER_COLOR);
    // The lines at x 9 and y 9 run from 0 to 18 and leave four quadrants of pixels 0–8 and 10–18.
    g.drawLine(9, 0, 9, 18);
    g.drawLine(0, 9, 18, 9);

  }

  CellBorderPanel(ChartPanel parent, AccessMarker marker) {
    this(parent);
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x63;
    }
    return chars;
  }

  /**
   * XORs each char in place with seed XOR a mask picked by position modulo 7, then interns the
   * result. Position 7 reuses the mask of position 0.
   */
  private static String decode(int seed, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 124;
          break;
        case 1:
          mask = 36;
          break;
        case 2:
          mask = 77;
          break;
        case 3:
          mask = 48;
          break;
        case 4:
          mask = 101;
          break;
        case 5:
          mask = 82;
          break;
        default:
          mask = 99;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
