package seq;

/** A horizontal stretch of a chart, from x1 to x2 at height y, that stands for a label. */
public class HitRegion {
	final ChartBase owner;
	final int x1;
	final int x2;
	final int y;
	private final String text;

	HitRegion(ChartBase owner, int from, int to, int y, String text) {
		this.owner = owner;
		this.x1 = Math.min(from, to);
		this.x2 = Math.max(from, to);
		this.y = y;
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
