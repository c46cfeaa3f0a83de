package seq;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/** Clicks on the item list of an AlignOptionsPanel: a click marks or unmarks the item clicked. */
class MouseHandler extends MouseAdapter {
	final AlignOptionsPanel owner;

	MouseHandler(AlignOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int index = owner.itemList.locationToIndex(e.getPoint());
		if (index >= 0 && owner.itemList.getCellBounds(index, index).contains(e.getPoint()))
			owner.resetSelectedItem();
	}
}
