package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Before the mode submenu of the MainMenuBar opens, its radio items are set from the settings. */
class ModeMenuListener implements MenuListener {
    final MainMenuBar owner;

    ModeMenuListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        owner.updateModeItems();
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }
}
