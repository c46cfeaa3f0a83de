package seq;

/** The handler of a sequence view; it holds the view it belongs to. */
class ViewHandler {

	final SequenceViewPanel owner;

	ViewHandler(SequenceViewPanel owner) {
		this.owner = owner;
	}
}
