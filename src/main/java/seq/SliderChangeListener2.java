/*
 * Applies the zoom spinner's value as the alignment window whenever it differs from the current
 * window, telling setWindow whether the window shrinks, then repaints the panel.
 */
package seq;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderChangeListener2 implements ChangeListener {
    final AlignmentPanel panel;

    private SliderChangeListener2(AlignmentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void stateChanged(ChangeEvent event) {
        int value = ((Integer) this.panel.zoomSpinner.getValue()).intValue();
        int current = this.panel.alignment.getWindow();
        // Equal values return without touching the alignment. With current 40, a new value of 30
        // passes decreasing true, while 50 passes false.
        if (value != current) {
            boolean decreasing = true;
            if (current < value) {
                decreasing = false;
            }

            this.panel.alignment.setWindow(value, decreasing);
            this.panel.repaint();
        }

    }

    /**
     * Package-visible entry to the private constructor, and the marker argument is ignored.
     */
    SliderChangeListener2(AlignmentPanel panel, ConstructorMarker tag) {
        this(panel);
    }
}
