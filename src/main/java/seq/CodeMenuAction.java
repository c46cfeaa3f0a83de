/*
 * Shows the actions of one menu of the main frame's menu bar as a popup under the toolbar
 * component that was pressed. The menu is the one whose text equals this action's text, found by a
 * depth-first search through the menu bar and its submenus.
 */
package seq;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import seq.app.AlignIRApp;

/**
 * A toolbar button that drops down, under itself, the items of the menu of
 * the main menu bar that bears its text.
 */
public class CodeMenuAction extends AppAction {

	private static final CodeMenuAction instance = new CodeMenuAction(ActionIds.CODE_MENU);

	protected CodeMenuAction(String id) {
		super(id);
	}

	public static CodeMenuAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			// Only a Component source can anchor the popup, so a null event or another kind of
			// source does nothing.
			if (e == null || !(e.getSource() instanceof Component))
				return;
			Component button = (Component) e.getSource();
			JFrame frame = AlignIRApp.getFrame();
			JMenu menu = frame == null ? null : findMenu(frame.getJMenuBar(), getText());
			if (menu == null)
				return;
			JPopupMenu popup = new JPopupMenu();
			for (int i = 0; i < menu.getItemCount(); i++) {
				JMenuItem item = menu.getItem(i);
				// A null entry in a JMenu stands for a separator; items without an Action are left
				// out of the popup.
				if (item == null)
					popup.addSeparator();
				else if (item.getAction() != null)
					popup.add(item.getAction());
			}
			// A y offset equal to the button's height puts the popup's top left at the button's
			// lower left corner.
			popup.show(button, 0, button.getHeight());
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	private static JMenu findMenu(JMenuBar bar, String text) {
		if (bar == null || text == null)
			return null;
		for (int i = 0; i < bar.getMenuCount(); i++) {
			// The first match in menu-bar order wins; if File and Edit both hold a submenu named
			// Code, the one under File is returned.
			JMenu found = findMenu(bar.getMenu(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	private static JMenu findMenu(JMenu menu, String text) {
		if (menu == null)
			return null;
		// The match is case-sensitive, and a menu whose text is null never matches.
		if (text.equals(menu.getText()))
			return menu;
		for (int i = 0; i < menu.getItemCount(); i++) {
			if (menu.getItem(i) instanceof JMenu) {
				JMenu found = findMenu((JMenu) menu.getItem(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
