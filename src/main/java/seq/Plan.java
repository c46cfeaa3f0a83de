package seq;

import java.sql.SQLException;

/**
 * A constraint of a table, kept in a schema: its name, the table it is on,
 * the index it uses. The subclasses answer under different names; where two
 * names mean the same each passes to the other, so whichever one a subclass
 * overrides answers both.
 */
public abstract class Plan extends BaseStatement implements SchemaObject {

    protected Schema schema;
    protected Query query;
    protected String constraintName;
    protected String qualifier;
    protected ObjectEntry entry;

    protected Plan(Schema schema, int id, String name, Query table) {
        init(schema.getOwner(), id, name, "constraint");
        this.schema = schema;
        this.query = table;
        this.constraintName = name;
    }

    // flag holder: null on the normal path
    public static String getTag() {
        return null;
    }

    /** The id the database knows the constraint by. */
    public int getObjectId() {
        return getIndex();
    }

    /** Schema objects of this kind are kept in the schema's constraint map. */
    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getTemplate() {
        return null;
    }

    // the table the constraint is on
    public Query getTable() {
        return query;
    }

    // the table the constraint refers to: its own, but for a foreign key
    public Query getReferencedTable() {
        return query;
    }

    // whether the constraint uses the index
    public boolean usesEntry(ObjectEntry entry) {
        return entry != null && entry == this.entry;
    }

    // *** names that mean the same: each passes to the other

    public String getConstraintType() {
        return getKeyword();
    }

    public String getKeyword() {
        return getConstraintType();
    }

    public String describe() {
        return toSqlWithoutSuffix();
    }

    public String toSqlWithoutSuffix() {
        return describe();
    }

    @Override
    public String getSql() {
        return toSqlString();
    }

    public String toSqlString() {
        return getSql();
    }

    @Override
    public String resolve(Query table, String alias) {
        return buildSql(table, alias);
    }

    public String buildSql(Query table, String alias) {
        return resolve(table, alias);
    }

    @Override
    public void bind(Session2 session) throws SQLException {
        release(session);
    }

    public void release(Session2 session) throws SQLException {
        bind(session);
    }

    public boolean isChecked() {
        return isLeaf();
    }

    public boolean isLeaf() {
        return isChecked();
    }

    public boolean refersTo(ColumnBinder column) {
        return hasColumnFor(column);
    }

    public boolean hasColumnFor(ColumnBinder column) {
        return refersTo(column);
    }

    // *** with a meaning of their own

    /** The statement that makes the constraint as it is now. */
    public String getDefinitionSql() {
        return getSql();
    }

    /** Checks a row the table is given; a constraint that checks nothing lets all rows pass. */
    public void checkRow(Session2 session, Query table, ValueRow oldRow, ValueRow newRow) throws SQLException {
        visit(session, table, oldRow, newRow);
    }

    public void visit(Session2 session, Query table, ValueRow oldRow, ValueRow newRow) {
    }

    /** Checks the rows the table has when the constraint is added. */
    public void validateExisting(Session2 session) throws SQLException {
        afterWrite(session);
    }

    public void afterWrite(Session2 session) {
    }

    public boolean usesColumn(ColumnRef column) {
        return column != null && column == getColumn();
    }

    public void removeColumn(ColumnRef column) {
    }

    /** The column the constraint is on, if it is on one. */
    public ColumnRef getColumn() {
        return null;
    }

    /** The relation the constraint takes its elements from, if any. */
    public Relation getSource() {
        return null;
    }

    public boolean isSourceOf(Relation relation) {
        return relation != null && relation == getSource();
    }

    public void markPending(Relation relation) {
    }

    public void reset() {
    }

    @Override
    public void flush() throws SQLException {
    }
}
