/*
 * Listens to scroll bars: when a bar of the panel's alignment scroll pane settles, it brings the
 * overview into line; an event from any other bar only repaints the alignment view.
 */
package seq;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/** Keeps the overview of an AlignmentPanel in step with its scrolled alignment view. */
class ScrollSyncListener implements AdjustmentListener {
    final AlignmentPanel owner;

    ScrollSyncListener(AlignmentPanel owner) {
        this.owner = owner;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e) {
        // Events during a drag are ignored, and so is everything until both scroll panes exist.
        if (e.getValueIsAdjusting() || owner.alignmentScroll == null || owner.overviewScroll == null)
            return;
        if (e.getSource() == owner.alignmentScroll.getHorizontalScrollBar()
                || e.getSource() == owner.alignmentScroll.getVerticalScrollBar())
            owner.syncOverview();
        else
            owner.alignmentScroll.repaint();
    }
}
