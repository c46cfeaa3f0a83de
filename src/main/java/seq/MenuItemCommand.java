package seq;

import javax.swing.MenuSelectionManager;

/** A command behind a menu item that is made and taken out of its menu at run time. */
public abstract class MenuItemCommand extends AppAction {

	public MenuItemCommand(String id) {
		super(id);
	}

	/** Closes the open menus before the command runs. */
	protected void dismissMenu() {
		MenuSelectionManager.defaultManager().clearSelectedPath();
	}

	/** Lets go of the menu item when the command is taken out of its menu. */
	public void release() {
		clearMenuItem();
	}
}
