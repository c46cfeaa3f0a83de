/*
 * On each resize of its view, fixes the split pane's resize weight at zero, re-adjusts the divider
 * once the content panel has a positive width, then updates the layout; the marker constructor
 * argument is ignored.
 */
package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class SplitPaneResizeAdapter extends ComponentAdapter {

    final AlignmentView2 owner;

    private SplitPaneResizeAdapter(AlignmentView2 owner) {
        this.owner = owner;
    }

    @Override
    public void componentResized(ComponentEvent e) {
        if (owner.splitPane != null) {
            owner.splitPane.setResizeWeight(0.0);
        }
        if (owner.contentPanel != null && owner.contentPanel.getSize().width > 0) {
            owner.adjustDivider();
        }
        owner.updateLayout();
    }

    SplitPaneResizeAdapter(AlignmentView2 owner, AccessMarker access) {
        this(owner);
    }

}
