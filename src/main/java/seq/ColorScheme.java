package seq;

/** The colouring of an alignment view, which can be switched on and off. */
public class ColorScheme {

	private boolean enabled;

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
