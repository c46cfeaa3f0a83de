package seq.viewlisteners;

import seq.ChartPanel;
import seq.Sequence2;

/**
 * KeyListener implementation for the chart panel.
 */
public class ScrollbarListener extends KeyHandler {

	private ChartPanel chart;

	public ScrollbarListener(ChartPanel chart, Sequence2 view) {

		this.chart = chart;
		this.view = view;
	}

	/**
	 * Overrides superclass method to move back one position.
	 * @param extend On entry, indicates whether to extend or replace selection.
	 */
	@Override
	protected void moveUp(boolean extend) {
		moveToPrevious(extend);
	}

	/**
	 * Overrides superclass method to move forward one position.
	 * @param extend On entry, indicates whether to extend or replace selection.
	 */
	@Override
	protected void pageUp(boolean extend) {
		moveToNext(extend);
	}

	/**
	 * Overrides superclass method to move to the chart's page-down row.
	 * @param extend On entry, indicates whether to extend or replace selection.
	 */
	@Override
	protected void pageDown(boolean extend) {
		scrollTo(chart.getPageDownRow(), extend);
	}

	/**
	 * Overrides superclass method to move to the chart's home row.
	 * @param extend On entry, indicates whether to extend or replace selection.
	 */
	@Override
	protected void moveHome(boolean extend) {
		scrollTo(chart.getHomeRow(), extend);
	}

	// 'top' values below 1 are treated as 1.
	private void scrollTo(int top, boolean extend) {
		final String[] strings = ViewMouseAdapter.getStrings();
		if (top <= 0)
			top = 1;
		int tgt = view.indexForRow(top);
		if (tgt < 0)
			tgt = 0;
		int start = tgt;
		int end = tgt;
		int caret = tgt;
		if (extend) {
			final int cur0 = view.getSelectionStart(),
			cur1 = view.getSelectionEnd(),
			max = view.getCaretPosition();
			adjust: {
				if (tgt < cur0) {
					start = tgt;
					end = cur1;
					caret = start;
					if (strings != null)
						break adjust;
				}
				if (tgt > cur1) {
					start = cur0;
					end = tgt;
					caret = end;
					if (strings != null)
						break adjust;
				}
				if (tgt >= max) {
					start = tgt;
					end = cur1;
					caret = tgt;
					if (strings == null) {
						start = cur0;
						end = tgt;
						caret = tgt;
					}
				} else {
					start = cur0;
					end = tgt;
					caret = tgt;
				}
			}
			if (caret == max)
				return;
		}
		view.clearSelection();
		view.setCaretIndex(caret);
		view.select(start, end);
		view.setCaretIndex(caret);
	}
}
