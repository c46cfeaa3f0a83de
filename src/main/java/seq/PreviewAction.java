package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.ClipboardReader;

/**
 * Copies the sequence worked on in the active view to the clipboard: its selected residues, or all of them when none
 * are selected. The clipboard keeps the sequence's name and the range, for a paste as a new sequence. Enabled while
 * the active view shows a sequence.
 */
public class PreviewAction extends BaseAction {
	private static PreviewAction instance = new PreviewAction();

	private PreviewAction() {
		super(ActionIds.PREVIEW);
	}

	public static PreviewAction getInstance() {
		return instance;
	}

	@Override
	public boolean isEnabled() {
		return super.isEnabled() && AlignIRApp.hasActiveView() && AlignIRApp.getActiveView().getSequence() != null;
	}

	@Override
	protected void performAction(ActionEvent e) {
		try {
			AbstractDataPanel view = AlignIRApp.getActiveView();
			if (view == null || view.getSequence() == null)
				return;
			ItemList selected = view.getProject().getSelection();
			Sequence source = selected.isEmpty() ? view.getSequence() : selected.get(0);
			if (source.hasSelection())
				ClipboardReader.setSourceSelection(source.getString().substring(source.getSelectionStart(),
						source.getSelectionEnd() + 1), source.getName(), source.getSelectedPositions());
			else
				ClipboardReader.setSourceSelection(source.getString(), source.getName(), null);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
