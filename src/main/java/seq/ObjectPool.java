package seq;

/** Static state holders: the pool and the actions stay null unless set; the instance is not null. */
public class ObjectPool {

	private static ObjectPool[] pool;
	private static ObjectPool[] actions;
	private static ObjectPool instance = new ObjectPool();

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
