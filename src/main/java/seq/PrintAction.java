/*
 * Prints the owning panel's document view when the action fires; nothing happens while the panel
 * has no document view, and a printer failure is logged instead of being passed on.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;

import seq.app.Application;

/** Prints the document (list mode) of a sequence view. */
class PrintAction implements ActionListener {

	final SequenceViewPanel owner;

	PrintAction(SequenceViewPanel owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		DocumentView document = owner.getDocumentView();
		if (document == null)
			return;
		try {
			document.print();
		} catch (PrinterException ex) {
			Application.logException(ex.getMessage(), ex);
		}
	}
}
