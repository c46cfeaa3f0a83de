/*
 * For each scroll change, marks the application start time, hands the new value to the
 * AlignmentView2, and notifies it. It then gives keyboard focus back to the panel.
 */
package seq;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JPanel;

import seq.app.Application;

public class ScrollListener implements AdjustmentListener {

	private AlignmentView2 owner;
	private JPanel panel;

	/** Creates a scrollBar listener */
    public ScrollListener(AlignmentView2 artparent, JPanel panel)
    {
	this.owner = artparent;
	this.panel = panel;
    }

	public void adjustmentValueChanged(final AdjustmentEvent evt) {
		Application.markStartTime();
		int v = evt.getValue();
		owner.setScrollPosition(v);

		owner.scrollChanged();
		panel.requestFocusInWindow();
	}
}
