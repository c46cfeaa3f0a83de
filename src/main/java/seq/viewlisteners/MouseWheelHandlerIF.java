package seq.viewlisteners;

/** A view that scrolls when the mouse wheel turns (registered through MouseWheelSupport). */
public interface MouseWheelHandlerIF {
	void handleMouseWheelMoved(int numClicks, int scrollBarValue, int blockIncrement, int charHeight, int unitIncrement);
}
