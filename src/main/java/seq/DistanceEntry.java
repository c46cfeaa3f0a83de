package seq;

/** The distance between two named nodes of a tree. */
public class DistanceEntry {
	private final String first;
	private final String second;
	private final double distance;

	public DistanceEntry(String first, String second, double distance) {
		this.first = first;
		this.second = second;
		this.distance = distance;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}

	public double getDistance() {
		return distance;
	}
}
