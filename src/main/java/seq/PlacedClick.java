package seq;

/** A click of the interaction test: the page count to set before it and the views it must leave open. */
class PlacedClick {

	final SequenceViewInteractionTest owner;

	final int pageCount;

	final ClickParams clickParams;

	PlacedClick(SequenceViewInteractionTest owner, int pageCount, ClickParams clickParams) {
		this.owner = owner;
		this.pageCount = pageCount;
		this.clickParams = clickParams;
	}
}
