package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/** Before the selection submenu of the MainMenuBar opens, its radio items are set from the settings. */
class SelectionMenuListener implements MenuListener {
    final MainMenuBar owner;

    SelectionMenuListener(MainMenuBar owner) {
        this.owner = owner;
    }

    @Override
    public void menuSelected(MenuEvent e) {
        owner.updateSelectionItems();
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }
}
