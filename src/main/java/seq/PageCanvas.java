package seq;

/** A view of one sequence on a page, repainted when its sequence changes. */
public interface PageCanvas {

	Sequence2 getSequence();

	void repaint();
}
