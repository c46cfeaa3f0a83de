package seq;

/**
 * A constraint of a table as the metadata tables of the routines and views
 * list it: the constraint with its name.
 */
class TableLink extends StatementBinding {
    final SequenceTag nameRef;

    TableLink(SequenceTag name, int type, Command3 mainTable, int[] mainColumns, Command3 refTable,
            int[] refColumns, String pkName, int deleteAction, int updateAction, Condition check) {
        super(name, type, mainTable, mainColumns, refTable, refColumns, pkName, deleteAction, updateAction, check);
        nameRef = name;
    }

    SequenceTag getConstraintName() {
        return name;
    }
}
