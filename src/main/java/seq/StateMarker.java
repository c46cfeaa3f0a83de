package seq;

/** Flag holder of the status panel; its normal value is null. */
final class StateMarker {
	private static StateMarker[] markers;

	private StateMarker() {
	}

	static void setMarkers(StateMarker[] value) {
		markers = value;
	}
}
