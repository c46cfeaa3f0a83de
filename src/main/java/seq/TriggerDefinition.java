package seq;

/**
 * What a new table is made of: the schema it goes into (set by the schema),
 * its id and name, its columns, and whether its indexes and rows are kept
 * in the database files.
 */
public class TriggerDefinition {
    public Schema owner;
    public int id;
    public String tableName;
    public ColumnBinder[] columns = new ColumnBinder[0];
    public boolean persistIndexes = true;
    public boolean persistData = true;
    public boolean temporary;
}
