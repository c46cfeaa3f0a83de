package seq;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import seq.app.AlignIRApp;

/**
 * Flag holders: null on the normal path. An instance is a text window of sequences, one row of text each, whose
 * rows are picked with the mouse (DocMouseListener): a press picks a row and starts a selection, a drag or a
 * shift-press extends it, the release hands the rows selected to the project. Nothing creates one.
 */
public class doc {

	private static int[] flags;

	public static int[] flags() {
		return flags;
	}

	public static int[] getTrackData() {
		return flags;
	}

	/** The rows of text: the name of each sequence. */
	final Rows panel = new Rows();

	private final ItemList sequences = new ItemList();

	/** The row picked last, the first and the last row of the selection; -1 if none. */
	private int selectedRow = -1;
	private int anchorRow = -1;
	private int leadRow = -1;

	/** The panel the rows are drawn in; rows can be selected while it holds any. */
	class Rows extends JPanel {
		boolean isSelectable() {
			return sequences.getCount() > 0;
		}

		int rowHeight() {
			return getFontMetrics(getFont()).getHeight();
		}
	}

	Sequence getSequenceAt(int row) {
		return row < 0 || row >= sequences.getCount() ? null : sequences.getItem(row);
	}

	int getSelectedRow() {
		return selectedRow;
	}

	private int rowAt(Point p) {
		int row = Math.max(0, p.y) / Math.max(1, panel.rowHeight());
		return Math.min(row, sequences.getCount() - 1);
	}

	/** Picks the row under the point. */
	void pickRow(Point p) {
		selectedRow = rowAt(p);
	}

	/** Starts a selection at the row pressed. */
	void startSelection(MouseEvent e) {
		anchorRow = rowAt(e.getPoint());
		leadRow = anchorRow;
		panel.repaint();
	}

	/** Extends the selection to the row under the point. */
	void extendSelection(Point p) {
		leadRow = rowAt(p);
		if (anchorRow < 0)
			anchorRow = leadRow;
		panel.repaint();
	}

	/** Hands the sequences of the selected rows to the project as its selection. */
	void updateSelection() {
		if (anchorRow < 0)
			return;
		int from = Math.min(anchorRow, leadRow);
		int to = Math.max(anchorRow, leadRow);
		Sequence[] picked = new Sequence[to - from + 1];
		for (int row = from; row <= to; row++)
			picked[row - from] = sequences.getItem(row);
		AlignIRApp.getProject().select(picked, false);
	}
}
