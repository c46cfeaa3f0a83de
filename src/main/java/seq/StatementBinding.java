package seq;

/**
 * A constraint of a table of the second engine. Its type: 0 a foreign key
 * (the referencing table and columns refer to the columns of the main, the
 * referenced, table), 2 a unique constraint and 3 a check on the main table.
 * The actions of a foreign key on delete and update are the JDBC codes
 * (3: no action).
 */
class StatementBinding {

    /** The condition of a check constraint, an expression of the engine. */
    interface Condition {
        String getSQL();
    }

    /** The condition of a check constraint. */
    static final class Core {
        final Condition check;
        final Condition condition;

        Core(Condition check) {
            this.check = check;
            this.condition = check;
        }
    }

    final SequenceTag name;
    private final int type;
    private final Command3 mainTable;
    private final int[] mainColumns;
    private final Command3 refTable;
    private final int[] refColumns;
    private final String pkName;
    private final int deleteAction;
    private final int updateAction;
    final Core core;

    StatementBinding(SequenceTag name, int type, Command3 mainTable, int[] mainColumns, Command3 refTable,
            int[] refColumns, String pkName, int deleteAction, int updateAction, Condition check) {
        this.name = name;
        this.type = type;
        this.mainTable = mainTable;
        this.mainColumns = mainColumns;
        this.refTable = refTable;
        this.refColumns = refColumns;
        this.pkName = pkName;
        this.deleteAction = deleteAction;
        this.updateAction = updateAction;
        this.core = new Core(check);
    }

    int getType() {
        return type;
    }

    int getMode() {
        return type;
    }

    SequenceTag getOwner() {
        return name;
    }

    Command3 getMainTable() {
        return mainTable;
    }

    Command3 getTargetType() {
        return mainTable;
    }

    int[] getMainColumns() {
        return mainColumns;
    }

    int[] getColumns() {
        return mainColumns;
    }

    Command3 getRefTable() {
        return refTable;
    }

    Command3 getTargetType2() {
        return refTable;
    }

    int[] getRefColumns() {
        return refColumns;
    }

    int[] getTableName2() {
        return refColumns;
    }

    String getFkName() {
        return name.text;
    }

    // the name of the unique index of the referenced columns
    String getPkName() {
        return pkName;
    }

    int getDeleteAction() {
        return deleteAction;
    }

    int getKeyType() {
        return deleteAction;
    }

    int getUpdateAction() {
        return updateAction;
    }

    int getTargetValue() {
        return updateAction;
    }
}
