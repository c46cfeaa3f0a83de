/*
 * Relays any action event to the owning MoveRowsPanel, calling its moveSelection with true.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetFlagActionListener 
	implements ActionListener
{
	final MoveRowsPanel owner;

	SetFlagActionListener(MoveRowsPanel inOwner)
	{
		owner = inOwner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.moveSelection(true);
	}
	

}
