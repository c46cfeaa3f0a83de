/*
 * Builds the list of items to export, picking the source from the active panel and the export
 * settings. select checks the active panel against indices 4, 2, 1 and 0 in that order. Each match
 * adds the panel model, the selected items, the cache's active sequences, a list from the view, or
 * a list from the tree. The mode read from AbstractExportAction sets the flow: at 0 the first
 * match returns, otherwise later matches keep adding to the result or replace it. listFromView and
 * listFromTree branch on the type values 50, 51 and 52 and on the selected-only flag.
 */
package seq;

import seq.app.AlignIRApp;

public class AlignmentResultFactory implements ItemSelector {
	/**
	 * Message for the FormatException thrown by listFromView when the type is not handled; it is
	 * decoded once at class load with key 48.
	 */
	private static final String errorMessage = decode(48, toChars(""));

	public ItemList select(ExportSettings settings) throws StatusException {
		int mode = AbstractExportAction.getMode();

		AbstractDataPanel panel = AlignIRApp.getActivePanel();

		ItemList result = new ItemList();

		boolean selectedOnly = settings.isSelectedOnly();

		// Because the checks run in a fixed order, in a non-zero mode a panel that matches several
		// of them collects items from each.
		if (panel.isIndex(4)) {
			result
					.add(((SequenceViewPanel2) panel).getModel());
			if (mode == 0) {
				return result;
			}
		}

		// Selected items are used only when the settings ask for them; otherwise, or in a non-zero
		// mode, the next check adds the cache's active sequences.
		if ((panel.isIndex(2)) && (selectedOnly)) {
			result.addAll(((AlignmentSequenceTarget) panel).getSelectedItems());

			if (mode == 0)
				return result;
		}

		if (panel.isIndex(2)) {
			result.add(panel.getCache().getActiveSequences());
			if (mode == 0)
				return result;
		}

		if (panel.isIndex(1)) {
			// This assigns rather than adds, so anything gathered by the earlier checks is
			// dropped.
			result = listFromView((AlignmentView2) panel, settings);
			if (mode == 0) {
				return result;
			}
		}

		if (panel.isIndex(0)) {
			// The tree list is returned directly in any mode, replacing whatever result holds.
			return listFromTree(settings);
		}

		// Reached when no check has returned; result stays empty if the panel matches none of
		// indices 0, 1, 2 and 4.
		return result;
	}

	/**
	 * Collects items from an alignment view for type 50, 51 or 52; with mode 0 each case returns
	 * its own list, and any other type throws FormatException.
	 */
	private ItemList listFromView(AlignmentView2 curView, ExportSettings settings)
			throws StatusException {
		int mode = AbstractExportAction.getMode();

		Sequence2 sequence = curView.getActiveSequence();
		Project2 p = curView.getCache();

		ItemList result = new ItemList();

		SelectionMode selectFactory = new SelectionMode();

		int type = settings.getType();
		boolean selectedOnly = settings.isSelectedOnly();

		// with a non-zero mode each case falls through into the next
		switch (type) {
		case 50:
			if (selectedOnly) {
				result
						.add(sequence.getMembers());
				if (mode == 0)
					return result;
			}
			result
					.addSequences(p.getSequences());
			if (mode == 0) {
				return result;
			}
		case 51:
			if (selectedOnly) {
				result.add(sequence);
				result.addAll(curView
						.getSelection()
						.getItems());
				if (mode == 0)
					return result;
			}
			result
					.addAll(selectFactory
							.select(settings));
			if (mode == 0) {
				return result;
			}
		case 52:
			if (selectedOnly) {
				result
						.add(sequence.getMembers());
			}
			// Without selected-only, or in a non-zero mode, all project sequences are added ahead
			// of the active sequence itself.
			if (!selectedOnly || mode != 0) {
				result.addSequences(p.getSequences());
			}
			result.add(sequence);
			if (mode == 0) {
				return result;
			}
		default:
			throw new FormatException(errorMessage);
		}
	}

	/**
	 * With selected-only, the tree gives unhidden items for type 50, flattened groups for 51 and
	 * both for 52. Otherwise a SelectionCollector, a SelectionMode, or both supply the items.
	 */
	private ItemList listFromTree(ExportSettings settings) throws StatusException {
		ItemTree ps = AlignIRApp.getItemTree();

		ItemList selected = new ItemList();
		int type = settings.getType();
		boolean selectedOnly = settings.isSelectedOnly();
		int mode = AbstractExportAction.getMode();

		if (selectedOnly) {
			ItemList projects = ps.getUnhiddenItems();
			Sequence2[] groups = ps.getFlatGroups();

			if (type == 50) {
				selected.addAll(projects);
			}
			if (type == 51) {
				selected.add(groups);
			}
			if (type == 52) {
				selected.add(groups);
				selected.addAll(projects);
			}
			if (mode == 0)
				return selected;
		}
		if (type == 50) {
			SelectionCollector sC = new SelectionCollector();
			selected.addAll(sC.collectSelected());
			if (mode == 0)
				return selected;
		}
		if (type == 51) {
			SelectionMode selectFactory = new SelectionMode();
			selected.addAll(selectFactory
					.select(settings));
			if (mode == 0)
				return selected;
		}
		if (type == 52) {
			SelectionCollector sC = new SelectionCollector();
			selected.addAll(sC.collectSelected());

			SelectionMode selectFactory = new SelectionMode();
			selected.addAll(selectFactory
					.select(settings));
			// Type 52 returns here after adding both sources, whatever the mode.
			return selected;
		}

		return selected;
	}

	private static final char[] toChars(String s) {
		char[] cArray = s.toCharArray();
		// Only a one-character input is XORed with 0xB first; longer inputs pass through
		// unchanged.
		if (cArray.length == 1) {
			cArray[0] = (char) (cArray[0] ^ 0xB);
		}
		return cArray;
	}

	// XOR-decodes a packed string
	private static final String decode(int i, char[] cArray) {
		// The key cycles on s % 7, so position 7 reuses the key of position 0; the input array is
		// overwritten in place and the resulting String is interned.
		int l = cArray.length;
		int s = 0;
		while (l > s) {
			int key;
			switch (s % 7) { case 0: key = 90; break; case 1: key = 115; break; case 2: key = 43; break; case 3: key = 117; break; case 4: key = 111; break; case 5: key = 9; break; default: key = 11; }
			cArray[s] = ((char) (cArray[s] ^ i ^ key));

			s++;
		}

		return new String(cArray).intern();
	}
}
