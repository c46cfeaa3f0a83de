/*
 * A Region tied to a GelResult that copies another region's index, order and position and adds
 * editable text; it starts with no text, so hasText is false until a non-empty string is set.
 */
package seq;

class NamedRegion extends Region {

	private String text;
	final GelResult owner;

	NamedRegion(GelResult gelresult, Region f) {
		super(f.getIndex(), f.getOrder());

		text = "";
		owner = gelresult;
		setPosition(f.getX(), f.getY());
	}

	String getText() {
		return text;
	}

	void setText(String s) {
		text = s;
	}

	boolean hasText() {
		return text.length() > 0;
	}

}
