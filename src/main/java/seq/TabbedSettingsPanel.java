package seq;

import java.awt.GridBagConstraints;

import javax.swing.JTabbedPane;

/**
 * A settings page made of other pages, one a tab: the general preferences and the network settings. Each tab loads,
 * checks and applies its own settings.
 */
public class TabbedSettingsPanel extends SettingsPanelBase {

	private final SettingsPanelBase[] tabs = { new PreferencesPanel(), new ProxySettingsPanel() };

	private final JTabbedPane tabbedPane = new JTabbedPane();

	public TabbedSettingsPanel() {
		for (int i = 0; i < tabs.length; i++)
			tabbedPane.addTab(tabs[i].getTitle(), tabs[i]);
		GridBagConstraints gbc = createConstraints();
		gbc.fill = GridBagConstraints.BOTH;
		add(tabbedPane, gbc);
		refresh();
	}

	/** Shows the tab of the given index. */
	public void selectTab(int index) {
		tabbedPane.setSelectedIndex(index);
	}

	@Override
	protected void buildUi() {
		for (int i = 0; i < tabs.length; i++)
			tabs[i].buildUi();
	}

	@Override
	protected void bindData() {
		for (int i = 0; i < tabs.length; i++)
			tabs[i].bindData();
	}

	@Override
	public void validate2() throws ReportedException {
		for (int i = 0; i < tabs.length; i++)
			tabs[i].validate2();
	}

	@Override
	public void apply() throws ReportedException {
		for (int i = 0; i < tabs.length; i++)
			tabs[i].apply();
	}
}
