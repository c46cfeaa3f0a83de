/*
 * Forwards scrollbar adjustments to an alignment view. It sets the new top position, recomputes
 * the visible range, and refreshes the view only when it reports it is not up to date. Focus then
 * returns to the owning panel, but only while the view is the active one.
 */
package seq;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;

import seq.app.AlignIRApp;
import seq.app.Application;

public class ScrollListener2
    implements AdjustmentListener
{
    public ScrollListener2(AlignmentView2 scrollTarget, JPanel panel)
    {
        this.scrollTarget = scrollTarget;
        this.panel = panel;
    }

    @Override
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        // The start time is marked before any view work, so the whole scroll update falls after
        // it.
        Application.markStartTime();
        int newTop = e.getValue();

        scrollTarget.setScrollPosition(newTop);
        // This is called after setScrollPosition, so the range is recomputed from the new top
        // value.
        scrollTarget.updateVisibleRange();
        if(!scrollTarget.isUpToDate())
        {
            scrollTarget.refresh();
        }

        if(AlignIRApp.isActiveView(scrollTarget))
        {
            panel.requestFocusInWindow();
        }
    }

    private AlignmentView2 scrollTarget;
    private JPanel panel;

}
