package seq;

/**
 * A table of the second engine: its name, kind, columns, indexes (the first is the primary key),
 * the rows of a system table and the triggers by event type.
 */
class Command3 {
    SequenceTag name;
    SequenceTag schema;
    int kind;
    boolean routed;
    boolean readOnly;
    boolean hidden;
    boolean deprecated;
    ObjectVector columns = new ObjectVector();
    ParamInfo[] indexes = new ParamInfo[0];
    int[] primaryKey;
    int identityColumn = -1;
    ObjectVector rows = new ObjectVector();
    ObjectVector[] handlers = new ObjectVector[12];
    private int[] types;
    private int rowIds;
    AppConfig database;
    // the constraints (checks, keys, foreign keys), the store of a cached table, the roots of its indexes
    StatementBinding[] constraints = new StatementBinding[0];
    Object cache;
    int[] indexRoots;
    // a text table: its source, read backwards (DESC), and its header line
    String dataSource;
    boolean descending;
    String header;
    // how deep the table lies in the views being compiled; 0 for a table of its own
    int nesting;
    // the next value of the identity column
    final Identity owner = new Identity();
    // the rows of a cached table held in memory, by their position
    final Rows records = new Rows();

    /** The values an identity column takes. */
    static final class Identity {
        private long next = 1;

        synchronized long value() {
            return next;
        }

        synchronized long next() {
            return next++;
        }

        synchronized void seen(long v) {
            if (v >= next) {
                next = v + 1;
            }
        }
    }

    /** The rows of a table in memory, by their position in its store. */
    static final class Rows {
        private final java.util.HashMap<Integer, RecordId> map = new java.util.HashMap<Integer, RecordId>();

        RecordId find(int position) {
            return map.get(Integer.valueOf(position));
        }

        void put(int position, RecordId row) {
            map.put(Integer.valueOf(position), row);
        }

        void remove(int position) {
            map.remove(Integer.valueOf(position));
        }
    }

    Command3() {
    }

    Command3(AppConfig database, SequenceTag name, int kind) {
        this.database = database;
        this.name = name;
        this.kind = kind;
    }

    /** Takes its columns from the layout of a result: the first count of them (a view's select). */
    void bind(TableData layout, int count) throws AppException2 {
        int n = Math.min(count, layout.ids.length);
        for (int i = 0; i < n; i++) {
            String label = layout.tag[i] != null ? layout.tag[i] : layout.kind[i];
            addColumn(new ColumnMeta(NameFactory.newNamed(label), layout.flagBits[i] != 0, layout.ids[i],
                    layout.widths[i], layout.heights[i], layout.hidden[i], null));
        }
    }

    /** The kind: 0 system, 1 memory, 4 cached, 5 and 6 text, 7 view. */
    int getMode() {
        return kind;
    }

    boolean isStatic() {
        return isView();
    }

    boolean isFinal() {
        return isExternal();
    }

    boolean isSynchronized() {
        return kind == 4;
    }

    boolean isAbstract() {
        return readOnly;
    }

    /** Whether the roots of its indexes are kept in the file (a cached or text table). */
    boolean isExported() {
        return kind == 4 || isExternal();
    }

    boolean hasPrivilege(CallContext context) {
        return rows.isEmpty();
    }

    /** The roots of the indexes and the next identity value, as the script sets them again. */
    String getSentinel() {
        StringBuilder b = new StringBuilder();
        int[] roots = indexRoots == null ? new int[0] : indexRoots;
        for (int i = 0; i < roots.length; i++) {
            b.append(roots[i]).append(' ');
        }
        return b.append(owner.value()).toString();
    }

    void setIndices(int[] roots) {
        indexRoots = roots;
    }

    int[] getIndices() {
        return indexRoots;
    }

    String getValue() {
        return dataSource;
    }

    String getSourceText() {
        return dataSource;
    }

    boolean isLong() {
        return descending;
    }

    String getSignature() {
        return header;
    }

    StatementBinding[] getBindings() {
        return constraints;
    }

    StatementBinding[] getConstraints() {
        return constraints;
    }

    /** The foreign keys among the constraints. */
    TableLink[] getLinks() {
        java.util.ArrayList<TableLink> links = new java.util.ArrayList<TableLink>();
        for (int i = 0; i < constraints.length; i++) {
            if (constraints[i] instanceof TableLink) {
                links.add((TableLink) constraints[i]);
            }
        }
        return links.toArray(new TableLink[links.size()]);
    }

    boolean hasKey() {
        return hasPrimaryKey();
    }

    boolean hasTarget() {
        return cache != null;
    }

    /** The store of a cached table, or the text source of a text table. */
    @SuppressWarnings("unchecked")
    <T> T getTarget() {
        return (T) cache;
    }

    /** The database of the table. */
    AppConfig getOwner() {
        return database;
    }

