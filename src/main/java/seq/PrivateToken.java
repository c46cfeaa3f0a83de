package seq;

/**
 * A token of an expression that the metadata tables list: a reference to a
 * column of a table (its holder and column name) or a call of a Java method.
 */
class PrivateToken {

    /** The table a column reference reads. */
    static final class Holder {
        private final Command3 table;

        Holder(Command3 table) {
            this.table = table;
        }

        Command3 getTable() {
            return table;
        }
    }

    private final Holder holder;
    private final String description;
    final MethodInvoker methodRef;

    PrivateToken(Command3 table, String column) {
        holder = new Holder(table);
        description = column;
        methodRef = null;
    }

    PrivateToken(MethodInvoker method) {
        holder = null;
        description = null;
        methodRef = method;
    }

    Holder getHolder() {
        return holder;
    }

    String getDescription() {
        return description;
    }
}
