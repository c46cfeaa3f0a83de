/*
 * Sets the owning dialog's selected flag on each checkbox action. The flag ends true only when the
 * checkbox is checked and SequenceFeature.isNotStrict() returns true; in every other case it ends
 * false.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

// copies the checkbox state into the dialog's selected flag
class OptionToggleListener implements ActionListener
{
final SelectionDialog2 owner;

	OptionToggleListener(SelectionDialog2 x)
{
    owner=x;

}

	@Override
	public void actionPerformed(ActionEvent arg)
{
boolean terminal=SequenceFeature.isNotStrict();

		if (owner.checkBox.isSelected())
{owner.selected=true;
if (terminal)return;
}
		// Reached when the box is unchecked, or when it is checked but isNotStrict() was false; in
		// that second case it undoes the true set above.
		owner.selected=false;
}

	OptionToggleListener(SelectionDialog2 x, AccessTag3 tag)
{
    this(x);
}
	
}
