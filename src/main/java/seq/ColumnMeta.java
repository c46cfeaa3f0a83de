package seq;

/**
 * A column of a table of the second engine: its name, SQL type, size, scale, whether it takes nulls,
 * whether it is the identity column (start value and step) and its default text.
 */
class ColumnMeta {
    SequenceTag column;
    Command3 table;
    private boolean nullable;
    private final int type;
    private final int size;
    private final int scale;
    private final boolean identity;
    private final String defaultText;
    long index = 1;
    long step = 1L;
    boolean key;

    ColumnMeta(SequenceTag column, boolean nullable, int type, int size, int scale, boolean identity,
            String defaultText) {
        this.column = column;
        this.nullable = nullable;
        this.type = type;
        this.size = size;
        this.scale = scale;
        this.identity = identity;
        this.defaultText = defaultText;
    }

    String getName() {
        return column.text;
    }

    int type() {
        return type;
    }

    int getSqlType() {
        return type;
    }

    int size() {
        return size;
    }

    /** The declared size, else the greatest precision of the type. */
    int getPrecision() {
        return size > 0 ? size : TypeCodes.defaultPrecision(type);
    }

    int scale() {
        return scale;
    }

    int getScale() {
        return scale;
    }

    int getRadix() {
        return type == java.sql.Types.REAL || type == java.sql.Types.FLOAT || type == java.sql.Types.DOUBLE ? 2 : 10;
    }

    String label() {
        return defaultText;
    }

    boolean isIdentity() {
        return identity;
    }

    boolean isNullable() {
        return nullable;
    }

    void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    boolean isKey() {
        return key;
    }

    /** A column of a view takes its key from the table the view reads. */
    boolean isInherited() {
        return table != null && table.isView();
    }
}
