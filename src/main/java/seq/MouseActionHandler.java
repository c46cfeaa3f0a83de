package seq;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Opens the menus of a sequence view: the context menu on a popup click in the list, the column menu below the
 * toolbar button it is the action of.
 */
class MouseActionHandler extends MouseAdapter implements ActionListener {

	final SequenceViewPanel owner;

	MouseActionHandler(SequenceViewPanel owner, Object marker) {
		this.owner = owner;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.isPopupTrigger())
			owner.showContextMenu(e.getComponent(), e.getPoint());
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		mousePressed(e);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Component src = (Component) e.getSource();
		owner.showSecondaryMenu(src, new Point(0, src.getHeight()));
	}
}
