/*
 * Handles mouse input on a sequence panel, leaving hit-testing, position lookup and tooltips to
 * the host panel. A plain button-1 drag that is not already dragging scrolls the active view when
 * the pointer is below or above it, then moves the anchor to the pointer's position. The popup is
 * either a feature menu or a position menu built from the press point.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import seq.app.AlignIRApp;

// mouse handler for selecting positions in a sequence panel
public class SelectionMouseHandler extends AlignmentMouseHandler
{
  public SelectionMouseHandler(SequencePanel s)
  {
    super(s);
  }

  @Override
  Object objectAt(Point aPoint)
  {
    return host.getObjectAt(aPoint);
  }

  @Override
  int positionAt(int x, int y)
  {
    return host.getClampedPositionAt(x, y);
  }

  @Override
  public void mouseMoved(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();

    
    host.updateToolTip(x, y, isActive());
  }

  /**
   * Ensure scrolling keeps cursor at anchor
   */
  @Override
  public void mouseDragged(MouseEvent e)
  {
    // temporarily scroll if at the cusp of the viewable area
    int marker[] = SequenceViewPanel2.getMarker();
    handleDrag(e);
    // Only button 1 with no other modifiers qualifies, and only when not already dragging or
    // active.
    if ( !isDragging() && !isWithin(e, 6) && e.getModifiers() == MouseEvent.BUTTON1_MASK && !isActive())
    {
      dragging2 = true;
      int x = e.getX();
      int y = e.getY();

      int p = positionAt(x, y);
      boolean skipAbove = false;
      if (host.isBelowView(y))
      {
        ((SequenceViewPanel2) AlignIRApp.getActivePanel()).advance();
        // Without a marker, scrolling down in this event suppresses the upward scroll check.
        skipAbove = marker == null;
      }
      if (!skipAbove && host.isAboveView(y))
      {
        ((SequenceViewPanel2) AlignIRApp.getActivePanel()).rewind();
      }
      moveAnchor(p);
    }
  }

  @Override
  JPopupMenu buildPopup(Component c)
  {
    int marker[] = SequenceViewPanel2.getMarker();
    ObjectContextMenu m;
    if (host.getSelectedFeature() != null)
    {
      m = new ToolbarBuilder2(this, host.getSelectedFeature());
      // When a marker exists, the feature menu is discarded and the position menu is returned
      // instead.
      if (marker == null)
        return m;
    }

    int pos = positionAt(pressX2, pressY2);
    m = new ObjectContextMenu(host.getSequence(), c, pos);
    return m;
  }

}
