/*
 * When the alignment panel grows, switches to the scale level returned by nextScaleLevel(1) if at
 * that level the window could show the whole content in at least one direction. The previous size
 * is kept between events to tell growth from shrinking.
 */
package seq;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class ZoomResizeListener
    extends ComponentAdapter
{
    private Dimension lastSize = null;
    final AlignmentPanel panel;
    
    private ZoomResizeListener(AlignmentPanel plotPanel) {
        this.panel = plotPanel;
    }
    
    @Override
    public void componentResized(ComponentEvent ev) {
        Dimension thisSize;
        Object o = ev.getSource();
        if(o instanceof AlignmentPanel) {
            AlignmentPanel map = (AlignmentPanel)o;
            thisSize = map.getSize();
            Dimension plotSize = panel.contentPanel.getPreferredSize();
            // The first event compares the size with itself, so isReduced is true and no zoom
            // happens on it.
            if(lastSize == null) {
                lastSize = thisSize;
            }
            double minimumWindowScale = panel.nextScaleLevel(1);
            int hScrollbarMax = panel.alignmentScroll.getHorizontalScrollBar().getPreferredSize().height;
            // The horizontal scrollbar's preferred height is used as the scrollbar thickness and
            // subtracted from both the width and the height, along with the canvas height for the
            // vertical space.
            double canvasHeight = thisSize.getHeight() - panel.canvas.getHeight() - hScrollbarMax; 
            double canvasWidth = thisSize.getWidth() - hScrollbarMax; 
            double contentHeight = plotSize.getHeight(); 
            // Dividing by the current scale turns the content size back into unscaled units, so it
            // can be compared with the window size divided by the candidate scale.
            double contentWidth = plotSize.getWidth() / panel.scale; 
            contentHeight /= panel.scale; 
            double watermarkX = canvasWidth / minimumWindowScale; 
            double watermarkY = canvasHeight / minimumWindowScale; 
            boolean isReduced = 
                lastSize.width >= thisSize.width && lastSize.height >= thisSize.height; 
            // Example: last 1000x800, new 1050x800 gives isReduced false because the width grew,
            // and isExpanded false because neither side is more than 10% smaller, so zooming is
            // allowed.
            boolean isExpanded = 
                    lastSize.width > (thisSize.width + (thisSize.width * 0.1)) || 
                    lastSize.height > (thisSize.height + (thisSize.height * 0.1)); 
            // zoom only when the window grew and did not shrink by more than 10% in a direction
            boolean shouldZoom = !isReduced && !isExpanded;
            boolean isConstrainedByH = watermarkX >= contentWidth;
            boolean isConstrainedByV = watermarkY >= contentHeight;
            // The fit test is checked only when the resize qualifies; otherwise the scale stays as
            // it is.
            if(shouldZoom && (isConstrainedByH || isConstrainedByV)) {
                double oldScale = panel.scale;
                panel.scale = minimumWindowScale;
                panel.applyScale(oldScale, true);
            }
            // Updated on every event from an AlignmentPanel, so each comparison uses the size just
            // before the current resize.
            lastSize = thisSize;
        }
    }

    ZoomResizeListener(AlignmentPanel plotPanel, ConstructorMarker marker) {
        this(plotPanel);
    }
}
