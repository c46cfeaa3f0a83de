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
    return s.getItemAt(aPoint);
  }

  @Override
  int positionAt(int x, int y)
  {
    return s.getClampedPositionAt(x, y);
  }

  @Override
  public void mouseMoved(MouseEvent e)
  {
    int x = e.getX();
    int y = e.getY();

    
    s.updateToolTip(x, y, isLocked());
  }

  /**
   * Ensure scrolling keeps cursor at anchor
   */
  @Override
  public void mouseDragged(MouseEvent e)
  {
    // temporarily scroll if at the cusp of the viewable area
    int marker[] = SequenceViewPanel.getMarker();
    trackEvent(e);
    if ( !isSuspended() && !hasModifiers(e, 6) && e.getModifiers() == MouseEvent.BUTTON1_MASK && !isLocked())
    {
      dragging = true;
      int x = e.getX();
      int y = e.getY();

      int p = positionAt(x, y);
      boolean skipAbove = false;
      if (s.isBelowView(y))
      {
        ((SequenceViewPanel) AlignIRApp.getMainFrame().getActivePanel()).advance();
        skipAbove = marker == null;
      }
      if (!skipAbove && s.isAboveView(y))
      {
        ((SequenceViewPanel) AlignIRApp.getMainFrame().getActivePanel()).rewind();
      }
      moveAnchor(p);
    }
  }

  @Override
  JPopupMenu buildPopup(Component c)
  {
    int marker[] = SequenceViewPanel.getMarker();
    ObjectContextMenu m;
    if (s.getSelectedFeature() != null)
    {
      m = new ToolbarBuilder2(this, s.getSelectedFeature());
      if (marker == null)
        return m;
    }

    int pos = positionAt(popupX, popupY);
    m = new ObjectContextMenu(s.getSequence(), c, pos);
    return m;
  }

}
