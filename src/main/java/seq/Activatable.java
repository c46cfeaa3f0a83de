package seq;

/**
 * A text that can be switched on and off.
 */
public interface Activatable {
	String getText();

	void setText(String text);

	boolean isActive();

	void activate();

	void deactivate();
}
