package seq;

/** The text renderer and the panel layout a ResultPanel renders a report with. */
class RendererPair {
	final ResultPanel owner;
	StyledTextRenderer styler;
	PanelLayout layout;

	RendererPair(ResultPanel owner) {
		this.owner = owner;
	}
}
