package seq.commondialogs;

import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import seq.SettingsPanelBase;
import seq.utilities.WindowUtils;

/**
 * Modal dialog over the general options (the OptionsPage model, shared by all such dialogs), shown by a
 * panel of fields; OkAction takes the input on, CancelAction drops it.
 */
public class OptionsDialog extends ShortcutDialog {

	static OptionsPage model;

	SettingsPanelBase panel;

	/** Whether the dialog was left with OK. */
	boolean resizable;

	public OptionsDialog(Frame owner, String title) {
		super(owner, title, true);
		if (model == null)
			model = new OptionsPage();
		panel = new DefaultStateLoader(this);
		Container content = getContentPane();
		content.setLayout(new GridBagLayout());
		GridBagConstraints c = defaultConstraints();
		content.add(panel, c);
		new ButtonPanel(getRootPane(), new OkAction(this), new CancelAction(this)).addTo(content);
		pack();
		setResizable(false);
		WindowUtils.center(this);
	}
}
