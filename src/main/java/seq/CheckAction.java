package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Checks the selected groups: the names of the items in each are made unique.
 * Tells whether the last check went through.
 */
public class CheckAction extends AppAction {

	private static final CheckAction instance = new CheckAction();

	private boolean done;

	private CheckAction() {
		super(ActionIds.CHECK_ITEMS);
	}

	public static CheckAction getInstance() {
		return instance;
	}

	/** True if the last check ran over a selection to its end. */
	public boolean isDone() {
		return done;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		done = false;
		try {
			shutdown();
			perform();
			Sequence2[] groups = AlignIRApp.getItemTree().getSelectedGroups();
			if (groups == null || groups.length == 0)
				return;
			for (int i = 0; i < groups.length; i++)
				groups[i].validateNames();
			done = true;
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
