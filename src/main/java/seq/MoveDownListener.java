/*
 * Each action event calls the owning MoveRowsPanel's moveSelection with false; the listener holds
 * no other state.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MoveDownListener 
	implements ActionListener
{
	final MoveRowsPanel owner;

	MoveDownListener(MoveRowsPanel inOwner)
	{
		owner = inOwner;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.moveSelection(false);
	}
}
