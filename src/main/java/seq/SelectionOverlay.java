package seq;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;

import javax.swing.JPanel;

/**
 * SelectionOverlay draws a translucent selection box in a transparent layer (JPanel) over the
 * sequence canvas.
 */
class SelectionOverlay extends JPanel {

  private AlphaComposite composite;
  /**
   * Point denotes the absolute position to be drawn against
   */
  private Point origin = new Point(0, 0);
  /**
   * boolean for determining whether or not the selection box is drawn
   */
  private boolean selectionVisible = false;

  // when set, the box is moved by one more span
  private boolean shifted;

  // gives the width of the box
  private int boxWidth = 20;
  // gives the height of the box
  private int boxHeight = 10;

  // the span multiplied by base to offset the box
  private int span;

  // gives the top of the box
  private int headerHeight = 0;

  private int base;

  public SelectionOverlay() {
    super();
    this.setOpaque(false);
    composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.5f);
  }

  /**
   * The overlaid component needs to know where it is on the screen to orient the selection box
   * position.
   * 
   * @param p
   */
  public void setOrigin(Point p) {
    origin = p;
  }

  /**
   * Set the box geometry
   * 
   * @param span
   * @param base
   * @param head
   * @param boxWidth
   * @param boxHeight
   */
  public void setGeometry(int span, int base, int head, int boxWidth, int boxHeight) {
    this.boxWidth = boxWidth;
    this.boxHeight = boxHeight;
    this.span = span;
    headerHeight = head;
    this.base = base;

  }

  public void setSelectionVisible(boolean b) {
    selectionVisible = b;
  }

  public void setShifted(boolean b) {
    shifted = b;
  }

  @Override
  public void paintComponent(Graphics gra) {
    if (selectionVisible) {
      Graphics2D g2 = (Graphics2D) gra;
      g2.setComposite(composite);
      Stroke saveStroke = g2.getStroke();
      g2.setStroke(new BasicStroke(4));
      int pY = (int) origin.getX();
      int xpos = base * span;
      if (shifted) {
        xpos += span;
      }

      g2.drawRect(pY - xpos, headerHeight, boxWidth, boxHeight);
      g2.setStroke(saveStroke);
    }
  }
}
