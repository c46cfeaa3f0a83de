package seq;

import java.sql.SQLException;

/**
 * Statement that looks up and releases named handles, following a chain of
 * linked statements.
 */
public class StatementExecutor extends BaseCommand {

  private String name;
  private Query handle;
  private boolean forUpdate;
  private int resultCount;

  /* Next statement in the chain. */
  private StatementExecutor next;

  public StatementExecutor(Session2 owner,
      Schema opts) {
    super(owner, opts);
  }

  /**
   * Appends <code>child</code> to the end of the local chain.
   * 
   * @param child
   *          the statement to append
   */
  public void linkNext(StatementExecutor child) {
    if (next == null)
      next = child;
    else
      next.linkNext(child);
  }

  /**
   * Sets the <code>forUpdate</code> setting for this and all linked values.
   */
  public void setForUpdate(boolean forUpdate) {
    this.forUpdate = forUpdate;
    if (next != null)
      next.setForUpdate(forUpdate);
  }

  public void setName(String name) {
    this.name = name;
  }

  /**
   * Looks up the handle for <code>name</code> and prepares it, then does the
   * same for the linked statements. A missing handle is an error unless
   * <code>forUpdate</code> is set.
   * 
   * @see StatementExecutor#linkNext(StatementExecutor)
   * @see StatementExecutor#setForUpdate(boolean)
   */
  private void lookupHandle() throws SQLException {

    try {
      handle = getSchema().findTable(owner, name);
      if (handle == null) {
        if (!forUpdate)
          throw ErrorFactory.create(42102, name);
      } else {
        resultCount = (int) handle.getRowCount(owner);

        owner.getUser().checkRight(handle, 15);

        if (!handle.isReleasable())
          throw ErrorFactory.create(90118, name);

        handle.reset(owner, true, true);
      }

    } catch (SQLException ex) {
      throw wrapException(ex);
    }

    try {
      if (next != null)
        next.lookupHandle();
    } catch (SQLException ex) {
      throw wrapException(ex);
    }
  }

  private void releaseHandle() throws SQLException {

    handle = getSchema().findTable(owner, name);
    if (handle != null) {
      handle.release();
      Database db = owner.getDatabase();
      db.remove(owner, handle);
      Util.release(db, resultCount);
    }

    try {
      if (next != null)
        next.releaseHandle();
    } catch (SQLException ex) {
      throw wrapException(ex);
    }

  }

  @Override
  public int execute() throws SQLException {
    owner.commit(true);

    lookupHandle();

    releaseHandle();

    return 0;
  }

  /* Returns the exception unchanged. */
  private static SQLException wrapException(SQLException ex) {
    return ex;
  }

}
