package seq;

/**
 * A child of a stored batch, one row of its CHILD table: its id, name, level in the tree, kind and
 * place among its siblings.
 */
public class ChildTable {

	// the kind of a child, stored as its code
	public static final class SubType {
		private final int code;

		public SubType(int code) {
			this.code = code;
		}

		public int getCode() {
			return code;
		}
	}

	private final int key;
	private final String name;
	private final int level;
	private final SubType subType;
	private final int order;

	public ChildTable(int key, String name, int level, SubType subType, int order) {
		this.key = key;
		this.name = name;
		this.level = level;
		this.subType = subType;
		this.order = order;
	}

	public int getKey() {
		return key;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public SubType getSubType() {
		return subType;
	}

	public int getOrder() {
		return order;
	}
}
