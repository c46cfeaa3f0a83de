package seq;

/** A set of settings the controller applies when a session is opened; the default set changes nothing that was set. */
public class Preset {

	private static final Preset DEFAULT = new Preset();

	public static Preset getDefault() {
		return DEFAULT;
	}
}
