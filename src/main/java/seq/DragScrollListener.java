/*
 * Drives zoom scrolling from the alignment header. A release with no drag of its own centers the
 * view on the clicked fraction of the header width, while a drag scrolls by the moved distance as
 * a fraction of that width; every release repaints the grid and track panels.
 */
package seq;

import java.awt.event.MouseEvent;

class DragScrollListener extends ClickDetector 
{
  private int pressX3;
  final AlignmentView owner;
  private boolean dragging4 = false;

  DragScrollListener(AlignmentView owner)
  {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e)
  {
    super.mousePressed(e);
    pressX3 = e.getX();
  }

  public void mouseReleased(MouseEvent e)
  {
    super.mouseReleased(e);

    // Example: a release at x 300 on a 600-pixel header centers on 0.5.
    if (!dragging4)
    {
      int x = e.getX();
      float fraction = (float) x / owner.headerPanel.getWidth();
      owner.zoom.centerOn(fraction);
    }

    dragging4 = false;
    owner.gridView.repaint();
    owner.trackPanel.repaint();
  }

  public void mouseDragged(MouseEvent e)
  {
    handleDrag(e);
    if (!isDragging())
    {
      // scroll horizontally
      dragging4 = true;

      int x = e.getX();
      int dx = x - pressX3;
      // Resetting pressX3 makes each drag event scroll only by the distance since the previous
      // event.
      pressX3 = x;

      float fraction = (float) dx / owner.headerPanel.getWidth();
      owner.zoom.scrollBy(fraction);
    }
  }
}
