/*
 * Disables and hides the pressed button, then has the file list panel add rows using its own
 * validateOnSubmit and allowMultiple settings.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;

class HideButtonAction extends AbstractAction {
    
	final FileListPanel owner;

	HideButtonAction( FileListPanel owner ) {
		super();
		this.owner = owner;
	}

	public void actionPerformed( ActionEvent actionevent ) {
		Object obj = actionevent.getSource();
		// A source that is not a JButton is left alone, but rows are still added.
		if( obj instanceof JButton )
		{
			((JButton)obj).setEnabled( false );
			((JButton)obj).setVisible( false );
		}
		owner.addRows(owner.validateOnSubmit, owner.allowMultiple, 0);
	}


}
