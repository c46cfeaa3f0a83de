package seq;

/** The menu item that chooses connecting through the secure tunnel (choice 3). */
class SecureTunnelHandler extends IndexedAction {
	final ItemMenuBuilder owner;

	/** The text and the tool tip; hidden texts, empty in this build. */
	private static final String[] STRINGS = new String[2];

	SecureTunnelHandler(ItemMenuBuilder owner) {
		super(owner, STRINGS[1], STRINGS[0], 3, null);
		this.owner = owner;
	}
}
