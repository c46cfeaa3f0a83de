/*
 * Adapts AlignmentMouseHandler to a ResidueBarPanel. Hit tests return the feature under the point
 * or else the model's sequence, positions come from the panel's pixel-to-index mapping, moves
 * update the tooltip, and qualifying left-button drags move the selection end.
 */
package seq;

import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

public class ViewMouseHandler 
  extends AlignmentMouseHandler
{
  private ResidueBarPanel view;
  
  public ViewMouseHandler(ResidueBarPanel view)
  {
    super(view.getModel());
    
    this.view = view;
  }
  
  Object objectAt(Point p)
  {
    SequenceFeature hit = view.itemAt(p);
    // Falling back to the sequence lets a press away from every feature still reach clickSelect.
    return hit != null ? hit : host.getSequence();
  }
  
  public void mouseMoved(MouseEvent e)
  {
    int x = e.getX(), y = e.getY();
    view.updateToolTip(x, y, this.isActive());
  }
  
  public void mouseDragged(MouseEvent e)
  {
    handleDrag(e);
    if (!isDragging())
    {
      // Drag selection needs isWithin(e, 6) to be false, modifiers equal to BUTTON1_MASK alone so
      // held keys block it, and the handler not active, as showPopup makes it.
      if (!isWithin(e, 6)
          && (e.getModifiers() == InputEvent.BUTTON1_MASK)
          && !isActive())
      {
        dragging2 = true;
        int pressX = e.getX();
        int pressY = e.getY();
        int position = positionAt(pressX, pressY);
        moveAnchor(position);
      }
    }
  }
  
  int positionAt(int pressX, int pressY)
  {
    return view.pixelToIndex(pressX);
  }
}
