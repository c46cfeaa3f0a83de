/*
 * Forwards every action event to the options dialog's updateSecondaryVisibility, ignoring the
 * event's contents.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class DelegatingActionListener implements ActionListener {

	final AlignIROptionsDialog owner;

	DelegatingActionListener(AlignIROptionsDialog alignirdialog) {
		owner = alignirdialog;
	}

	@Override
	public void actionPerformed(ActionEvent actionevent) {
		owner.updateSecondaryVisibility();
	}
}
