/*
 * Mirrors mouse presses and hovering onto a ButtonModel: press and release set its pressed flag,
 * and enter and exit set its rollover flag. Clicks change nothing.
 */
package seq.utilities;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonModel;

class ButtonMouseListener extends MouseAdapter {

    final ToggleMenuPanel panel;
    private ButtonModel model;

    public ButtonMouseListener(ToggleMenuPanel panel, ButtonModel model)
    {
        super();
        this.panel = panel;
        this.model = model;
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
        model.setPressed(true);
    }

    public void mouseReleased(MouseEvent e)
    {
        model.setPressed(false);
    }

    public void mouseEntered(MouseEvent e)
    {
        model.setRollover(true);
    }

    public void mouseExited(MouseEvent e)
    {
        model.setRollover(false);
    }

}
