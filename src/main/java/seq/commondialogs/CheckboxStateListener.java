package seq.commondialogs;

class CheckboxStateListener implements java.awt.event.ActionListener {
	private final CheckBoxPanel owner;

	// outer - parent
	private CheckboxStateListener(CheckBoxPanel outer) {
		this.owner = outer;
	}

	public void actionPerformed(
			java.awt.event.ActionEvent e_act) {
		if ((owner.openBox.isSelected() == true ||
				owner.closeBox.isSelected() == true || 
				owner.saveBox.isSelected() == true)) {
			owner.buttonPanel.setPrimaryEnabled(true);
		} else {
			owner.buttonPanel.setPrimaryEnabled(false);
		}

	}

}
