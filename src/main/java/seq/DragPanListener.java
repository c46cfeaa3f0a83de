/*
 * Pans an alignment panel by dragging: a press records the start point, and each drag passes the
 * new and previous points to scrollByDelta, then keeps the new point as the reference for the next
 * drag.
 */
package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DragPanListener
    extends MouseAdapter
{
    private int lastY = -1;
    private int lastX = -1;
    final AlignmentPanel panel;
    
    private DragPanListener(AlignmentPanel plotPanel) {
        panel = plotPanel;
    }
    
    @Override
    public void mouseDragged(MouseEvent ev)   {
        int newX = ev.getX();
        int newY = ev.getY();
        panel.scrollByDelta(newX, newY, lastX, lastY);
        lastX = newX;
        lastY = newY;
    }

    @Override
    public void mousePressed(MouseEvent ev)  {
        lastX = ev.getX();
        lastY = ev.getY();
    }

    DragPanListener(AlignmentPanel plotPanel, ConstructorMarker marker) {
        this(plotPanel);
    }
}
