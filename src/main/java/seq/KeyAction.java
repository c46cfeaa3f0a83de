package seq;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.app.AlignIRApp;

/**
 * Moves the gap at the caret of the current sequence a number of columns: to
 * the right for a positive count, to the left for a negative one. The caret
 * follows the gap.
 */
public class KeyAction extends AbstractAction {

	private int count = 1;

	public static KeyAction create() {
		return new KeyAction();
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (!AlignIRApp.hasProject() || !AlignIRApp.getProject().hasCurrentSequence())
			return;
		Sequence s = AlignIRApp.getProject().getCurrentSequence();
		int from = s.getPosition();
		if (!s.isGap(from))
			return;
		int to = Math.max(0, Math.min(s.getLength() - 1, from + count));
		s.removeCell(from);
		s.insertGap(to);
		s.setPosition(to);
	}
}
