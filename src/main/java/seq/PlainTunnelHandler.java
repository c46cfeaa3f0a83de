package seq;

/** The menu item that chooses connecting through the plain tunnel (choice 2). */
class PlainTunnelHandler extends IndexedAction {
	final ItemMenuBuilder owner;

	/** The text and the tool tip; hidden texts, empty in this build. */
	private static final String[] STRINGS = new String[2];

	PlainTunnelHandler(ItemMenuBuilder owner) {
		super(owner, STRINGS[1], STRINGS[0], 2, null);
		this.owner = owner;
	}
}
