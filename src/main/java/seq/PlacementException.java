package seq;

/** Thrown by a WindowPlacer when the frame a new window is to be placed against is not there. */
class PlacementException extends Exception {

	final WindowPlacer placer;

	PlacementException(WindowPlacer placer) {
		this.placer = placer;
	}
}
