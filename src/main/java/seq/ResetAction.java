/*
 * Singleton action that runs beforeAction and then RecentFiles.clearAll, passing any failure to
 * AlignIRApp.reportError instead of throwing it.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ResetAction extends ActionCommand2 {

	/**
	 * Created eagerly when the class loads and returned by getInstance.
	 */
	private static ResetAction instance = new ResetAction();

	private ResetAction() {
		super(ActionIds.RESET);
	}

	@Override
	public void actionPerformed(final ActionEvent event) {
		beforeAction();
		resetAction(event);
	}

	protected void resetAction(final ActionEvent event) {
		try {
			RecentFiles rf = RecentFiles.getInstance();
			rf.clearAll();
		} catch (Throwable e) {
			AlignIRApp.reportError(e);
		}
	}

	public static ResetAction getInstance() {
		return instance;
	}

}
