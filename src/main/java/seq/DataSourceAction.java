package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Opens a file through the choice of the entries to read from it, as the Open action does. */
public class DataSourceAction extends AppAction {

	private static final DataSourceAction instance = new DataSourceAction();

	private DataSourceAction() {
		super(ActionIds.DATA_SOURCE);
	}

	public static DataSourceAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			FileOpenAction.getInstance3().actionPerformed(e);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
