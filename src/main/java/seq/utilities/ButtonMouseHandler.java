package seq.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;

/** Shows the border of a tool bar button while the pointer is over it. */
class ButtonMouseHandler extends MouseAdapter {

    final ActionToolBar toolBar;

    ButtonMouseHandler(ActionToolBar toolBar) {
        this.toolBar = toolBar;
    }

    @Override
    public void mouseEntered(MouseEvent e) {
        AbstractButton button = (AbstractButton) e.getSource();
        if (button.isEnabled())
            button.setBorderPainted(true);
    }

    @Override
    public void mouseExited(MouseEvent e) {
        ((AbstractButton) e.getSource()).setBorderPainted(false);
    }
}
