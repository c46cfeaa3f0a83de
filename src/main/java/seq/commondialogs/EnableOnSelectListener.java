/*
 * Enables the owner's combo box only while its third check box is selected, and rechecks this on
 * each action event.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EnableOnSelectListener implements ActionListener
{
	final OptionsDialog3 owner;

	
	EnableOnSelectListener(OptionsDialog3 owner)
	{
		this.owner = owner;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		owner.comboBox.setEnabled(owner.thirdCheck.isSelected());
	}
}
