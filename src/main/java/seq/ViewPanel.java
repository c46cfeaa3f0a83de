package seq;

/**
 * A panel that shows a sequence in rows of a fixed number of columns and pages through them.
 */
public interface ViewPanel {

	/** The number of residues in a row. */
	int getColumns();

	/** The index of the first row shown. */
	int getTopRow();

	void nextPage();

	void previousPage();

	/** The sequence the panel shows. */
	Sequence getCurrentView();
}
