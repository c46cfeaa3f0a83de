/*
 * Each call to getNextValue, made under the object's lock, returns the stored value and stores
 * value plus increment; setCurrentValue and setIncrement raise version on each change, while
 * setCacheSize leaves it alone.
 */
package seq;

// A sequence of a schema: hands out current, current + increment, ... ; a change of its settings raises its version.
public class SequenceGenerator implements Item2 {

	private final Schema schema;
	private final int id;
	private final String name;
	private final boolean belongsToTable;
	private long value = 1;
	private long increment = 1;
	private long cacheSize = 32;
	private boolean cycle;
	private int version;

	public SequenceGenerator(Schema schema, int id, String name, boolean belongsToTable) {
		this.schema = schema;
		this.id = id;
		this.name = name;
		this.belongsToTable = belongsToTable;
	}

	public String getName() {
		return name;
	}

	public int getTypeCode() {
		return 3;
	}

	// the next value of the sequence
	public synchronized long getNextValue(Session2 session) {
		long v = value;
		long next = v + increment;
		// An overflow shows as a sign flip: value Long.MAX_VALUE plus increment 1 wraps below v,
		// so with cycle set the next value restarts at 1 (or -1 for a negative increment).
		if (cycle && ((increment > 0 && next < v) || (increment < 0 && next > v))) {
			next = increment > 0 ? 1 : -1;
		}
		value = next;
		return v;
	}

	public synchronized void setCurrentValue(long value) {
		this.value = value;
		version++;
	}

	public synchronized void setIncrement(long increment) {
		this.increment = increment;
		version++;
	}

	public void setCacheSize(long cacheSize) {
		// Sizes of 0 or below are stored as 1.
		this.cacheSize = Math.max(1, cacheSize);
	}

	public boolean isCycle() {
		return cycle;
	}

	public int getVersion() {
		return version;
	}
}
