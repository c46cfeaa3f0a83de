package seq;

/**
 * A sequence as the schema keeps it among its sequences.
 */
public class Trigger extends SequenceGenerator {

	public Trigger(Schema schema, int id, String name, boolean belongsToTable) {
		super(schema, id, name, belongsToTable);
	}

	@Override
	public int getTypeCode() {
		return 5;
	}
}
