package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Clears the marks of the item tree: all its items are enabled again. */
public class ClearAction extends AppAction {

	private static final ClearAction instance = new ClearAction();

	private ClearAction() {
		super(ActionIds.CLEAR_ITEMS);
	}

	public static ClearAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AlignIRApp.getItemTree().clearAllItems();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
