package seq;

/**
 * A command that works on the objects of one schema.
 */
public abstract class BaseCommand extends BaseReader {
	protected final Session2 owner;
	private final Schema schema;

	public BaseCommand(Session2 session, Schema schema) {
		super(session);
		this.owner = session;
		this.schema = schema;
	}

	protected Schema getSchema() {
		return schema;
	}

	// whether the command changes the data of the database
	public boolean isWrite() {
		return false;
	}

	// whether the command runs in the transaction of its session
	public boolean isUpdatable() {
		return false;
	}
}
