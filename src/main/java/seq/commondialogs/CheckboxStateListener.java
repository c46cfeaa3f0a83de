/*
 * Enables the owning panel's primary button whenever its open, close or save checkbox is selected,
 * and disables it when none of the three is selected.
 */
package seq.commondialogs;

class CheckboxStateListener implements java.awt.event.ActionListener {
	private final CheckBoxPanel owner;

	// outer - parent
	CheckboxStateListener(CheckBoxPanel outer) {
		this.owner = outer;
	}

	public void actionPerformed(
			java.awt.event.ActionEvent e_act) {
		if ((owner.openBox.isSelected() == true ||
				owner.closeBox.isSelected() == true || 
				owner.saveBox.isSelected() == true)) {
			owner.buttons.setPrimaryEnabled(true);
		} else {
			owner.buttons.setPrimaryEnabled(false);
		}

	}

}
