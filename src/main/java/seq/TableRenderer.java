package seq;

import java.util.Iterator;

/**
 * Lays out the panels of a report table anew when a panel changes its width:
 * the marks of a panel that shows them, else its labels.
 */
public class TableRenderer extends PanelLayout {

	@Override
	public void layoutChanged() {
		for (Iterator it = panels.iterator(); it.hasNext();) {
			SequencePanel3 panel = (SequencePanel3) it.next();
			panel.setLastWidth(panel.getWidth());
			int rows = computeMaxWidth(panel.isShowMarks() ? panel.getMarks() : panel.getLabels(), panel, true);
			resizeRow(panel, rows);
		}
	}
}
