/*
 * Removes a named database object as an admin-only command: callers set the name and the skip
 * flag, then getUpdateCount commits the session, looks the object up and removes it, always
 * returning 0.
 */
package seq;

import java.sql.SQLException;

public class ExecuteCommand extends BaseReader {

    public ExecuteCommand(Session2 session) {
        super(session);
    }

    @Override
    public int getUpdateCount() throws SQLException {
        session.getUser().checkAdmin();
        session.commit(true);
        Database db = session.getDatabase();
        IndexBuilder source = db.findObject(name);
        if (source == null) {
            // A missing object is skipped quietly only when the flag is set; otherwise an error
            // carrying the name is thrown.
            if (skipIfMissing)
                return 0;
            throw ErrorFactory.get(90077, name);
        } else {
            db.removeObject(session, source);
            return 0;
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSkipIfMissing(boolean value) {
        skipIfMissing = value;
    }

    private String name;
    private boolean skipIfMissing;
}
