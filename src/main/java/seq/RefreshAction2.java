/*
 * A single shared action that refreshes the platform when fired and hands any failure, errors
 * included, to the application's error handler.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class RefreshAction2 extends AppAction {
	
	private static RefreshAction2 instance = new RefreshAction2();

	private RefreshAction2() {
		super(ActionIds.REFRESH);
	}
  
	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
  		Platform.refresh();
  	} catch (Throwable e) {
  		AlignIRApp.handleError(e);
  	}
	}

	static public RefreshAction2 getInstance() {
		return instance;
	}
}
