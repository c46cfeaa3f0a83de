package seq;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;

/**
 * An action that opens views for the selected items: it counts the views
 * it would open, lets the user decline when they are many, then opens them
 * (or brings forward those already open).
 */
public abstract class BaseCountingCommand extends AppAction {

	/** Above this many new views the user is asked first. */
	private static final int CONFIRM_LIMIT = 10;

	private static boolean strictMode;

	private static boolean alternateMode;

	protected BaseCountingCommand(String id) {
		super(id);
	}

	public static boolean isStrictMode() {
		return strictMode;
	}

	public static void setStrictMode(boolean b) {
		strictMode = b;
	}

	public static boolean isAlternateMode() {
		return alternateMode;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		clear();
		try {
			Sequence[] items = collectSelection();
			if (items == null || items.length == 0)
				return;
			int count = countItems(items);
			int frames = process(items);
			if (!isRejected(count, frames))
				execute(items);
		} catch (Throwable t) {
			AlignIRApp.handleError(t);
		} finally {
			clear();
		}
	}

	/** Drops what the last run kept. */
	protected void clear() {
	}

	/** The items to open views for: the selection of the item tree. */
	protected Sequence[] collectSelection() {
		return AlignIRApp.getItemTree().getSelectedItems();
	}

	/** The number of views to open for the items. */
	protected abstract int countItems(Sequence[] items);

	/** The number of further frames the items need. */
	protected int process(Sequence[] items) {
		return 0;
	}

	/** Opens the views for the items. */
	protected abstract void execute(Sequence[] items);

	/** A new view of the item, or null if it gets none. */
	protected AbstractDataPanel createWrapper(Sequence item) {
		return null;
	}

	/** True if the user declines opening so many views. */
	protected boolean isRejected(int count, int frames) {
		int total = count + frames;
		if (total <= CONFIRM_LIMIT)
			return false;
		return JOptionPane.showConfirmDialog(AlignIRApp.getFrame(), Integer.toString(total),
				getText(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION;
	}

	/** The number of distinct items that have no view of the kind yet. */
	protected int countItemsOfKind(int kind, Sequence[] items) {
		WorkspaceDesktop desktop = AlignIRApp.getDesktop();
		ItemList seen = new ItemList();
		for (int i = 0; i < items.length; i++) {
			if (!seen.contains(items[i]) && desktop.findFrame(kind, items[i]) == null)
				seen.add(items[i]);
		}
		return seen.size();
	}

	/**
	 * Brings forward the view of the kind of each item, making one (named
	 * label) where there is none; the last one becomes the active frame.
	 */
	protected void applyToAllOfKind(int kind, Sequence[] items, String label) {
		WorkspaceDesktop desktop = AlignIRApp.getDesktop();
		AbstractDataPanel last = null;
		for (int i = 0; i < items.length; i++) {
			AbstractDataPanel frame = desktop.findFrame(kind, items[i]);
			if (frame == null) {
				frame = createWrapper(items[i]);
				if (frame == null)
					continue;
				frame.setName(label);
				desktop.addFrame(frame);
			}
			last = frame;
		}
		if (last != null)
			desktop.setActiveFrame(last);
	}
}
