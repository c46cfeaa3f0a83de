package seq;

/**
 * The options of a printout of pages of a sequence (and the document the
 * print preview shows): scaled to fit the page, the whole sequence or the
 * part in view.
 */
public class PrintOptions extends Model2 {

	private boolean fitToPage;
	private boolean wholeSequence;

	public PrintOptions(boolean fitToPage, boolean wholeSequence) {
		this.fitToPage = fitToPage;
		this.wholeSequence = wholeSequence;
	}

	public boolean isFitToPage() {
		return fitToPage;
	}

	public boolean isWholeSequence() {
		return wholeSequence;
	}

	/** Takes on the options a print settings panel gives. */
	public void setModel(Model2 model) {
		if (model instanceof PrintOptions) {
			PrintOptions options = (PrintOptions) model;
			fitToPage = options.fitToPage;
			wholeSequence = options.wholeSequence;
		} else if (model instanceof OptionsBuilder) {
			fitToPage = ((OptionsBuilder) model).isFitToPage();
		}
	}
}
