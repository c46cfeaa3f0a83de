package seq;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/**
 * Base of the application's menu bar: a menu item is attached to its action, which from then on knows the item
 * it is shown by; the item takes the action's shortcut.
 */
public class BaseMenuBar extends JMenuBar {

    protected void attachAction(JMenuItem mi, AppAction action) {
        action.menuItem = mi;
        mi.setAccelerator(action.getKeyStroke());
    }
}
