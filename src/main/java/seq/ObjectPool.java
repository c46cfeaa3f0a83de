package seq;

/** Static state holders: each stays null unless set. */
public class ObjectPool {

	private static ObjectPool[] pool;
	private static ObjectPool[] actions;
	private static ObjectPool instance;

	public static ObjectPool[] getPool() {
		return pool;
	}

	public static void setPool(ObjectPool[] p) {
		pool = p;
	}

	public static ObjectPool[] getActions() {
		return actions;
	}

	public static void setActions(ObjectPool[] a) {
		actions = a;
	}

	public static ObjectPool getInstance() {
		return instance;
	}
}
