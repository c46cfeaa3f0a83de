package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Before the font submenu of the MainMenuBar opens, its radio items are set from the settings. */
class FontMenuListener implements MenuListener {
    final MainMenuBar owner;

    FontMenuListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        owner.updateFontItems();
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }
}
