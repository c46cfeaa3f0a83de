/*
 * Renames an index within its schema: execute commits the session, refuses a name the schema
 * already holds or the index's current name, checks the user's right on the index's table, then
 * has the database rename it; setPage and setName must come first.
 */
package seq;

import java.sql.SQLException;

/**
 * Gives an index a new name, refusing a name that is already taken.
 */

public class CreateObjectCommand extends BaseReader {
    private Index page;
    private String name;

    public CreateObjectCommand(Session2 session) {
        super(session);
    }

    public void setPage(Index page) {
        this.page = page;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int execute() throws SQLException {
        session.commit(true);
        Database database = session.getDatabase();
        Schema schema = page.getSchema();

        if ((schema.findIndex(session, name) != null) ||
                name.equals(page.getName())) {
            throw ErrorFactory.create(42111, name);
        }

        session.getUser().checkRight(page.getTable(), 15);

        database.renameObject(session, page, name);

        return 0;
    }
}
