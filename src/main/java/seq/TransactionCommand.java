package seq;

import java.sql.SQLException;

/**
 * COMMIT, ROLLBACK, SAVEPOINT name, ROLLBACK TO SAVEPOINT name and RELEASE SAVEPOINT name of the first
 * engine: they end the session's transaction or mark a point of it.
 */
public class TransactionCommand extends Command2 {
	static final int COMMIT = 0, ROLLBACK = 1, SAVEPOINT = 2, ROLLBACK_TO_SAVEPOINT = 3, RELEASE_SAVEPOINT = 4;

	private final int kind;
	private final String savepointName;

	public TransactionCommand(Session2 session, int kind, String savepointName) {
		super(session);
		this.kind = kind;
		this.savepointName = savepointName;
	}

	@Override
	public int update() throws SQLException {
		switch (kind) {
		case COMMIT:
			session.commit(false);
			break;
		case ROLLBACK:
			session.rollback();
			break;
		case SAVEPOINT:
			session.setSavepoint(savepointName);
			break;
		case ROLLBACK_TO_SAVEPOINT:
			session.rollbackTo(savepointName);
			break;
		default:
			session.releaseSavepoint(savepointName);
		}
		return 0;
	}

	// the command itself ends or marks the transaction
	@Override
	public boolean hasResult() {
		return false;
	}

	@Override
	public ResultCursor2 query() {
		return null;
	}
}
