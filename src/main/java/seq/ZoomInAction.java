package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Brings the selection of the active alignment view into sight: its first selected row is shown at the top. */
public class ZoomInAction extends AppAction {
	private static ZoomInAction instance = new ZoomInAction();

	private ZoomInAction() {
		super(ActionIds.ZOOM_IN);
		setEnabled(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AbstractDataPanel v = AlignIRApp.getActiveView();
			if (v == null || !v.isIndex(1))
				return;
			AlignmentView2 view = (AlignmentView2) v;
			Sequence[] selected = view.getSelectedSequences();
			if (selected.length == 0)
				return;
			int row = view.getSequences().indexOf(selected[0]);
			if (row < 0)
				return;
			view.setScrollPosition(row);
			view.refresh();
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}

	public static ZoomInAction getInstance() {
		return instance;
	}
}
