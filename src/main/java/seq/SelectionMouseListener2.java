/*
 * Turns clicks on a ResultCanvas into range selections. A click that is not a popup trigger takes
 * the first region hit, stores it as the canvas's selected NamedRegion and selects index positions
 * from its order; moves update the hover.
 */
package seq;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.Vector;

class SelectionMouseListener2 extends ClickDetector
{
  final ResultCanvas canvas;

  SelectionMouseListener2(ResultCanvas canvas)
  {
    this.canvas = canvas;
  }

  public void mouseClicked(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      return;
    }

    Point p = e.getPoint();
    Vector<Region> hitRegions = canvas.hitTest(p.x, p.y);

    if (hitRegions != null && hitRegions.size() > 0)
    {
      Region r = hitRegions.elementAt(0);
      canvas.selectedRegion = new NamedRegion(canvas, r);
      int start = canvas.selectedRegion.getOrder();
      // Example: order 40 with index 5 selects 40 through 44.
      int end = start + canvas.selectedRegion.getIndex() - 1;
      selectRange(start, end);
    }
  }

  private void selectRange(int start, int end)
  {
    // The old selection is cleared first, then end and the range from start to end are selected in
    // that order.
    canvas.selection.clear();
    canvas.selection.select(end, false);
    canvas.selection.select(start, end);
  }

  public void mouseMoved(MouseEvent e)
  {
    Point p = e.getPoint();
    canvas.updateHover(p.x, p.y);
  }
}
