/*
 * Routes each action event from an OptionsPanel6 control to the owner method that enables the
 * fields tied to that control, passing its current selected state.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** The radio buttons and check boxes of an OptionsPanel6 enable the fields that depend on them. */
class PanelActionListener2 implements ActionListener {
	final OptionsPanel6 owner;

	PanelActionListener2(OptionsPanel6 owner) {
		this.owner = owner;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		// Either radio button leads here, and the dependent fields follow whether the first radio
		// is selected, whichever one fired; events from any other source change nothing.
		if (source == owner.firstRadio || source == owner.secondRadio)
			owner.setDependentEnabled(owner.firstRadio.isSelected());
		else if (source == owner.firstCheck)
			owner.enableGroupOne(owner.firstCheck.isSelected());
		else if (source == owner.secondCheck)
			owner.enableGroupTwo(owner.secondCheck.isSelected());
		else if (source == owner.thirdCheck)
			owner.enableGroupThree(owner.thirdCheck.isSelected());
		else if (source == owner.fourthCheck)
			owner.enableGroupFour(owner.fourthCheck.isSelected());
		else if (source == owner.fifthCheck)
			owner.setFieldEnabled(owner.fifthCheck.isSelected());
	}
}
