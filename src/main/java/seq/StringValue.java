/*
 * Wraps a Java string as an engine value of type code 13, compared through the given CompareMode
 * and equal to another StringValue with the same text.
 */
package seq;

/** A character string value of the engine. */
public class StringValue extends Row5 {

    protected final String value;

    protected StringValue(String value) {
        this.value = value;
    }

    public static StringValue get(String s) {
        // Returns what Row5.cache gives back for the new value, cast to StringValue.
        return (StringValue) Row5.cache(new StringValue(s));
    }

    @Override
    public int getTypeCode() {
        return 13;
    }

    @Override
    public String toSqlString() {
        return ByteDecoder.quoteLiteral(value);
    }

    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public long getPrecision() {
        // The length in chars, e.g. 5 for "hello".
        return value.length();
    }

    @Override
    protected int compareValue(Row5 other, CompareMode mode) {
        // other must be a StringValue; any other type throws ClassCastException.
        return mode.compareString(value, ((StringValue) other).value, false);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StringValue && value.equals(((StringValue) other).value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
