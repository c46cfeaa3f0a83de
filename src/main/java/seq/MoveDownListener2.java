package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Moves the mapping row that holds the focus one place down. */
class MoveDownListener2 implements ActionListener {

	final MappingDialog owner;

	private MoveDownListener2(MappingDialog owner) {
		this.owner = owner;
	}

	MoveDownListener2(MappingDialog owner, AccessMarker marker) {
		this(owner);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		MoveUpListener.move(owner, 1);
	}
}
