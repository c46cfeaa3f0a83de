package seq;

/**
 * The view of kind 2: the sequences aligned against one target (its document),
 * with the target's features.
 */
public abstract class AlignmentSequenceTarget extends AbstractDataPanel {

	protected AlignmentSequenceTarget(Object document) {
		super(2, document);
	}

	/** The document the view was opened on. */
	public Object getSource() {
		return getDocument();
	}

	public ItemList getSequences() {
		return items.getSequences();
	}

	public ItemList getSelectedItems() {
		return items.getSelection();
	}

	public Sequence[] getSelectedTargets() {
		return items.getSelection().toItemArray();
	}

	/** Shows the given sequences in place of those shown so far. */
	public void setSequences(Sequence[] sequences) {
		items.removeItems(items.getItems());
		items.addItems(sequences, false);
	}

	/** The target the sequences are aligned against. */
	public abstract Project2 getTarget();

	/** The sequences linked to the target, in their order. */
	public abstract ItemList getLinkedSequences();

	/** Drops the marks of the target area. */
	public abstract void clearTarget();

	/** Selects again all the items that were selected. */
	public abstract void reselectAll();

	public abstract void focusSequence(Sequence s);

	public abstract void scrollTo(Sequence s);

	/** The panel that shows the chart: the view itself. */
	public AlignmentSequenceTarget getView() {
		return this;
	}

	/** The chart that draws the target. */
	public abstract ChartPanel getChart();

	/** Which of the target's features are selected. */
	public abstract SelectionModel getSelectionModel();
}
