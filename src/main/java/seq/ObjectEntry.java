package seq;

import java.sql.SQLException;

/**
 * An index as an object of a schema: the table it belongs to, its id among the database's objects, and its
 * dropping, which takes it off its table and schema.
 */
public interface ObjectEntry extends Item2 {

	Query getQuery();

	int getId();

	void drop(Session2 session) throws SQLException;
}
