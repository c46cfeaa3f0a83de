package seq;

/** Lays out the views by the given settings. */
public class LayoutController {
	private final ConfigSettings settings;

	public LayoutController(ConfigSettings settings) {
		this.settings = settings;
	}
}
