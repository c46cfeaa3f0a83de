package seq;

import java.sql.SQLException;

/**
 * An object kept in a schema: its owner, its name, its kind (the map of the
 * schema it is kept in); it can be renamed and flushed.
 */
public interface SchemaObject {

    Object getOwner();

    String getLabel();

    int getType();

    void flush() throws SQLException;

    void setAlias(String name);
}
