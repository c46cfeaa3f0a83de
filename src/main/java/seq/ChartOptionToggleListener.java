/*
 * Flips the shadow-border chart option between modes 0 and 1 on each action, writes it back to the
 * app settings, then repaints the owning view's canvas.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ChartOptionToggleListener implements ActionListener {
    final AlignmentView2 owner;

    ChartOptionToggleListener(AlignmentView2 alignmentImpl) {
        owner = alignmentImpl;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        ChartOptions chartOptions = seq.app.AlignIRApp.getSettings().getShadowBorder();
        int mode = chartOptions.getMode();
        // Any mode other than 0 or 1 stays as it is, but is still saved and repainted.
        if (mode == 1) {
            chartOptions.setMode(0);
        } else if (mode == 0) {
            chartOptions.setMode(1);
        }
        seq.app.AlignIRApp.getSettings().setShadowBorder(chartOptions);
        owner.canvas.repaint();
    }
}
