package seq;

/** How a menu action looks: its name, tool tip, mnemonic, icon and key stroke. Also a flag holder (true normally). */
public class ActionConfig {

	private static boolean suspended = true;

	private final String name;
	private final String tooltip;
	private final int mnemonic;
	private final String iconPath;
	private final String keyStroke;

	public ActionConfig(String name, String tooltip, int mnemonic, String iconPath, String keyStroke) {
		this.name = name;
		this.tooltip = tooltip;
		this.mnemonic = mnemonic;
		this.iconPath = iconPath;
		this.keyStroke = keyStroke;
	}

	public static boolean isSuspended() {
		return suspended;
	}

	public String getName() {
		return name;
	}

	public String getTooltip() {
		return tooltip;
	}

	public int getMnemonic() {
		return mnemonic;
	}

	public String getIconPath() {
		return iconPath;
	}

	/** The key stroke, in the form KeyStroke.getKeyStroke(String) reads. */
	public String getKeyStroke() {
		return keyStroke;
	}
}
