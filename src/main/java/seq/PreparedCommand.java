/*
 * Creates a new table-like object in the parent schema from the values set through the setters and
 * wraps it in a PreparedFile. execute commits the session, requires admin rights and looks for an
 * existing table of the same name before it allocates an id. A deferred, non-local file goes to
 * the session's local file list, and is added to the database as well only when a label is
 * present.
 */
package seq;

import java.sql.SQLException;

public class PreparedCommand
extends BaseCommand {

    public PreparedCommand(Session2 session, Schema parent) {
        super(session, parent);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public void setOptions(String options) {
        this.options = options;
    }

    public void setTemporary(boolean temporary) {
        this.temporary = temporary;
    }

    @Override
    public int execute()
    throws SQLException {
        this.session.commit(true);
        Database context = this.session.getContext();
        // The label is read before the admin check and is used only to decide whether a deferred
        // file is also added to the database.
        Object label = BaseReader.getLabel();
        this.session.getUser().checkAdmin();
        // An existing name is accepted when temporary is true, returning 0 without creating
        // anything; otherwise error 42101 is raised.
        if (this.getSchema().findTable(this.session, this.name) != null) {
            if (this.temporary) {
                return 0;
            } // end of if (this.temporary)
            throw ErrorFactory.create(42101, this.name);
        }
        // The id is allocated only after the name check, so a rejected name uses no id.
        int id = this.allocateId(false, true);
        // The string settings and the cached and readOnly flags go into createIndexObject, while
        // deferred, local, source and memory are set on the wrapper afterwards.
        PreparedFile file = new PreparedFile(this.getSchema().createIndexObject(id, this.name, this.schema, this.query, this.options, this.owner, this.target, this.comment, this.cached, this.readOnly));
        file.setDeferred(this.deferred);
        file.setLocal(this.local);
        file.setSource(this.source);
        file.setMemory(this.memory);
        // Example: with deferred true and local false the file is registered with the session; if
        // a label is present it is also passed to addObject by the next statement.
        if (this.deferred && !this.local) {
            this.session.addLocalFile(file);
            if (label == null) return 0;
        } // end of if (this.deferred && !this.local)
        context.addObject(this.session, file);
        return 0;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public void setDeferred(boolean deferred) {
        this.deferred = deferred;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setMemory(boolean memory) {
        this.memory = memory;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    private String name;
    private String schema;
    private boolean temporary;
    private String target;
    private boolean memory;
    private String source;
    private String query;
    private String comment;
    private String options;
    private String owner;
    private boolean deferred;
    private boolean local;
    private boolean cached;
    private boolean readOnly;
}
