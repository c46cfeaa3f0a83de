/*
 * Mouse listener that answers each popup request by building a new ItemMenuBuilder for the
 * SelectionModel and showing it at the event point; double clicks are ignored.
 */
package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

import seq.viewlisteners.ViewMouseAdapter;

class ContextMenuListener
  extends ViewMouseAdapter
{
  final SelectionModel owner;
  
  private ContextMenuListener(SelectionModel owner)
  {
    this.owner = owner;
  }
  
  public void onDoubleClick(MouseEvent e)
  {
    // double clicks do nothing here
  }
  
  protected void showPopup(Component view, Point p, boolean isShiftDown)
  {
    ItemMenuBuilder menu = new ItemMenuBuilder(owner);
    menu.show(view, p.x, p.y);
  }
}
