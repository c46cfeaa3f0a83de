package seq.utilities;

/** What a CellPainter found at a position: a matching feature, and a marked custom feature. */
public class FeatureFlags {

	final CellPainter owner;
	public boolean present;
	public boolean marked;

	public FeatureFlags(CellPainter owner) {
		this.owner = owner;
	}
}
