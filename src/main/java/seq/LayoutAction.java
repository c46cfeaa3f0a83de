/*
 * Singleton action that runs a search on the active data panel using the field index and label
 * given to configure. actionPerformed builds the panel's item list, derives a depth from the
 * selection through computeLayerDepth, and passes both to FindAction.performSearch.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;

public class LayoutAction extends ActionCommand2 {
	private static LayoutAction instance = new LayoutAction();

	private int targetIndex;

	private String label;

	private boolean configured = false;

	public LayoutAction() {
		super(ActionIds.aH);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		d();

		SearchCommand.getGuard();
		FindAction obj = FindAction.getInstance();
		AbstractDataPanel root = AlignIRApp.getDesktop().getActiveFrame();
		ItemList rec = obj.buildItems(root);

		Project2 df = root.getCache();
		int level = computeLayerDepth(rec, df, root);
		obj.performSearch(level, targetIndex, label, rec, root);

		if (MenuAction.getActions() == null)
			SearchCommand.setGuard(new int[4]);
	}

	public static LayoutAction getInstance() {
		return instance;
	}

	public void configure(int fieldIndex, String toFind) {
		this.targetIndex = fieldIndex;
		this.label = toFind;
		configured = true;
	}

	public boolean isConfigured() {
		return configured;
	}

	/**
	 * No selection gives 0, and a single selection gives its position plus one (0 if absent).
	 * Otherwise the highest such value over the selection wins, with groups skipped in tree view;
	 * items at positions 2 and 5 give 6.
	 */
	private int computeLayerDepth(ItemList levels, Project2 df, AbstractDataPanel root) {
		int size = df.getSelectionCount();
		int curr = 0;

		boolean isTree = root.isIndex(1);
		int[] j = SearchCommand.getGuard();
		if (size == 0)
			return curr;

		else if (size == 1)
			return levels.indexOf(df.getSelection().get(0)) + 1;

		Sequence s;
		Vector members = df.getSelectionVector();

		for (int j1 = 0; j1 < size; j1++) {
			s = (Sequence) members.elementAt(j1);

			if (j == null)
				return isTree ? 1 : 0;

			if (isTree && ItemList.isGroup(s)) {}
			else curr = Math.max(curr, levels.indexOf(s) + 1);

			if (j == null)
				break;
		}

		return curr;
	}
}
