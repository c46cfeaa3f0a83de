package seq;

import java.awt.Rectangle;

import javax.swing.JPanel;

/*
 * shows a panel: makes it visible, lays it out and scrolls it into view
 */
class PanelRunnable implements Runnable
{

    final TraceViewNavigationTest test;
    final JPanel panel;

    PanelRunnable(TraceViewNavigationTest test, JPanel panel) {
        this.test = test;
        this.panel = panel;
    }

    @Override
    public void run() {
        panel.setVisible(true);
        panel.validate();
        panel.scrollRectToVisible(new Rectangle(panel.getSize()));
    }
}
