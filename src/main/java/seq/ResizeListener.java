/*
 * While the panel's initializing flag is set, each resize passes the panel's current width to its
 * controls' setScroll and repaints the page bar; once the flag is cleared, resizes are ignored.
 */
package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener
    extends ComponentAdapter
{
    final SequenceViewPanel2 panel;
    
    private ResizeListener(SequenceViewPanel2 panel) {
        this.panel = panel;
    }
    
    @Override
    public void componentResized(ComponentEvent ev) {
        if(panel.initializing) {
            int watermark = panel.getWidth();
            panel.controls.setScroll(watermark);
            panel.pageBar.repaint();
        }
    }

    ResizeListener(SequenceViewPanel2 panel, FlagsAccessTag marker) {
        this(panel);
    }
}
