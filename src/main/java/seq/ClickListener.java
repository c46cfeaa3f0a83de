package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A click on a component gives it the keyboard focus. */
class ClickListener extends MouseAdapter {

    @Override
    public void mousePressed(MouseEvent e) {
        e.getComponent().requestFocusInWindow();
    }
}
