package seq;

import javax.swing.JTabbedPane;

/** Tabbed pane whose tabs are ItemPanels: a tab must agree before another one is selected. */
class TabHost extends JTabbedPane {

	/** The index of the tab selected before the current selection. */
	int lastSelectedIndex;

	TabHost() {
		addChangeListener(new TabSelectionListener(this));
	}
}
