package seq;

/** The numbers of views of each kind a click must leave open. */
class ClickParams {

	final SequenceViewInteractionTest owner;

	final int contigViews;

	final int traceViews;

	final int peakViews;

	final int projectViews;

	final int otherViews;

	ClickParams(SequenceViewInteractionTest owner, int contigViews, int traceViews, int peakViews,
			int projectViews, int otherViews) {
		this.owner = owner;
		this.contigViews = contigViews;
		this.traceViews = traceViews;
		this.peakViews = peakViews;
		this.projectViews = projectViews;
		this.otherViews = otherViews;
	}
}
