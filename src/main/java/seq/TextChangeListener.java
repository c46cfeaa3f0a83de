/*
 * Refreshes the owning panel on text insertions and attribute changes; removals trigger no
 * refresh.
 */
package seq;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

class TextChangeListener implements DocumentListener {

	final PanelView owner;

	TextChangeListener(PanelView panel) {
		owner = panel;
	}

	@Override
	public void insertUpdate(DocumentEvent documentevent) {
		owner.refreshView();
	}

	@Override
	public void removeUpdate(DocumentEvent documentevent) {
	}

	@Override
	public void changedUpdate(DocumentEvent documentevent) {
		owner.refreshView();
	}
}
