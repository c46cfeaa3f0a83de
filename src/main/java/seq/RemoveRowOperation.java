/*
 * Removes the object found under tableName from the session's database context, after an access
 * check and a commit, and reports an update count of 0 whether or not anything was removed.
 */
package seq;

import java.sql.SQLException;

public class RemoveRowOperation extends BaseReader {
    private String tableName;
    private boolean ignoreMissing;

    public RemoveRowOperation(Session2 session) {
        super(session);
    }

    @Override
    public int getUpdateCount() throws SQLException {
        session.getDatabase().checkAccess();
        session.commit(true);
        Database context = session.getContext();
        CreateObjectStatement table = context.findAlias(tableName);
        // A missing name returns 0 when ignoreMissing is set; otherwise error 90132 is raised with
        // the name.
        if (table == null) {
            if (ignoreMissing) {
                // nothing to remove
                return 0;
            }
            throw ErrorFactory.create(90132, tableName);
        }
        context.removeObject(session, table);
        return 0;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public void setIgnoreMissing(boolean v) {
        ignoreMissing = v;
    }

}
