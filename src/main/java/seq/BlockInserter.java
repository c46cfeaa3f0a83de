/*
 * Builds one GelResult block from a map of row sets and places it both in a text pane and in the
 * panel layout. renderChildren keeps only the row sets that matchesFilter accepts under the
 * current editor settings. Single-item rendering does nothing.
 */
package seq;

import java.util.Iterator;

import javax.swing.JTextPane;

public class BlockInserter extends StyledTextRenderer {

	/**
	 * Kept across calls, so an empty map inserts again the block built by the previous call.
	 */
	private GelResult block;

	@Override
	void renderItem(String s, RowSet2 wobarray, int i, boolean flag, EditorSettings gelsettings, JTextPane jtextpane,
			PanelLayout as, CursorState2 ca) {
	}

	@Override
	void renderChildren(StringKeyMap map, int i, boolean flag,
			EditorSettings gelsettings, InvalidatableTextPane itp,
			PanelLayout alignableobjectlist, CursorState2 cursorstate) {
		String s = ReportPanel2.getTitle();

		if (!map.isEmpty()) {
			StringKeyMap map1 = new StringKeyMap();

			Iterator iterator = map.keyIterator();

			do {
				if (!iterator.hasNext()) {
					break;
				}

				String s1 = (String) iterator.next();
				RowSet2 wobarray = map.getRowSet(s1);

				if (s != null) {
					break;
				}

				if (matchesFilter(wobarray, gelsettings)) {
					map1.put(s1, wobarray);
				}
			} while (s == null);

			// The block is built from the filtered copy, so the caller's map is left unchanged.
			block = new GelResult(cursorstate, map1, i, flag);
		}

		itp.insertComponent(block);
		alignableobjectlist.addPanel(block);
	}

	@Override
	boolean matchesFilter(RowSet2 wobarray, EditorSettings gelsettings) {
		int i = wobarray.size();
		String s = ReportPanel2.getTitle();
		boolean flag;

		// while a title is set, each case falls through to the next one
		switch (i) {
		case 0: // '\0'
			flag = gelsettings.getWrapLines();
			if (s == null)
				return flag;

		case 1: // '\001'
			flag = gelsettings.getShowRuler() && gelsettings.getShowGrid();
			if (s == null)
				return flag;

		case 2: // '\002'
			flag = gelsettings.getShowRuler() && gelsettings.getAutoSave();
			if (s == null)
				return flag;

		case 3: // '\003'
			flag = gelsettings.getShowRuler() && gelsettings.getAntialias();
			if (s == null)
				return flag;

		case 4: // '\004'
			flag = gelsettings.getShowRuler() && gelsettings.getShowStatusBar();
			if (s == null)
				return flag;

		default:
			flag = true;
			break;
		}

		return flag;
	}

}