    SequenceTag getHeader() {
        return name;
    }

    long getTimestamp() {
        return owner.value();
    }

    ObjectVector getSource() {
        return rows;
    }

    /** The stored rows that pass the filter (all when it is null). */
    RecordIterator2 records(RecordFilter filter) {
        java.util.ArrayList<StateModel> stored = new java.util.ArrayList<StateModel>();
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) instanceof StateModel) {
                stored.add((StateModel) rows.get(i));
            }
        }
        return new RecordIterator2(stored.iterator(), filter);
    }

    /** The row at a position, as the table holds it in memory. */
    RecordId getRecord(int position, Node2 head) {
        return records.find(position);
    }

    /** A new row: the identity column takes its next value unless the statement sets it. */
    Object[] fetchValues(CallContext context, boolean[] given) {
        Object[] row = newRow();
        if (identityColumn >= 0 && (given == null || !given[identityColumn])) {
            row[identityColumn] = Long.valueOf(owner.next());
        }
        return row;
    }

    /** Inserts a row; a NULL in a column that takes none is refused. */
    void writeValues(CallContext context, Object[] values) throws AppException2 {
        for (int i = 0; i < values.length && i < columns.size(); i++) {
            if (values[i] == null && !getColumn(i).isNullable()) {
                throw ErrorFactory2.create(10, getColumn(i).column.text);
            }
        }
        if (identityColumn >= 0 && values[identityColumn] instanceof Number) {
            owner.seen(((Number) values[identityColumn]).longValue());
        }
        insertRow(values);
    }

    /** Inserts the rows of a result; the count of rows inserted. */
    int run(CallContext context, Encoder result) throws AppException2 {
        for (int i = 0; i < result.size(); i++) {
            writeValues(context, result.rows.get(i));
        }
        return result.size();
    }

    private boolean removeRow(Object record) {
        Object values = record instanceof EntryNode ? ((EntryNode) record).getValues() : record;
        for (int i = 0; i < rows.size(); i++) {
            Object r = rows.get(i);
            if (r == record || r == values) {
                rows.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Deletes the rows; the count of rows deleted. */
    int fetchRows(CallContext context, ObjectList deleted) {
        int count = 0;
        for (int i = 0; i < deleted.getSize(); i++) {
            if (removeRow(deleted.get(i))) {
                count++;
            }
        }
        return count;
    }

    /** Replaces each row by its new values; the count of rows updated. */
    int fetchKeys(CallContext context, MemberList updates, int[] changedColumns) throws AppException2 {
        int count = 0;
        for (int i = 0; i < updates.size(); i++) {
            if (removeRow(updates.getKey(i))) {
                writeValues(context, (Object[]) updates.get(i));
                count++;
            }
        }
        return count;
    }

    /** Undoes the insert of a row of a transaction rolled back. */
    void runBatch(CallContext context, EntryNode row, boolean log) {
        removeRow(row);
        records.remove(row.getCapacity());
    }

    /** Undoes the delete of a row of a transaction rolled back. */
    void run(CallContext context, EntryNode row, boolean log) {
        rows.add(row);
    }

    /** Commits the delete of a row: the store lets it go. */
    void prepareBatch(EntryNode row) {
        records.remove(row.getCapacity());
    }

    /** Commits the insert of a row: the row stays as it was inserted, its position known to the store. */
    void prepare(EntryNode row) {
        rowIds = Math.max(rowIds, row.getCapacity() + 1);
    }

    SequenceTag getName() {
        return name;
    }

    SequenceTag getDeclaringType() {
        return name;
    }

    SequenceTag getDescriptor() {
        return name;
    }

    SequenceTag getSchema() {
        return schema;
    }

    String getSchemaName() {
        return schema == null ? null : schema.text;
    }

    int getKind() {
        return kind;
    }

    int getType() {
        return kind;
    }

    boolean isView() {
        return kind == 7;
    }

    boolean isSystem() {
        return kind == 0;
    }

    boolean isExternal() {
        return kind == 5 || kind == 6;
    }

    boolean isSourceRouter() {
        return routed;
    }

    void setReadOnly(boolean mode) throws AppException2 {
        readOnly = mode;
    }

    void setFrozen(boolean mode) throws AppException2 {
        setReadOnly(mode);
    }

    boolean isReadOnly() {
        return readOnly;
    }

    void addColumn(ColumnMeta column) {
        column.table = this;
        if (column.isIdentity()) {
            identityColumn = columns.size();
        }
        columns.add(column);
        types = null;
    }

    ColumnMeta getColumn(int i) {
        return (ColumnMeta) columns.get(i);
    }

    ColumnMeta getColumnMeta(int i) {
        return getColumn(i);
    }

    int getColumnCount() {
        return columns.size();
    }

    int getParamCount() {
        return columns.size();
    }

    int getCount() {
        return columns.size();
    }

    /** The SQL types of the columns, in column order. */
    int[] getTypes() {
        if (types == null) {
            int[] t = new int[columns.size()];
            for (int i = 0; i < t.length; i++) {
                t[i] = getColumn(i).type();
            }
            types = t;
        }
        return types;
    }

    /** The types of the columns that identify a row (see getRowIdColumns), else of all columns. */
    int[] getKeyTypes() {
        int[] key = getRowIdColumns();
        if (key == null) {
            return getTypes();
        }
        int[] types = new int[key.length];
        for (int i = 0; i < key.length; i++) {
            types[i] = getColumn(key[i]).type();
        }
        return types;
    }

    int[] getTypeArray() {
        return getTypes();
    }

    int[] getLayout() {
        return getTypes();
    }

    /** The identity column, -1 when there is none. */
    int getSlot() {
        return identityColumn;
    }

    boolean uses(ColumnMeta column) {
        return columns.contains(column);
    }

    /** True if the name is the table's own. */
    boolean uses(SequenceTag tableName) {
        return name != null && name.equals(tableName);
    }

    /** Makes the given columns the primary key (the first index); notNull makes them refuse nulls. */
    void createPrimaryKey(SequenceTag indexName, int[] keyColumns, boolean notNull) {
        primaryKey = keyColumns == null ? new int[0] : keyColumns;
        for (int i = 0; i < primaryKey.length; i++) {
            ColumnMeta column = getColumn(primaryKey[i]);
            column.key = true;
            if (notNull) {
                column.setNullable(false);
            }
        }
        ParamInfo[] all = new ParamInfo[indexes.length + 1];
        all[0] = new ParamInfo(indexName, primaryKey, true);
        System.arraycopy(indexes, 0, all, 1, indexes.length);
        indexes = all;
    }

    void configure(SequenceTag indexName, int[] keyColumns, boolean notNull) {
        createPrimaryKey(indexName, keyColumns, notNull);
    }

    void setKeyColumns(int[] keyColumns) {
        createPrimaryKey(null, keyColumns, false);
    }

    void markComplete() {
        createPrimaryKey(null, null, false);
    }

    void addIndex(ParamInfo index) {
        ParamInfo[] all = new ParamInfo[indexes.length + 1];
        System.arraycopy(indexes, 0, all, 0, indexes.length);
        all[indexes.length] = index;
        indexes = all;
    }

    ParamInfo getIndex(int i) {
        return indexes[i];
    }

    ParamInfo getParamInfo(int i) {
        return indexes[i];
    }

    ParamInfo getPrimaryKey() {
        return indexes.length == 0 ? null : indexes[0];
    }

    int getIndexCount() {
        return indexes.length;
    }

    int size() {
        return indexes.length;
    }

    int getNodeCount() {
        return indexes.length;
    }

    int paramSlots() {
        return indexes.length;
    }

    boolean hasPrimaryKey() {
        return primaryKey != null && primaryKey.length > 0;
    }

    /** The columns that identify a row: the primary key, else the first unique index on columns without nulls. */
    int[] getRowIdColumns() {
        if (hasPrimaryKey()) {
            return primaryKey;
        }
        for (int i = 0; i < indexes.length; i++) {
            int[] cols = indexes[i].getColumns();
            if (indexes[i].isFinal() && cols.length > 0 && noNulls(cols)) {
                return cols;
            }
        }
        return null;
    }

    boolean isRowIdStrict() {
        return hasPrimaryKey();
    }

    boolean hasNoNulls() {
        int[] cols = getRowIdColumns();
        return cols != null && noNulls(cols);
    }

    private boolean noNulls(int[] cols) {
        for (int i = 0; i < cols.length; i++) {
            if (getColumn(cols[i]).isNullable()) {
                return false;
            }
        }
        return true;
    }

    Object[] newRow() {
        return new Object[columns.size()];
    }

    void insertRow(Object[] row) throws AppException2 {
        EntryNode entry = new EntryNode(this, row);
        entry.setCapacity(entry.hash);
        rows.add(entry);
    }

    void addRow(Object[] row) throws AppException2 {
        insertRow(row);
    }

    void setObjects(Object[] row) throws AppException2 {
        insertRow(row);
    }

    /** A new id for a row of this table. */
    int getHash() {
        return rowIds++;
    }

    /** Lets go of the rows. */
    void dispose() {
        rows.clear();
    }

    /** Empties a system table before it is filled again. */
    void clearRows(CallContext context) {
        rows.clear();
    }

    /** True if the table has no rows. */
    boolean isCurrent(CallContext context) {
        return rows.isEmpty();
    }

    /** Fills a system table with the rows of a result. */
    void insertResult(Encoder result) throws AppException2 {
        for (int i = 0; i < result.size(); i++) {
            insertRow(result.rows.get(i));
        }
    }
}
