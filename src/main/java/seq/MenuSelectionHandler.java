package seq;

import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * MenuListener owned by a MainMenuBar.
 * The selection occurs prior to menu display.
 */
class MenuSelectionHandler implements MenuListener {

    /** MainMenuBar owner */
    final MainMenuBar owner;

    /**
     * Constructs a MenuSelectionHandler with the specifed owner.
     *
     * @param owner MainMenuBar
     */
    MenuSelectionHandler(MainMenuBar owner) {
        super();
        this.owner = owner;
    }

    /**
     * Captures menu selected event.
     *
     * @param event MenuEvent
     */
    @Override
    public void menuSelected (MenuEvent event) {
       owner.updateMenus();
    }

    /**
     * Captures menu deselected event.
     *
     * @param event MenuEvent
     */
    @Override
    public void menuDeselected (MenuEvent event) {
    }

    /**
     * Captures menu cancelled event.
     *
     * @param event MenuEvent
     */
    @Override
    public void menuCanceled (MenuEvent event) {
    }
}
