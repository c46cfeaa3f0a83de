package seq;

/**
 * The view active in the main window, as the sequence table sees it: its kind
 * (the index of its panel) and whether it shows a given sequence.
 */
class Viewer {
	private final AbstractDataPanel panel;

	Viewer (AbstractDataPanel panel) {
		this.panel = panel;
	}

	int getViewType () {
		return panel.getIndex();
	}

	boolean contains (Sequence seq) {
		return seq != null && panel.getCache().getItems().contains(seq);
	}
}
