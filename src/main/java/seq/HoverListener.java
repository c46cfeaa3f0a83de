/*
 * On each mouse move, asks the owning SequenceHeader to refresh its tooltips.
 */
package seq;

import java.awt.event.MouseEvent;

import seq.viewlisteners.ViewMouseAdapter;

class HoverListener 
  extends ViewMouseAdapter
{
  final SequenceHeader owner;
  
  HoverListener(SequenceHeader owner)
  {
    this.owner = owner;
  }

  public void mouseMoved(MouseEvent e)
  {
    SequenceHeader.refreshTooltips(owner);
  }
}
