package seq.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Ends the busy state when the busy timer runs out. */
class BusyTimerListener implements ActionListener {

	public void actionPerformed(ActionEvent e)
	{
		Application.clearBusyState();
	}
}
