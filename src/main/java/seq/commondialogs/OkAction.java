package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.ReportedException;
import seq.app.Application;

class OkAction extends AbstractAction {

	final OptionsDialog owner;

	OkAction( OptionsDialog owner ) {
		super();
		this.owner = owner;
	}


	public void actionPerformed( ActionEvent ae ) {
		try {
			owner.panel.apply();
			owner.resizable = true;

			owner.panel.validate2();
			Application.getSequenceDoc().setOptionValue( OptionsPage.threadOptionOf( OptionsDialog.model ).getValue() );
			owner.dispose();
		}//end try
		catch ( ReportedException ree ) {
		    owner.panel.restoreFocus();
		}//end catch

	}//end actionPerformed

}
