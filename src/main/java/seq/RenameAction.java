/*
 * When the action fires, takes the single selected item and asks for a new name, with the current
 * one filled in. It checks the name against the ItemTree, then sets it and refreshes the views;
 * any Throwable goes to AlignIRApp.handleError.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;

/** Renames the selected item to a name the user types; a name another item has is refused. */
public class RenameAction extends BaseAction {
	private static RenameAction instance = new RenameAction();

	private RenameAction() {
		super(ActionIds.RENAME);
	}

	public static RenameAction getInstance() {
		return instance;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			// With no selection, or more than one item selected, nothing happens.
			if (selection == null || selection.size() != 1)
				return;
			Sequence item = selection.get(0);
			String name = JOptionPane.showInputDialog(AlignIRApp.getFrame(), ActionIds.getText(ActionIds.RENAME),
					item.getName());
			// Cancel, empty text or the same name end quietly.
			if (name == null || name.length() == 0 || name.equals(item.getName()))
				return;
			ItemTree tree = AlignIRApp.getItemTree();
			if (tree.findItem(name) != null || tree.findGroup(name) != null) {
				AlignIRApp.showWarning(name);
				return;
			}
			item.setName(name);
			AlignIRApp.refreshViews();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
