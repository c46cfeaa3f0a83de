/*
 * Action listener that flips the color scheme's enabled flag, stores the scheme back in the
 * owner's settings and repaints the canvas.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleListener implements ActionListener 
{

	final AlignmentView2 owner;

	ToggleListener(AlignmentView2 owner)
	{
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		ColorScheme colorScheme = owner.settings.getColorScheme();
		if ( colorScheme.isEnabled() )
			colorScheme.setEnabled(false);
		else
			colorScheme.setEnabled(true);
		// The scheme is written back after flipping so the settings register the change.
		owner.settings.setColorScheme(colorScheme);
		owner.canvas.repaint();
	}
}
