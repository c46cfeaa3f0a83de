/*
 * Collects the Sequence2 entries from the project's current selection, keeping their selection
 * order, and opens them as the rows of a new SequenceTable2 frame, which is added to the desktop
 * and made active. Any error goes to the app's error handler.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;

/** Opens a table of the sequences (view kind 5) of the selected groups. */
public class ProjectViewAction extends BaseAction {
	private static ProjectViewAction instance = new ProjectViewAction();

	private ProjectViewAction() {
		super(ActionIds.PROJECT_VIEW);
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			ItemList selection = AlignIRApp.getProject().getSelection();
			Vector groups = new Vector();
			for (int i = 0; i < selection.size(); i++) {
				// Other kinds of selected items are skipped, so a selection holding no Sequence2
				// opens no table.
				if (selection.get(i) instanceof Sequence2)
					groups.add(selection.get(i));
			}
			if (groups.isEmpty())
				return;
			Sequence2[] rows = new Sequence2[groups.size()];
			groups.copyInto(rows);
			SequenceTable2 view = new SequenceTable2(rows);
			AlignIRApp.getDesktop().addFrame(view);
			AlignIRApp.getDesktop().setActiveFrame(view);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	public static ProjectViewAction getInstance() {
		return instance;
	}
}
