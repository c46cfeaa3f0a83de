package seq;

/** A table of generated rows (a range of numbers) that every user may read without a granted right. */
public abstract class UnrestrictedQuery extends Query {

	public UnrestrictedQuery(Schema schema, int id, String name) {
		super(schema, id, name, false, false);
	}
}
