package seq;

/** The settings a socket server starts with, before any are given to it. */
class DefaultSettings2 {

	/** An empty settings set for a server of the given level: each setting then reads as its default. */
	static Buffers createSettings(int level) {
		return new Buffers();
	}
}
