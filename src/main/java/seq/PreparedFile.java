package seq;

import java.sql.SQLException;

/**
 * A table whose rows are kept in another database (its source): created by a PreparedCommand. A deferred one is
 * connected only when first used; a local one belongs to the session that created it.
 */
public class PreparedFile extends Query {

	private boolean deferred;
	private boolean local;
	private String source;
	private boolean memory;
	// the link to the other database and the index that reads and writes the rows there
	private final DbConnection link;
	private final BatchStatement index;

	public PreparedFile(DbConnection link) {
		super(link.getOwnerSchema(), link.getId(), link.getName(), false, false);
		this.link = link;
		setBinders(link.getColumns());
		index = new BatchStatement(link, link.getId(), RecordEntry.fromRecords(columns), TypeDescriptor.newPlain(false));
	}

	public void setDeferred(boolean deferred) {
		this.deferred = deferred;
	}

	@Override
	public boolean isDeferred() {
		return deferred;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setMemory(boolean memory) {
		this.memory = memory;
	}

	// the rows are locked by the other database, not here
	@Override
	public void reset(Session2 session, boolean exclusive, boolean force) {
	}

	@Override
	public void clearSession(Session2 session) {
	}

	@Override
	public void commitSession(Session2 session) {
	}

	@Override
	public boolean isUpdatable() {
		return true;
	}

	@Override
	public void addRow(Session2 session, ValueRow row) throws SQLException {
		index.insert(session, row);
	}

	@Override
	public void deleteRow(Session2 session, ValueRow row) throws SQLException {
		index.delete(session, row);
	}

	@Override
	public void drop(Session2 session) throws SQLException {
		link.close();
	}

	// a row is changed as the old row removed and the new one added
	@Override
	public void update(Session2 session, ValueRow row) throws SQLException {
		throw ErrorFactory.unsupported();
	}

	// each statement writes its rows to the other database at once
	@Override
	public void commit() throws SQLException {
	}

	@Override
	public String getSqlText() {
		return null;
	}

	@Override
	public boolean hasLimit() {
		return false;
	}

	// the rows written through the link
	@Override
	public long getRowCount(Session2 session) {
		return index.getRowCount();
	}

	@Override
	public String getOwnerName() {
		return link.getUser();
	}

	@Override
	public void close() throws SQLException {
		link.close();
	}

	@Override
	public long getMaxRows() {
		return Long.MAX_VALUE;
	}

	@Override
	public String getDescription() {
		return link.getUrl();
	}

	@Override
	public long getRowLimit() {
		return Long.MAX_VALUE;
	}

	@Override
	public boolean isMutable() {
		return true;
	}
}
