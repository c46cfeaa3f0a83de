package seq;

/** A table that every user may read without a granted right (the system tables). */
public abstract class ExemptQuery extends Query {

	public ExemptQuery(Schema schema, int id, String name) {
		super(schema, id, name, false, false);
	}
}
