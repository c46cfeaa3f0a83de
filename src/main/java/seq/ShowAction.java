package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ShowAction extends BaseAction {

	private static int mode;
	private static String label;
	private final static ShowAction instance;

	static {

		mode = 3;
		label = ActionIds.SHOW_ACTION;
		instance = new ShowAction();
	}

	private ShowAction() {

		super(label);
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		try {

			AbstractDataPanel editor = AlignIRApp.getApp()
					.getActivePanel();

			if (editor == null || !editor.isIndex(1))
				return;

			AlignmentView2 grid = (AlignmentView2) editor;
			int rowindex = grid.getCurrentRow();

			grid.setDimension(rowindex, mode);
			grid.apply();
			
		} catch (Throwable ex) {

			AlignIRApp.reportError(ex);
			return;
		}
	}
	
	public static ShowAction getInstance(){
		
		return instance;
	}

}
