package seq;

import java.util.List;

/**
 * The row views of an alignment editor, in display order.
 */
public class ViewList {

	private final List<Sequence2> views;

	public ViewList(List<Sequence2> views) {
		this.views = views;
	}

	public int getViewCount() {
		return views.size();
	}

	public Sequence2 getView(int index) {
		return views.get(index);
	}
}
