/*
 * Handles mouse input on an AlignmentView ruler. Single clicks select a position in the owner's
 * alignable along with the sequence under the pointer, drags not claimed by the base adapter
 * scroll the zoom by pixels, moves update the tooltip, and popups show the grid view's menu only
 * over a SequencePanel2.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import seq.viewlisteners.ViewMouseAdapter;

class RulerMouseListener extends ViewMouseAdapter
{
  final AlignmentView owner;
  private int lastX;

  RulerMouseListener(AlignmentView owner)
  {
    this.owner = owner;
  }

  public void mousePressed(MouseEvent e)
  {
    // The press point seeds lastX, so the first drag measures from where the press happened.
    lastX = e.getX();
    super.mousePressed(e);
  }

  public void mouseClicked(MouseEvent e)
  {
    boolean singleClick = e.getClickCount() == 1;
    if (singleClick)
    {
      handleClick(e);
    }
  }

  public void handleClick(MouseEvent e)
  {
    Sequence2 alignment = owner.getOwner().getAlignable();

    int eventX = e.getX();

    int position = owner.zoom.positionToPixel(eventX);

    Sequence hitSequence = owner.sequenceAt(eventX, e.getY());

    owner.selectSequence(alignment, position, hitSequence);
  }

  protected void showPopup(Component view, Point p, boolean isShiftDown)
  {
    if (view instanceof SequencePanel2)
    {
      owner.gridView.showMenu(view, p.x, p.y);
    }
  }

  public void mouseMoved(MouseEvent e)
  {
    owner.updateTooltip(e.getX(), e.getY());
  }

  public void mouseDragged(MouseEvent e)
  {
    handleDrag(e);
    if (!isDragging())
    {
      int x = e.getX();
      // dx is last minus current, so dragging right by 15 pixels scrolls by -15; lastX is then
      // reset so each event counts only its own movement.
      int dx = lastX - x;
      lastX = x;
      owner.zoom.scrollByPixels(dx);
    }
  }
}
