/*
 * Confirm handler with two modes. For a settings dialog it saves and then disposes. For the
 * options dialog it applies and validates the panel, passes the thread option to the sequence
 * document, then disposes.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import seq.ReportedException;
import seq.app.Application;

class OkAction extends AbstractAction {

	final OptionsDialog owner;
	final SettingsDialog3 settings;

	OkAction( OptionsDialog owner ) {
		super();
		this.owner = owner;
		this.settings = null;
	}

	OkAction( SettingsDialog3 settings, ConstructorMarker marker ) {
		super();
		this.owner = null;
		this.settings = settings;
	}


	public void actionPerformed( ActionEvent ae ) {
		if ( settings != null ) {
			settings.saveSettings();
			settings.dispose();
			return;
		}
		// A ReportedException from apply, validate2 or setMaxThreads keeps the dialog open and
		// restores panel focus.
		try {
			owner.panel.apply();
			owner.resizable = true;

			owner.panel.validate2();
			// The option value is cast to Integer; any other type throws here, uncaught.
			Application.getSequenceDoc().setMaxThreads( (Integer) OptionsPage.threadOptionOf( OptionsDialog.model ).getValue() );
			owner.dispose();
		}//end try
		catch ( ReportedException ree ) {
		    owner.panel.restoreFocus();
		}//end catch

	}//end actionPerformed

}
