package seq;

/** A table made by a user, who keeps the rights on it. */
public abstract class OwnedQuery extends Query {

	private final User owner;

	public OwnedQuery(Schema schema, int id, String name, User owner) {
		super(schema, id, name, false, false);
		this.owner = owner;
	}

	public User getOwner() {
		return owner;
	}
}
