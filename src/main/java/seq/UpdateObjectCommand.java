/*
 * Adds a named schema entry: execute commits, requires admin rights, and when the name already
 * exists either returns 0 or throws depending on setIgnoreExisting. Otherwise it builds a
 * SessionMessage from the schema, a new object id and the name, sets its connection from the
 * handler resolved against the session, and registers it with the database; setName and setHandler
 * must be called first.
 */
package seq;

import java.sql.SQLException;

/**
 * Creates a named schema entry holding a resolved value, optionally
 * ignoring an entry that already exists.
 */

public class UpdateObjectCommand extends BaseCommand {
    private String name;
    private ColumnType handler;
    private boolean ignoreExisting;

    public UpdateObjectCommand(Session2 session, Schema schema) {
        super(session, schema);
    }

    public void setIgnoreExisting(boolean ignoreExisting) {
        this.ignoreExisting = ignoreExisting;
    }

    @Override
    public int execute() throws SQLException {
        session.commit(true);
        session.getUser().checkAdmin();
        Database database = session.getDatabase();
        if (getSchema().findConstant(name) != null) {
            if (ignoreExisting) {
                return 0;
            }
            throw ErrorFactory.create(90114, name);
        }
        int type = getObjectId(false, true);
        SessionMessage command = new SessionMessage(getSchema(),
            type, name);

        // The derived handler replaces the stored one, so a later execute derives again from this
        // result.
        handler = handler.derive(session);
        command.setConnection(handler.resolve(session));
        database.addObject(session, command);
        return 0;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHandler(ColumnType handler) {
        this.handler = handler;
    }
}
