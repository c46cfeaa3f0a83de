package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Before the Window menu of the MainMenuBar opens, it lists the open windows. */
class WindowMenuListener implements MenuListener {
    final MainMenuBar owner;

    WindowMenuListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        owner.updateWindowMenu();
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }
}
