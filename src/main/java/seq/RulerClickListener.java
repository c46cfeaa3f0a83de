/*
 * Ruler listener whose single clicks select the owner's alignable at the value
 * zoom.positionToPixel returns for the click x, with no hit sequence passed.
 */
package seq;

import java.awt.event.MouseEvent;

class RulerClickListener 
  extends RulerMouseListener 
{
  final AlignmentView owner;
  
  RulerClickListener(AlignmentView owner)
  {
    super(owner);
    this.owner = owner;
  }
  
  public void handleClick(MouseEvent e)
  {
    Sequence2 alignment = owner.getOwner().getAlignable();
    int x = e.getX();
    int centerX = owner.zoom.positionToPixel(x);
    owner.selectSequence(alignment, centerX, null);
  }
}
