package seq;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ResizeListener
    extends ComponentAdapter
{
    final FeatureFlags2 panel;
    
    private ResizeListener(FeatureFlags2 panel) {
        this.panel = panel;
    }
    
    @Override
    public void componentResized(ComponentEvent ev) {
        if(panel.initializing) {
            int watermark = panel.getWidth();
            panel.controls.setAvailableWidth(watermark);
            panel.pageBar.refresh();
        }
    }

    ResizeListener(FeatureFlags2 panel, FlagsAccessTag marker) {
        this(panel);
    }
}
