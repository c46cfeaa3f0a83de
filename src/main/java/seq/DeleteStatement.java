/*
 * Removes a named object from the session's database when the update count is requested, after an
 * admin check and a commit, and returns 0 whether or not anything was removed.
 */
package seq;

import java.sql.SQLException;

public class DeleteStatement extends BaseReader {

  private String tableName;
  private boolean ignoreMissing;

  public DeleteStatement(Session2 session) {
    super(session);
  }

  public void setIgnoreMissing(boolean ignoreMissing) {
    this.ignoreMissing = ignoreMissing;
  }

  @Override
  public int getUpdateCount() throws SQLException {
    // The admin check and commit come before the lookup, so they still happen when the name is
    // absent and ignoreMissing ends the call early.
    this.session.getUser().checkAdmin();
    this.session.commit(true);
    Database context = this.session.getDatabase();
    ResultValue table = context.findSetting(tableName);
    try {
      if (table == null) {
        if (ignoreMissing) {
          return 0;
        }
        throw ErrorFactory.get(90120, tableName);
      }
      context.removeObject(this.session, table);
      return 0;
    } catch (SQLException e) {
      throw wrapException(e);
    }
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  private static SQLException wrapException(SQLException e) {
      return e;
  }
}
