package seq;

/**
 * A trigger: user code that a table calls when rows are inserted, updated or
 * deleted. The implementing class is named in the trigger's definition.
 */
public interface Logger4 {

	/**
	 * @param type when and on what the trigger fires
	 * @param triggerName the name of the trigger
	 * @param tableName the name of the table
	 * @param oldRow the row before the change (null on insert)
	 * @param newRow the row after the change (null on delete)
	 */
	void invoke(int type, String triggerName, String tableName, Object[] oldRow, Object[] newRow);
}
