package seq;

/** Flag holder of the source compiler: set on the fallback compile path. */
public class FlowMarker {

	private static FlowMarker[] marks;

	public static void mark(FlowMarker[] newMarks) {
		marks = newMarks;
	}
}
