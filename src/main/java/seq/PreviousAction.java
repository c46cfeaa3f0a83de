package seq;

import java.awt.event.ActionEvent;

/**
 * The Backspace key of the sequence editor: removes the selected residues of the
 * current sequence, or the one before the caret when none is selected.
 */
public class PreviousAction extends AppAction {

	private static final PreviousAction instance = new PreviousAction();

	private PreviousAction() {
		super(ActionIds.DELETE_BACKWARD);
	}

	public static PreviousAction getInstance() {
		return instance;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		BackAction.delete(1);
	}
}
