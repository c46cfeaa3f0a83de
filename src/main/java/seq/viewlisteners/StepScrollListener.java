package seq.viewlisteners;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.ViewPanel;
import seq.ConfigSettings;
import seq.Sequence2;
import seq.utilities.AlignmentUtils;

public class StepScrollListener extends KeyHandler {
	
	private ViewPanel viewPanel;
	public final String dontShowAgainKey = warningStrings[0];

    private final static String[] warningStrings;
    static {
        String[] array = new String[3];
        int n2 = 0;
        String s = "";
        int n = ""
                .length();
        int n3 = 25;
        int n4 = -1;
        if (n > 0) while (true) {
            ++n4;
            array[n2++] = decodeChars(3, charsOf(s.substring(n4, n4 + n3)));
            if ((n4 += n3) >= n) {
                break;
            }
            n3 = s.charAt(n4);
        }
        warningStrings = array;
    }
    
	public StepScrollListener(ViewPanel viewPanel, Sequence2 view) {
		this.view = view;
		this.viewPanel = viewPanel;
	}

	/**
	 * Moves the caret back by one row of the view panel's grid.
	 * 
	 * @param extending
	 *            boolean flag indicating whether to extend or replace the
	 *            current selection
	 */
	@Override
	protected void moveUp(boolean extending) {
		int curLoc = view.getCaretPosition();
		final String[] strings = ViewMouseAdapter.getStrings();
		int tgt = curLoc - viewPanel.getColumns();
		if (tgt < 0)
			tgt = 0;
		view.scrollToOffset(tgt + view.getOffset());
		if (extending) {
			super.updateSelection(curLoc, tgt);
			if (strings != null)
				return;
		}
		view.clearSelection();
		view.select(tgt, tgt);
	}

	/**
	 * Moves the caret forward by one row of the view panel's grid.
	 * 
	 * @param extending
	 *            boolean flag indicating how to handle current selection
	 */
	@Override
	protected void pageUp(boolean extending) {
		final String[] strings = ViewMouseAdapter.getStrings();
		int curLoc = view.getCaretPosition();
		int tgt = curLoc + viewPanel.getColumns();
		final int bound = view.getLength();
		if (tgt >= bound)
			tgt = bound - 1;
		view.scrollToOffset(tgt + view.getOffset());
		if (extending) {
			super.updateSelection(curLoc, tgt);
			if (strings != null)
				return;
		}
		view.clearSelection();
		view.select(tgt, tgt);
	}

	/**
	 * Pages the view panel with moveByGrid(true, ...).
	 * 
	 * @param extending
	 *            boolean flag indicating whether to extend or replace the
	 *            current selection
	 */
	@Override
	protected void pageDown(boolean extending) {
		moveByGrid(true, extending);
	}

	/**
	 * Pages the view panel with moveByGrid(false, ...).
	 * 
	 * @param extending
	 *            boolean flag indicating whether to extend or replace the
	 *            current selection
	 */
	@Override
	protected void moveHome(boolean extending) {
		moveByGrid(false, extending);
	}

	// Pages the panel and keeps the caret in the same grid column; if the
	// target does not change, jumps to the first or last index instead.
	private void moveByGrid(boolean direction, boolean extending) {
		final String[] biggerBuffer = ViewMouseAdapter.getStrings();
		int loc = view.getCaretPosition();
		int xIdx = loc / viewPanel.getColumns();
		int yIdx = loc - (xIdx * viewPanel.getColumns());
		xIdx -= viewPanel.getTopRow();
		if (direction) {
			viewPanel.nextPage();
			if (biggerBuffer == null)
				viewPanel.previousPage();
		} else
			viewPanel.previousPage();

		int tgt = indexOf(xIdx, yIdx);
		if (tgt == loc)
			tgt = direction ? 0 : view.getLength() - 1;
		if (extending) {
			super.updateSelection(view.getCaretPosition(), tgt);
			if (biggerBuffer != null)
				return;
		}
		selectAndScroll(tgt);
	}

	private int indexOf(int carouselIndex, int viewIndex) {
		final int gridL = viewPanel.getColumns();
		final int gridVal = ((carouselIndex + viewPanel.getTopRow()) * gridL) + viewIndex;
		return Math.max(Math.min(gridVal, view.getLength() - 1), 0);
	}

	// offset measured from beginning of view document.
	private void selectAndScroll(final int offset) {
		final String[] biggerBuffer = ViewMouseAdapter.getStrings();
		Sequence2 seq;
		if (view instanceof Sequence2) {
			seq = ((Sequence2) view);
			if (biggerBuffer == null)
				seq = AlignIRApp.getSequenceIndex().getSequence(view);
		} else
			seq = AlignIRApp.getSequenceIndex().getSequence(view);
		AlignmentUtils.alignBlock(seq, view, offset + view.getOffset(), offset);
	}

	@Override
	public void typeChar(final char c) {
		final String[] biggerBuffer = ViewMouseAdapter.getStrings();
		if (viewPanel.getCurrentView() instanceof Sequence2) {
			final ConfigSettings settings = Application.getSequenceDoc();
			if (settings.isEnabledFor(warningStrings[0])) {
				String msg = warningStrings[1];
				String title = warningStrings[2];
				WarningDlg wd = new WarningDlg(AlignIRApp.getMainFrame(), msg, title,
						2, false);
				boolean set = !wd.isCheckBoxSelected();
				settings.putFlag(warningStrings[0], set);
			}
			if (biggerBuffer != null)
				return;
		}
		super.typeChar(c);
	}

	public void release() {
		viewPanel = null;
	}
 
	private static char[] charsOf(String s) {
		char[] cs = s.toCharArray();
		if (cs.length < 2)
			cs[0] ^= 6;
		return cs;
	}
 
	private static String decodeChars(int key, char[] cs) {
		int n = cs.length;
		for (int j = 0; j < n; j++) {
			int mask;
			switch (j % 7) {
			case 0:
				mask = 15;
				break;
			case 1:
				mask = 126;
				break;
			case 2:
				mask = 11;
				break;
			case 3:
				mask = 102;
				break;
			case 4:
				mask = 25;
				break;
			case 5:
				mask = 29;
				break;
			default:
				mask = 6;
				break;
			}
			cs[j] = (char) (cs[j] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}
