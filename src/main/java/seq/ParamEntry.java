package seq;

/**
 * A parameter of a parameter list of a table of the second engine: the list
 * it belongs to, its name and label, its type, whether it takes nulls or an
 * array of values, and its remarks.
 */
class ParamEntry {
    final SequenceTag owner;
    final String name;
    final String label;
    private final Object dataType;
    final boolean nullable;
    final boolean arrayType;
    final String remarks;

    ParamEntry(SequenceTag owner, String name, String label, Object dataType, boolean nullable,
            boolean arrayType, String remarks) {
        this.owner = owner;
        this.name = name;
        this.label = label;
        this.dataType = dataType;
        this.nullable = nullable;
        this.arrayType = arrayType;
        this.remarks = remarks;
    }

    // the type, written as its name
    Object getDataType() {
        return dataType;
    }
}
