/*
 * Action handler that marks everything in the target options panel as selected on each event.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ToggleActionListener2 implements ActionListener {

	final AlignOptionsPanel target;
	
	ToggleActionListener2(AlignOptionsPanel target) {
		
		this.target = target;
	}

	public void actionPerformed(ActionEvent event1) {

		target.setAllSelected(true);
	}
}
