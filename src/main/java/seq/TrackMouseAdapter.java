/*
 * Maps a mouse press on the graph to a column and aligns the track's sequence at that column. When
 * ChartModel returns state entries, x left of startX clamps to column 0 and x at or past endX
 * clamps to the last column. Otherwise the column comes from columnAt on the x offset from startX,
 * minus one.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

class TrackMouseAdapter extends MouseAdapter
{
  final GraphPanel owner;
  
  TrackMouseAdapter(GraphPanel paramGraphPanel)
  {
    this.owner = paramGraphPanel;
  }
  
  @Override
  public void mousePressed(MouseEvent paramMouseEvent)
  {StateEntry[] arrayOfStateEntry = ChartModel.getStateEntries();

    int i = paramMouseEvent.getX();

    int j;

    if ((i < this.owner.model.startX) && (arrayOfStateEntry != null))
    {
      j = 0;
    }
    else if ((i >= this.owner.model.endX) && (arrayOfStateEntry != null))
    {
      j = this.owner.model.columnCount - 1;
    }
    else {
      j = this.owner.model.columnAt(i - this.owner.model.startX) - 1;
    }
    Sequence localSequence = this.owner.model.getSequence();
    Sequence2 localSequence2;
    // An existing Sequence2 is used as is only when state entries are present; otherwise the app
    // converts the sequence to an aligned one.
    if (localSequence instanceof Sequence2) {
      localSequence2 = (Sequence2)localSequence;
      if (arrayOfStateEntry == null) {
        localSequence2 = AlignIRApp.getApp().toAlignedSequence(localSequence);
      }
    }
    else {
      localSequence2 = AlignIRApp.getApp().toAlignedSequence(localSequence);
    }

    // The first position is shifted by the sequence's offset, for example column 4 with offset 10
    // gives 14, while the second stays the raw column.
    AlignmentUtils.alignBlock(localSequence2, localSequence, j + localSequence.getOffset(), j);
  }
}
