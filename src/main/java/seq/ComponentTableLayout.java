/*
 * Renders a map of row sets into a text pane as embedded sequence panels. renderChildren inserts a
 * new panel for each non-empty map and lets the superclass render the entries, which reach
 * renderItem as labels on that panel. For panels that show marks, it then merges the filtered row
 * sets into marks and reapplies the layout. currentComponent is the state shared by these calls,
 * and onRefresh clears it.
 */
package seq;

import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTextPane;

public class ComponentTableLayout extends StyledTextRenderer {

	private SequencePanel3 currentComponent;

	private static final String propertyKey = xorDecode(74, toCharBuffer(""));

	/**
	 * Adds the panel to the text pane, follows it with the text of the propertyKey system
	 * property, and registers it with the layout so later layout passes include it.
	 */
	private SequencePanel3 insertComponent(boolean b, PanelLayout tableLayout, 
			CursorState2 state, boolean b3,
			JTextPane textPane) {
		SequencePanel3 panel = new SequencePanel3(b, tableLayout, state, b3);
		textPane.insertComponent(panel);
		insertText(System.getProperty(propertyKey), plainAttributes, textPane);
		tableLayout.addPanel(panel);
		return (panel);
	}

	/**
	 * Override of method of StyledTextRenderer
	 */
	@Override
	void renderItem(String v1, RowSet2 wordFeature2, int v2, boolean b1,
			EditorSettings tableProperties, JTextPane component, PanelLayout iterationState,
			CursorState2 blockState) {
		// Relies on renderChildren having set currentComponent before the superclass renders the
		// items.
		currentComponent.addLabels(wordFeature2, v1, b1);
	}

	/**
	 * Override of method of StyledTextRenderer
	 */
	@Override
	void renderChildren(StringKeyMap v1, int indent, boolean reverse1,
			EditorSettings tableProperties, InvalidatableTextPane component, PanelLayout iterationState,
			CursorState2 blockState) {
		String group = ReportPanel2.getTitle();
		if (!v1.isEmpty()) {
			boolean doBorder = !tableProperties.getHighlightSyntax();
			boolean showRuler = !tableProperties.getInsertSpaces();
			currentComponent = insertComponent(doBorder, iterationState, blockState,
					showRuler, component);

		}
		// An empty map creates no panel, so its items and marks go to the panel left from the
		// previous call.
		super.renderChildren(v1, indent, reverse1, tableProperties, component, iterationState,
				blockState);

		// Null only when no non-empty map has arrived since the last refresh.
		if (currentComponent == null)
			return;

		if (currentComponent.isShowMarks()) {
			RowSet2 wordFeature;
			wordFeature = new RowSet2();
			Iterator m = v1.keyIterator();

			collect: {
				while (m.hasNext()) {
					String key = (String) m.next();
					RowSet2 wordFeature2 = v1.getRowSet(key);
					// A non-null title leaves the labelled block before addMarks, so no marks are
					// added.
					if (group != null)
						break collect;
					if (matchesFilter(wordFeature2, tableProperties))
						wordFeature.merge(wordFeature2);
				}
				currentComponent.addMarks(wordFeature, reverse1, indent);
			}
			applyLayout(indent, iterationState.copyPanels());
		}
	}

	@Override
	public void onRefresh() {
		currentComponent = null;
	}

	@Override
	int computeMaxWidth(Vector list) {
		return (10);
	}

	@Override
	int computeIndent(int height, SequencePanel3 panel) {
		Vector k;
		if (panel.isShowMarks())
			k = panel.getMarks();
		else
			k = panel.getLabels();

		// Keeps the entries whose order is at least 90% of the first entry's. A first order of 200
		// gives a threshold of 180, so orders 200, 190 and 170 keep the first two. The widest kept
		// text plus 10 becomes the indent.
		int maxoffsetS = maxWidth(filterByScore(k), panel);
		return (maxoffsetS + 10);
	}

	private int maxWidth(Vector v, SequencePanel3 panel) {
		int maxX = 0;
		String group = ReportPanel2.getTitle();
		Iterator i;
		for (i = v.iterator(); i.hasNext();) {
			maxX = Math.max(panel
					.measureText(((LabelledBar) i.next()).getText()), maxX);

			if (group != null)
				break;

		}

		return (maxX);
	}

	private Vector filterByScore(Vector v) {
		String group = ReportPanel2.getTitle();
		Vector out = new Vector();
		if (v.size() > 0) {
			int minScore = (int) (((LabelledBar) v.elementAt(0))
					.getOrder() * 0.90);

			for (Iterator i = v.iterator(); i.hasNext();) {
				LabelledBar l = (LabelledBar) i.next();
				// Stops at the first entry below the threshold rather than skipping it, so later
				// entries are dropped even if they would pass.
				if (l.getOrder() < minScore)
					break;
				out.add(l);

				if (group != null)
					break;
			}
		}
		return (out);
	}

	private static char[] toCharBuffer(String input) {
		char[] b = input.toCharArray();
		if (b.length == 1) {
			b[0] ^= 100;
		}
		return b;
	}

	private static String xorDecode(int initialS, char[] input) {
		int length = input.length;
		char[] out = input;

		for (int i = 0; i < length; i++) {
			char c = input[i];
			switch (i % 7) {
			case 0:
				c ^= (char) (initialS ^ 77);
				break;
			case 1:
				c ^= (char) (initialS ^ 108);
				break;
			case 2:
				c ^= (char) (initialS ^ 82);
				break;
			case 3:
				c ^= (char) (initialS ^ 125);
				break;
			case 4:
				c ^= (char) (initialS ^ 15);
				break;
			case 5:
				c ^= (char) (initialS ^ 60);
				break;
			default:
				c ^= (char) (initialS ^ 100);
			}
			out[i] = c;
		}
		return new String(out).intern();
	}

}
