package seq;

import java.util.Iterator;

/** Lays out the labels of the sequence panels of a report anew when a panel changes its width. */
public class SequenceRenderer extends PanelLayout {

	@Override
	public void layoutChanged() {
		for (Iterator it = panels.iterator(); it.hasNext();) {
			SequencePanel3 panel = (SequencePanel3) it.next();
			panel.setLastWidth(panel.getWidth());
			resizeRow(panel, computeMaxWidth(panel.getLabels(), panel, true));
		}
	}
}
