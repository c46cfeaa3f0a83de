package seq;

/**
 * A sequence of the second engine: its name, the schema it belongs to, the
 * type of its values, its start value and its step.
 */
class Value3 {
    private final SequenceTag name;
    private final String schemaName;
    private final int dataType;
    private final long startValue;
    private final long increment;

    Value3(SequenceTag name, String schemaName, int dataType, long startValue, long increment) {
        this.name = name;
        this.schemaName = schemaName;
        this.dataType = dataType;
        this.startValue = startValue;
        this.increment = increment;
    }

    SequenceTag getName() {
        return name;
    }

    String getSchemaName() {
        return schemaName;
    }

    int getDataType() {
        return dataType;
    }

    long getStartValue() {
        return startValue;
    }

    long getIncrement() {
        return increment;
    }
}
