package seq;

/** The estimated cost of using an index: the factor by which it multiplies the rows read. */
public class IndexCost {

	public final double factor;

	public IndexCost(double factor) {
		this.factor = factor;
	}
}
