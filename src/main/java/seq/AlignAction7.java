/*
 * A single shared Swing action that, when fired, checks whether the application's active panel
 * satisfies isIndex(1). If it does, it casts the panel to AlignmentView2, applies a mode at the
 * view's selection index with five iterations, and refreshes the view.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class AlignAction7 extends AppAction {
	
	private static int iterations = 5;

	private static String commandName = ActionIds.ALIGN_RELAX;
	
	private static AlignAction7 instance = new AlignAction7();
	
	private AlignAction7() {
		super(commandName);
		this.setEnabled(true);
	}
		
	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AlignIRApp app = AlignIRApp.getInstance();
			AbstractDataPanel panel = app.getActivePanel();
			if (panel != null) {
				if (panel.isIndex(1)) {
					// The cast depends on the isIndex(1) check; any ClassCastException it throws
					// is passed to handleError along with every other Throwable.
					AlignmentView2 view = (AlignmentView2)panel;
					int offset = view.getSelectionIndex();
					view.applyMode(offset, iterations);
					view.refresh();
				}
			}
		}
		catch (Throwable t) {
			AlignIRApp.handleError(t);
		}

	}

	/**
	 * Returns the instance.
	 * @return the shared instance
	 */
	public static AlignAction7 getInstance() {
		return instance;
	}
	
}
