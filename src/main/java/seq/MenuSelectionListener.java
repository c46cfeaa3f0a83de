package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import seq.utilities.Platform;

/**
 * Uses internal data model to update menu items when a menu is selected. 
 */
class MenuSelectionListener implements MenuListener {

    /* Menu bar containing items being updated. */
    final MainMenuBar menu;

    /**
     * Begin using a menu bar.
     *
     * @param menu the menu bar to control and update
     */
    MenuSelectionListener(MainMenuBar menu) {
        this.menu = menu;
    }

    /**
     * Called whenever the menu is selected.
     * 
     * @param event data about the selected menu
     */
    @Override
    public void menuSelected(MenuEvent event) {

        // Update form view items.
        menu.rulerItem.setSelected(menu.app.isRulerVisible());
        menu.gridItem.setSelected(menu.app.isGridVisible());

        // On Windows, update text attribute submenus as well.
        if (Platform.isWindows()) {
            menu.updateFontItems();
            menu.updateSelectionItems();
            menu.updateModeItems();
        }
    }
    
    /**
     * Only needed to satisfy the <code>MenuListener</code> interface. Ignores cancellation of the menu.
     * 
     * @param event data about the canceled menu
     */
    @Override
    public void menuCanceled(MenuEvent event) {
        return;
    }
    
    /**
     * Only needed to satisfy the <code>MenuListener</code> interface. Ignores deselection of the menu.
     * 
     * @param event data about the deselected menu
     */
    @Override
    public void menuDeselected(MenuEvent event) {
        return;
    }
}
