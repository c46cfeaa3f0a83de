package seq;

import javax.swing.ButtonGroup;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;

import seq.app.Application;

/** The context menu of the column header: which of the two columns show, and the column display options. */
public class ColumnContextMenu extends JPopupMenu {

	private final ButtonGroup group = new ButtonGroup();

	public ColumnContextMenu() {
		addRadioItem(new EnableBothAction(this));
		addRadioItem(new DisableBothAction(this));
		addRadioItem(new MixedStateAction(this));
		addSeparator();
		add(new ToggleAction5(this));
		add(new OptionToggleAction(this));
	}

	private void addRadioItem(AppAction action) {
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(action);
		item.setIcon(null);
		group.add(item);
		add(item);
	}

	/** Tells the views that the column settings changed (the sequence menu sends 116). */
	final void refresh() {
		Application.getSequenceDoc().sendCommand(117);
	}
}
