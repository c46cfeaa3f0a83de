package seq;

/** Lays out the views by the given settings (the alternative layout). */
public class AltLayoutController {
	private final ConfigSettings settings;

	public AltLayoutController(ConfigSettings settings) {
		this.settings = settings;
	}
}
