package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import seq.app.AlignIRApp;
import seq.viewlisteners.ViewMouseAdapter;

class PopupMouseHandler extends ViewMouseAdapter
{
  private AlignmentView2 view;

  public PopupMouseHandler(AlignmentView2 view, JPanel panel)
  {
    this.view = view;
    this.panel = panel;
  }

  /**
   * Forwards presses that are not popup triggers to the view.
   */
  @Override
  protected void onPressed(MouseEvent e, boolean ctrlDown)
  {
    if (!e.isPopupTrigger())
      view.handlePress(pressY2, overDraggable,overSelection);
  }

  /**
   * Handled exactly the same as a normal press.
   */
  @Override
  protected void onShiftPressed(MouseEvent e)
  {
    onPressed(e, false);
  }

  /**
   * Releases at the selected position. If the release happens on a
   * SequenceLabelPanel, the view is told about the pressed and the
   * released position.
   */
  @Override
  protected void onReleased(MouseEvent e, Component label)
  {
    if (pressY2 == -1)
      return; // no press. A popup trigger was launched.

    if (label instanceof SequenceLabelPanel)
      view.handleRelease(pressY2, e.getY());
    else
      return;
  }

  @Override
  public void mouseDragged(MouseEvent e)
  {
    handleDrag(e);
    if (!isDragging())
      dragging2 = true;
  }

  @Override
  protected void showPopup(Component label, Point point, boolean newGroupSelected)
  {
    // context menu
    int type = AlignIRApp.getPreferences().getContextMenuType();
    if (type == 0)
      return;

    setActive(true);

    // use the current alignment from view
    JPopupMenu menu = null;
    if (type == 1)
    {
      // full context menu
      Sequence seq = AlignIRApp.getSelectionModel().getCurrentSequence();
      Sequence alignment = view.getAlignment();
      menu = new ContextMenu(seq, (Sequence2) alignment);
    }
    else
    {
      // alignmentview context menu only
      Sequence alignment = view.getAlignment();
      menu = new ContextMenu((Sequence2) alignment);
    }

    menu.show(label, point.x, point.y);
  }

  @Override
  protected boolean isDragArea(Component label)
  {
    if(label instanceof RowLabelPanel)
      return true;
    
    return false;
  }

  @Override
  protected boolean isSelectArea(Component label)
  {
    if(label instanceof AnnotationLabelPanel)
      return true;
    
    return false;
  }

}
