package seq;

import java.util.Iterator;

import javax.swing.JTextPane;

/**
 * Renders each entry as text only: its name and count in bold, then its positions, with a hanging indent.
 */
public class EmptyFiller extends StyledTextRenderer {

	@Override
	void renderItem(String name, RowSet2 rows, int depth, boolean shifted, EditorSettings settings, JTextPane pane,
			PanelLayout layout, CursorState2 cursor) {
		appendLine(rows.size(), name, pane);
		StringBuffer sb = new StringBuffer();
		for (Iterator it = rows.iterator(shifted); it.hasNext();) {
			if (sb.length() > 0)
				sb.append(' ');
			sb.append(it.next());
		}
		sb.append('\n');
		insertText(new String(sb), plainAttributes, pane);
	}

	@Override
	boolean shouldContinue() {
		return true;
	}
}
