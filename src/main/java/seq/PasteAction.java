package seq;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Pastes the text on the clipboard into the current sequence of the active alignment view: in place of the selected
 * residues, or at the caret when none is selected. Blanks and line breaks of the text are left out.
 */
public class PasteAction extends AppAction {

	private static final PasteAction instance = new PasteAction();

	private PasteAction() {
		super(ActionIds.PASTE);
	}

	public static PasteAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		try {
			AbstractDataPanel view = AlignIRApp.getActiveView();
			if (view == null || !view.isIndex(1))
				return;
			Sequence2 target = ((AlignmentView2) view).getCurrentSequence();
			if (target == null)
				return;
			Transferable contents = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
			if (target.isLocked() || contents == null || !contents.isDataFlavorSupported(DataFlavor.stringFlavor)) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			String text = ((String) contents.getTransferData(DataFlavor.stringFlavor)).replaceAll("\\s", "");
			if (text.length() == 0)
				return;
			int at = target.getCaret();
			if (target.hasSelection()) {
				at = target.getSelectionStart();
				target.deleteBases(at, target.getSelectionEnd());
				target.clearSelection();
			}
			if (at < 0 || at > target.getLength()) {
				Toolkit.getDefaultToolkit().beep();
				return;
			}
			target.insert(at, text);
			target.setCursor(at + text.length());
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		}
	}
}
