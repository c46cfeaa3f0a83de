package seq.utilities;

import java.awt.event.ActionEvent;

/** A font size offered by the FontSizePanel (a menu action of the context menu); choosing it applies the size. */
class MenuAction extends seq.MenuAction {

	private final String label;

	MenuAction(String label) {
		super(label);
		this.label = label;
	}

	static String getLabel(MenuAction action) {
		return action.label;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FontSizePanel.applyFontSize(label);
	}
}
