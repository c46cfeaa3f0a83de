package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Moves the selected items of the project into the clipboard folder of the item tree. */
public class CutAction extends AppAction {

	private static final CutAction instance = new CutAction();

	private CutAction() {
		super(ActionIds.CUT);
	}

	public static CutAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			shutdown();
			perform();
			if (!AlignIRApp.hasProject())
				return;
			ItemList selection = AlignIRApp.getProject().getSelection().snapshot();
			if (selection.count() == 0)
				return;
			AlignIRApp.getItemTree().pasteItems(selection);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
