package seq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The grantees of a database: every user's PropertyNode and the roles, which are PropertyNodes too. New grantees get
 * the public role as their parent; the admin role holds every right. Rights are bits: 1 select, 2 delete, 4 insert,
 * 8 update (15 all).
 */
class SyncRegistry {

	private static final String SYSTEM_NAME = "_SYSTEM";
	private static final String PUBLIC_NAME = "PUBLIC";
	private static final String ADMIN_NAME = "DBA";
	private static final int[] RIGHTS = {1, 2, 4, 8};
	private static final String[] RIGHT_NAMES = {"SELECT", "DELETE", "INSERT", "UPDATE"};

	private final HashMap<String, PropertyNode> nodes = new HashMap<String, PropertyNode>();
	private final HashMap<String, PropertyNode> roles = new HashMap<String, PropertyNode>();

	SyncRegistry() throws AppException2 {
		roles.put(PUBLIC_NAME, new PropertyNode(PUBLIC_NAME, null, this));
		PropertyNode admin = new PropertyNode(ADMIN_NAME, null, this);
		admin.markResolved();
		roles.put(ADMIN_NAME, admin);
	}

	/** The name of one right, or of all of them for 15. */
	static String flagName(int right) {
		if (right == 15) {
			return "ALL";
		}
		for (int i = 0; i < RIGHTS.length; i++) {
			if (RIGHTS[i] == right) {
				return RIGHT_NAMES[i];
			}
		}
		return null;
	}

	/** The names of the rights set in the mask. */
	static String[] namesForMask(int mask) {
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < RIGHTS.length; i++) {
			if ((mask & RIGHTS[i]) != 0) {
				names.add(RIGHT_NAMES[i]);
			}
		}
		return names.toArray(new String[names.size()]);
	}

	/** Whether the name is one the database keeps for itself: the system user and the two built-in roles. */
	static boolean isProtected(String name) throws AppException2 {
		return SYSTEM_NAME.equals(name) || PUBLIC_NAME.equals(name) || ADMIN_NAME.equals(name);
	}

	/** Makes the grantee of a new user, below the public role. */
	PropertyNode create(String name) throws AppException2 {
		if (nodes.containsKey(name) || roles.containsKey(name)) {
			throw ErrorFactory2.create(36, name);
		}
		PropertyNode node = new PropertyNode(name, roles.get(PUBLIC_NAME), this);
		nodes.put(name, node);
		return node;
	}

	/** Drops the grantee of that name with its rights; false for a kept name or one not known. */
	boolean remove(String name) throws AppException2 {
		if (isProtected(name)) {
			return false;
		}
		PropertyNode node = nodes.remove(name);
		if (node == null) {
			return false;
		}
		node.reset();
		return true;
	}

	/** The role of that name. */
	PropertyNode require(String name) throws AppException2 {
		PropertyNode role = roles.get(name);
		if (role == null) {
			throw ErrorFactory2.create(37, name);
		}
		return role;
	}

	/** The names of the roles. */
	ObjectList names() {
		ObjectList list = new ObjectList();
		for (Iterator<String> it = roles.keySet().iterator(); it.hasNext();) {
			list.add(it.next());
		}
		return list;
	}

	/** The grantees: the users, then the roles. */
	ObjectList nodes() {
		ObjectList list = new ObjectList();
		for (Iterator<PropertyNode> it = nodes.values().iterator(); it.hasNext();) {
			list.add(it.next());
		}
		for (Iterator<PropertyNode> it = roles.values().iterator(); it.hasNext();) {
			list.add(it.next());
		}
		return list;
	}

	/** Takes every right on the object (a dropped table or other object) away from every grantee. */
	void broadcast(Object object) {
		for (Iterator<PropertyNode> it = nodes.values().iterator(); it.hasNext();) {
			it.next().clearObject(object);
		}
		for (Iterator<PropertyNode> it = roles.values().iterator(); it.hasNext();) {
			it.next().clearObject(object);
		}
	}
}
