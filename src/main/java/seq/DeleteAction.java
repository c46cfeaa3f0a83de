/*
 * A single shared instance, bound to the DELETE id, handles the action: desktop views matching the
 * selected groups close first, then each group is removed from the tree in turn, and any error
 * goes to the application's handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Deletes the selected groups from the item tree, closing the views that show them. */
public class DeleteAction extends AppAction {

	private static final DeleteAction instance = new DeleteAction();

	private DeleteAction() {
		super(ActionIds.DELETE);
	}

	public static DeleteAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			shutdown();
			perform();
			ItemTree tree = AlignIRApp.getItemTree();
			Sequence2[] groups = tree.getSelectedGroups();
			// A null or empty selection ends here, after shutdown and perform have already run.
			if (groups == null || groups.length == 0)
				return;
			AlignIRApp.getDesktop().closeMatching(groups);
			for (int i = 0; i < groups.length; i++)
				tree.deleteItem(groups[i], false);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
