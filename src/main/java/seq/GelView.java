package seq;

/** A gel shown on screen: it can show the names of its lanes and the sizes of its bands. */
public interface GelView {

	void showLabels();
}
