/*
 * Holds one static array of markers, shared by all callers and replaced whole by setMarkers.
 */
package seq;

public class RuntimeMarker {

	private static RuntimeMarker[] markers;

	public static void setMarkers(RuntimeMarker[] value) {
		markers = value;
	}
}
