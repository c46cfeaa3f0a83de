/*
 * Writes a list of typed parameter values into an in-memory byte output. It walks the values in
 * order and hands each one, by its integer type code, to an abstract writer that a subclass
 * implements. setParameters starts at position zero, binds every value and then passes the written
 * size to setRange. bindParameters and writeValues bind without that framing. Each value is
 * preceded by its type code or null code, and by its column's raw text when column metadata is
 * given. A static type-code table shared by every instance decides whether each value's step ends
 * right after its writer returns.
 */
package seq;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract class AbstractParamBinder extends ExpandableDataOutput implements Visitor
{
    public AbstractParamBinder()
    {
    }

    public AbstractParamBinder(int capacity)
    {
        super(capacity);
    }

    public AbstractParamBinder(byte rawData[])
    {
        super(rawData);
    }

    public abstract void clearParams();

    public abstract void setPosition(int i);

    public abstract void setSize(int i);

    public abstract void setLimit(int i);

    public abstract void setRange(int i, int j);

    public abstract void setText(String s);

    /**
     * Does nothing by default; a subclass may override it to write something before each column's
     * text.
     */
    protected void beforeValue()
    {
    }

    protected abstract void setTypeCode(int i);

    protected abstract void setNullCode(int i);

    protected abstract void setStringParam(String s, int i);

    protected abstract void setNumber(Number number);

    protected abstract void setLong(Number number);

    protected abstract void setShort(Number number);

    protected abstract void setDouble(Double double1, int i);

    protected abstract void setBigDecimal(BigDecimal bigdecimal);

    protected abstract void setBoolean(Boolean boolean1);

    protected abstract void setDate(Date date);

    protected abstract void setTime(Time time);

    protected abstract void setTimestamp(Timestamp timestamp);

    protected abstract void setSerialized(SerializedData serializeddata);

    protected abstract void setBytes(ByteData bytedata, int i);

    /**
     * Binding starts at position zero, and afterwards setRange receives the output's size() and
     * zero.
     */
    public void setParameters(Object values[], Command3 cmd)
    {
        setPosition(0);
        bindParameters(values, cmd);
        setRange(size(), 0);
    }

    public abstract int computeSize(ResultCursor3 record);

    /**
     * Returns exactly what computeSize gives for the record; there is no separate offset
     * computation.
     */
    public int offsetOf(ResultCursor3 record)
    {
        return computeSize(record);
    }

    /**
     * Unlike setParameters, this keeps the current position and leaves the range untouched.
     */
    public void writeValues(Object values[], Command3 cmd)
    {
        bindParameters(values, cmd);
    }

    // the data is kept in memory: there is nothing to flush
    public void flush()
    {
    }

    /**
     * The command supplies both the per-parameter type codes and how many parameters to bind, so
     * values needs at least that many entries. No column text or index remapping is used.
     */
    public void bindParameters(Object values[], Command3 cmd)
    {
        int dataTypes[] = cmd.getTypeArray();
        setValues(cmd.getCount(), dataTypes, values, null, null);
    }

    /**
     * A non-empty colIndices selects which entries of values and dataTypes are bound, in its
     * order, and its length replaces count. For example, colIndices {3, 1} binds values[3] and
     * then values[1], ignoring count. If columns is given, it is read at the same index, and each
     * value is preceded by beforeValue and that column's raw text.
     */
    public void setValues(int count, int dataTypes[], Object values[], MemberList columns, int colIndices[])
    {
        // Read once per call. Class loading sets it to a two-element array, so it stays non-null
        // unless setTypeCodes(null) is called. While it is non-null, each value's step ends as
        // soon as its writer returns.
        int riskModes[] = getTypeCodes();
        int limit = colIndices != null && colIndices.length != 0 ? colIndices.length : count;
        for (int i = 0; i < limit; i++)
        {
            int idx = colIndices != null && colIndices.length != 0 ? colIndices[i] : i;
            Object value = values[idx];
            int type = dataTypes[idx];
            if (columns != null)
            {
                ColumnMeta column = (ColumnMeta) columns.get(idx);
                beforeValue();
                setText(column.column.rawText);
            }
            // When the table is set, a null value writes only its null code. Otherwise the null
            // value goes on to the type code and the switch below.
            if (value == null)
            {
                setNullCode(type);
                if (riskModes != null)
                    continue;
            }
            // Every case below is preceded by this write, including the one that throws.
            setTypeCode(type);
            switch (type)
            {
            // Any type code not listed below fails with error 20, carrying the code's name from
            // TypeCodes.
            default:
                throw ErrorFactory2.createTyped(20, TypeCodes.nameOf(type));

            case -1: 
            case 0: // '\0'
            case 1: // '\001'
            case 12: // '\f'
            case 100: 
                setStringParam((String) value, type);
                if (riskModes != null)
                    continue;
                break;

            case 5: // '\005'
            case -6: 
                setNumber((Number) value);
                if (riskModes != null)
                    continue;
                break;

            case 4: // '\004'
                setLong((Number) value);
                if (riskModes != null)
                    continue;
                break;

            case -5: 
                setShort((Number) value);
                if (riskModes != null)
                    continue;
                break;

            case 6: // '\006'
            case 7: // '\007'
            case 8: // '\b'
                setDouble((Double) value, type);
                if (riskModes != null)
                    continue;
                break;

            case 2: // '\002'
            case 3: // '\003'
                setBigDecimal((BigDecimal) value);
                if (riskModes != null)
                    continue;
                break;

            case 16: // '\020'
                setBoolean((Boolean) value);
                if (riskModes != null)
                    continue;
                break;

            case 91: // '['
                setDate((Date) value);
                if (riskModes != null)
                    continue;
                break;

            case 92: // '\\'
                setTime((Time) value);
                if (riskModes != null)
                    continue;
                break;

            case 93: // ']'
                setTimestamp((Timestamp) value);
                if (riskModes != null)
                    continue;
                break;

            case 1111: 
                setSerialized((SerializedData) value);
                if (riskModes != null)
                    continue;
                break;

            // These three codes leave the switch and are written as raw bytes by setBytes below.
            case -4: 
            case -3: 
            case -2: 
                break;
            }
            // Reached by the three byte codes above, and by the other cases only when the
            // type-code table is null.
            setBytes((ByteData) value, type);
            if (riskModes == null)
                throw ErrorFactory2.createTyped(20, TypeCodes.nameOf(type));
        }

    }

    public ExpandableDataOutput self()
    {
        return this;
    }

    /**
     * The field is static, so this replaces the table for every instance at once.
     */
    public static void setTypeCodes(int riskModes[])
    {
        typeCodes = riskModes;
    }

    public static int[] getTypeCodes()
    {
        return typeCodes;
    }

    protected boolean batchMode;
    private static int typeCodes[];
    /**
     * Installs a default two-element table only if none has been set yet.
     */
    static 
    {
        if (getTypeCodes() == null)
            setTypeCodes(new int[2]);
    }
}
