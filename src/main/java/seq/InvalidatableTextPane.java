package seq;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JTextPane;

/**
 * A text pane that can be crossed out and can stop tracking the viewport width.
 */
class InvalidatableTextPane extends JTextPane {
    boolean tracksViewportWidth = true;
    boolean valid = true;

    InvalidatableTextPane() {
        super();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        return tracksViewportWidth;
    }

    public void setTracksViewportWidth(boolean flag) {
        tracksViewportWidth = flag;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (!valid) {
            // cross out the pane
            g.setColor(Color.RED);
            g.drawLine(0, 0, getWidth(), getHeight());
            g.drawLine(getWidth(), 0, 0, getHeight());
        }
    }

    public void markInvalid() {
        valid = false;
    }
}
