package seq;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** A double click on an entry of the match list of a ReplaceDialog confirms the dialog. */
class MatchListMouseListener extends MouseAdapter {

	final ReplaceDialog owner;

	MatchListMouseListener(ReplaceDialog owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2 && !owner.matchList.isSelectionEmpty())
			owner.focusHandler.actionPerformed(new ActionEvent(owner, ActionEvent.ACTION_PERFORMED, ""));
	}
}
