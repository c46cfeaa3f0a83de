/*
 * Singleton action that, when performed, turns tab use on and syntax highlighting off in the
 * application's shared settings object.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class AppSettingsAction extends BaseAction {

	private AppSettingsAction() {
		super(CommandKeys.APP_SETTINGS);
	}

	private static AppSettingsAction INSTANCE = new AppSettingsAction();

	@Override
	public void actionPerformed(ActionEvent e) {
		ConfigSettings doc = AlignIRApp.getSettings();
		doc.setUseTabs(true);
		doc.setHighlightSyntax(false);
	}

	public static AppSettingsAction getInstance() {
		return INSTANCE;
	}
}
