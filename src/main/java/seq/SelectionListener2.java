package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The filter controls of an AlignOptionsPanel: the list is built again for the changed filter. */
class SelectionListener2 implements ActionListener {
	final AlignOptionsPanel owner;

	SelectionListener2(AlignOptionsPanel owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		owner.resetFields();
	}
}
