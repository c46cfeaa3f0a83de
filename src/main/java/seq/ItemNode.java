package seq;

/** An item of the project's tree together with the folder that holds it. */
public class ItemNode {
	private final Sequence2 folder;
	private final Sequence item;

	public ItemNode(Sequence2 folder, Sequence item) {
		this.folder = folder;
		this.item = item;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof ItemNode))
			return false;
		ItemNode n = (ItemNode) o;
		return item == n.item && folder == n.folder;
	}

	@Override
	public int hashCode() {
		return System.identityHashCode(item) * 31 + System.identityHashCode(folder);
	}

	@Override
	public String toString() {
		return (folder == null ? "" : folder.getName() + "/") + (item == null ? "" : item.getName());
	}
}
