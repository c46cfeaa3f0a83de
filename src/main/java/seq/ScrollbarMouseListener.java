/*
 * Mouse listener for an AlignmentView track area. A single click selects the owner's alignable at
 * the value zoom.positionToPixel gives for the click x, a double click opens the slider details,
 * popups go to the track panel, and moves set the track tooltip from x.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import seq.viewlisteners.ViewMouseAdapter;

class ScrollbarMouseListener 
  extends ViewMouseAdapter
{
  final AlignmentView owner;
  
  ScrollbarMouseListener(AlignmentView owner)
  {
    this.owner = owner;
  }

  public void handleClick(MouseEvent e)
  {
    Sequence2 alignment = owner.getOwner().getAlignable();
    int x = e.getX();
    int centerX = owner.zoom.positionToPixel(x);
    owner.selectSequence(alignment, centerX, null);
  }

  public void mouseClicked(MouseEvent e)
  {
    boolean singleClick = e.getClickCount() == 1;
    if (singleClick)
    {
      handleClick(e);
    }
  }

  public void onDoubleClick(MouseEvent e)
  {
    // The count is checked again, so only a click count of exactly 2 opens the details.
    boolean isDoubleClick = e.getClickCount() == 2;

    if (isDoubleClick)
    {
      owner.slider.showDetails();
    }
  }
  
  protected void showPopup(Component view, Point p, boolean isShiftDown)
  {
    owner.trackPanel.showPopup(view, p.x, p.y);
  }

  public void mouseMoved(MouseEvent e)
  {
    owner.setTrackTooltip(e.getX());
  }
}
