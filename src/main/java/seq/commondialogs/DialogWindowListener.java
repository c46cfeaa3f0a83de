package seq.commondialogs;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DialogWindowListener extends WindowAdapter {

	final NumberInputDialog owner;

	DialogWindowListener(NumberInputDialog owner_) {
		owner = owner_;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.blocked = true;
		owner.dispose();
	}

	@Override
	public void windowOpened(WindowEvent e) {
		owner.textField.requestFocus();
	}

}
