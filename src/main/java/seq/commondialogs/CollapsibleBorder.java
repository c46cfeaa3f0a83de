/*
 * Paints an etched frame whose top edge runs through a header strip holding the arrow button and
 * the title, and reports insets that leave room for that header. The arrow is not a child of the
 * container: it is stamped through a CellRendererPane. The container's mouse listener turns clicks
 * inside the last painted arrow rectangle into doClick on the button, so paintBorder must run
 * before any click is recognised.
 */
package seq.commondialogs;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.CellRendererPane;
import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.plaf.basic.BasicArrowButton;

/**
 * A titled border whose title is led by an arrow button: a click on the arrow clicks the button, which shows or
 * hides the content of the panel.
 */
public class CollapsibleBorder extends AbstractBorder {

  private static final int GAP = 4;
  private static final int LEFT = 8;

  private final BasicArrowButton toggle;
  private final String title;
  private final Border line = new EtchedBorder();
  private final CellRendererPane rendererPane = new CellRendererPane();
  /**
   * Where the arrow was painted last; it stays empty until the first paint, so a click before then
   * does nothing.
   */
  private final Rectangle toggleBounds = new Rectangle();

  public CollapsibleBorder(BasicArrowButton toggle, JComponent container, String title) {
    this.toggle = toggle;
    this.title = title;
    container.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        if (toggleBounds.contains(e.getPoint()))
          CollapsibleBorder.this.toggle.doClick();
      }
    });
  }

  /** Points the arrow down while the content is shown, to the right while it is hidden. */
  public void setExpanded(boolean expanded) {
    toggle.setDirection(expanded ? BasicArrowButton.SOUTH : BasicArrowButton.EAST);
  }

  @Override
  public Insets getBorderInsets(Component c, Insets insets) {
    // The top inset is the header height plus 2, so content clears the arrow and title: for an
    // arrow 16 high and a font 15 high, the top is 18.
    insets.set(headHeight(c) + 2, 6, 6, 6);
    return insets;
  }

  @Override
  public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
    int head = headHeight(c);
    // The etched line starts at the header's middle, so the header strip sits across the frame's
    // top edge.
    int lineY = y + head / 2;
    line.paintBorder(c, g, x, lineY, width, height - (lineY - y));
    Dimension b = toggle.getPreferredSize();
    Font font = titleFont(c);
    FontMetrics fm = c.getFontMetrics(font);
    int text = title == null || title.length() == 0 ? 0 : fm.stringWidth(title) + GAP;
    g.setColor(c.getBackground());
    // The background fill blanks the line behind the arrow and title, padded by GAP on each side:
    // with an arrow 16 wide and a title 40 wide, text is 44 and the fill runs 68 wide from x+4.
    g.fillRect(x + LEFT - GAP, y, b.width + text + 2 * GAP, head);
    toggleBounds.setBounds(x + LEFT, y + (head - b.height) / 2, b.width, b.height);
    rendererPane.paintComponent(g, toggle, (java.awt.Container) c, toggleBounds);
    if (text > 0) {
      Color color = UIManager.getColor("TitledBorder.titleColor");
      g.setColor(color != null ? color : c.getForeground());
      g.setFont(font);
      // The baseline centres the font's height within the header.
      g.drawString(title, x + LEFT + b.width + GAP, y + (head - fm.getHeight()) / 2 + fm.getAscent());
    }
  }

  private int headHeight(Component c) {
    return Math.max(toggle.getPreferredSize().height, c.getFontMetrics(titleFont(c)).getHeight());
  }

  private static Font titleFont(Component c) {
    Font font = UIManager.getFont("TitledBorder.font");
    return font != null ? font : c.getFont();
  }
}
