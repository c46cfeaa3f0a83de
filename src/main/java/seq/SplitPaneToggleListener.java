/*
 * Reacts to the lock checkbox. When its state differs from the alignment's optimized flag, the
 * listener copies the state across and resyncs the overview. It then moves the split pane divider
 * so the overview's preferred height and scrollbar fit. Afterwards the canvas is repainted. At
 * maximum scale the grid is also switched on, cell sizes are updated, and the panel is
 * revalidated.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SplitPaneToggleListener implements ActionListener {
    final AlignmentPanel panel;

    private SplitPaneToggleListener(AlignmentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        int[] sentinel = AlignmentPanel.getSentinelArray();
        boolean locked = this.panel.lockCheckBox.isSelected();
        // If the state already matches, the method returns, so repeated events leave the layout
        // untouched.
        if (locked == this.panel.alignment.isOptimized()) {
            return;
        }

        this.panel.alignment.setOptimized(locked);
        this.panel.syncOverview();
        int overviewHeight = this.panel.canvas.getPreferredSize().height + this.panel.overviewScroll.getHorizontalScrollBar().getHeight();
        int minGap = 50;
        this.panel.splitPane.getDividerLocation();
        int bottomHeight = this.panel.splitPane.getBottomComponent().getMinimumSize().height;
        if (locked) {
            // Target location: maximum divider location minus the overview height, plus the bottom
            // minimum height, minus the divider size. For example, 600 - 150 + 20 - 5 gives 465.
            int location = this.panel.splitPane.getMaximumDividerLocation() - overviewHeight + bottomHeight - this.panel.splitPane.getDividerSize();
            // The target is applied only when it lies more than 50 pixels beyond the minimum
            // divider location.
            if (location > this.panel.splitPane.getMinimumDividerLocation() + minGap) {
                this.panel.splitPane.setDividerLocation(location);
            }
        }

        if (!locked || sentinel == null) {
            int location = this.panel.splitPane.getMaximumDividerLocation() - overviewHeight + bottomHeight - this.panel.splitPane.getDividerSize();
            // When unlocking, the target is used only if it is more than two line heights short of
            // the maximum location.
            if (location < this.panel.splitPane.getMaximumDividerLocation() - this.panel.getLineHeight() * 2) {
                this.panel.splitPane.setDividerLocation(location);
            }
        }

        this.panel.canvas.repaint();
        // The grid is turned on only when the panel sits exactly at its maximum scale.
        if (this.panel.scale == this.panel.maxScale) {
            this.panel.showGrid = true;
            this.panel.updateCellSizes();
            this.panel.revalidate();
            this.panel.repaint();
        }
    }

    /**
     * Package-visible entry to the private constructor, and the marker argument is ignored.
     */
    SplitPaneToggleListener(AlignmentPanel panel, ConstructorMarker tag) {
        this(panel);
    }
}
