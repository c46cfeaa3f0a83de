/*
 * Abstract reader over a ByteBuffer2 buffer that turns encoded values into Java objects:
 * subclasses supply readHeader, readString, wasNull and one getter per value kind, and getObjects
 * picks the getter for each column's type code. readResult pulls one length-prefixed message from
 * a DataInputStream into the buffer via initialize, then parses its fixed fields, column
 * descriptions and rows into an Encoder. Every int read goes through readHeader, so the subclass
 * alone defines the int encoding.
 */
package seq;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public abstract class ResultSetBase extends ByteBuffer2 {

    /**
     * Stays -1 until initialize sets it.
     */
    protected int scale    = -1;
    protected int capacity;

    public ResultSetBase() {

        this(new byte[4]);
    }

    public ResultSetBase(byte[] buffer) {

        super(buffer);

        capacity = buffer.length;
    }

    public int getScale() {

        if (scale == -1) {}

        return scale;
    }

    public int getCapacity() {
        return capacity;
    }

    public abstract int readHeader() throws IOException;

    public int readInt() throws IOException { return readHeader(); }

    public abstract String readString() throws IOException;

    protected abstract boolean wasNull() throws IOException;

    protected abstract String getString(
        int type) throws IOException, AppException2;

    protected abstract Integer getTinyInt() throws IOException,
            AppException2;

    protected abstract Integer getIntegerObject() throws IOException,
            AppException2;

    protected abstract Long getLong() throws IOException,
            AppException2;

    protected abstract Double getDouble(
        int type) throws IOException, AppException2;

    protected abstract BigDecimal getBigDecimal() throws IOException,
            AppException2;

    protected abstract Boolean getBoolean() throws IOException,
            AppException2;

    protected abstract Time getTime() throws IOException,
            AppException2;

    protected abstract Date getDate() throws IOException,
            AppException2;

    protected abstract Timestamp getTimestamp() throws IOException,
            AppException2;

    protected abstract Object getObject() throws IOException,
            AppException2;

    protected abstract ByteData getBinaryValue(
        int type) throws IOException, AppException2;

    public Object[] getObjects(int[] types) throws IOException,
            AppException2 {

        int     numCols = types.length;
        int[]   typeStatics = AbstractParamBinder.getTypeCodes();
        Object[] o       = new Object[numCols];

        for (int i = 0; i < numCols; i++) {
            // A column reported null keeps a null slot; when getTypeCodes returns null the null
            // check is skipped and the break below stops after the first column, leaving the rest
            // null.
            if (!wasNull() || typeStatics == null) {
                Object target = null;

                // The cases use java.sql.Types codes, for example 12 VARCHAR, 4 INTEGER and 93
                // TIMESTAMP; related codes share one getter, which for strings, doubles and
                // binaries also receives the code.
                switch (types[i]) {

                    case -4 :
                    case -3 :
                    case -2 :
                        o[i] = getBinaryValue(types[i]);
                        break;

                    case 1111 :
                        o[i] = getObject();
                        break;

                    case -1 :
                    case 0 :
                    case 12 :
                    case 1 :
                    case 100 :
                        o[i] = getString(types[i]);
                        break;

                    case -6 :
                    case 5 :
                        o[i] = getTinyInt();
                        break;

                    case 4 :
                        o[i] = getIntegerObject();
                        break;

                    case -5 :
                        o[i] = getLong();
                        break;

                    case 6 :
                    case 7 :
                    case 8 :
                        o[i] = getDouble(types[i]);
                        break;

                    case 2 :
                    case 3 :
                        o[i] = getBigDecimal();
                        break;

                    case 16 :
                        o[i] = getBoolean();
                        break;

                    case 92 :
                        o[i] = getTime();
                        break;

                    case 91 :
                        o[i] = getDate();
                        break;

                    case 93 :
                        o[i] = getTimestamp();
                        break;

                    default :
                        // An unlisted code fails with error 20 naming the type.
                        throw ErrorFactory2.error(
                                                                        20, TypeCodes.getName(
                                                                            types[i]));
                }
            }

            if (typeStatics == null) {
                break;
            }
        }

        return o;
    }

    public void initialize(int scale,
                              int totalLength) throws IOException {

        position = 0;

        final int[] typeStatics = AbstractParamBinder.getTypeCodes();

        reset();

        // The buffer only grows; a larger existing array is kept, so bytes past totalLength stay
        // as they were.
        if (buf.length < totalLength) {
            buf = new byte[totalLength];
        }

        this.scale = scale;
        // count and capacity become the full message length including the four-byte prefix; mark
        // is set to 4, the offset just after it.
        count    = totalLength;
        capacity = totalLength;
        mark     = 4;

        // Writes totalLength big-endian into bytes 0 to 3; for 300 (0x0000012C) they are 0, 0, 1,
        // 44.
        buf[0] = (byte) ((totalLength >>> 24) & 0xFF);
        buf[1] = (byte) ((totalLength >>> 16) & 0xFF);
        buf[2] = (byte) ((totalLength >>> 8) & 0xFF);
        buf[3] = (byte) ((totalLength >>> 0) & 0xFF);

        // When no type codes are registered, a new three-slot MenuAction array is installed.
        if (typeStatics == null) {
            MenuAction.setActions(new MenuAction[3]);
        }
    }

    /** Reads a request or answer of the engine that a ParameterWriter wrote with writeResult. */
    public Encoder readResult(DataInputStream is) throws IOException, AppException2 {
        // DataInputStream.readInt reads four big-endian bytes; the length counts itself, so
        // anything under 4 is rejected.
        int length = is.readInt();
        if (length < 4) {
            throw new EOFException();
        }
        initialize(0, length);
        // Fills the body after the prefix; readFully throws EOFException if the stream ends early,
        // and for length 4 reads nothing.
        is.readFully(getBuffer(), 4, length - 4);
        reset();
        // Field order must match the writer: the constructor argument, six ints, four texts, two
        // int arrays, one kind name per column, then a row count and the rows.
        Encoder r = new Encoder(readInt());
        r.statementId = readInt();
        r.updateCount = readInt();
        r.maxRows = readInt();
        r.errorCode = readInt();
        r.descriptorId = readInt();
        r.handle = readInt();
        r.mainString = readText();
        r.sqlState = readText();
        r.serverKey = readText();
        r.sessionKey = readText();
        r.updateCounts = readInts();
        r.columnTypes = readInts();
        // Without column types there is no TableData; otherwise each column gets its kind name,
        // its type code as id and flag bit 1.
        int columns = r.columnTypes == null ? 0 : r.columnTypes.length;
        if (columns > 0) {
            r.tableData = new TableData(columns);
            for (int i = 0; i < columns; i++) {
                r.tableData.kind[i] = readText();
                r.tableData.ids[i] = r.columnTypes[i];
                r.tableData.flagBits[i] = 1;
            }
        }
        int n = readInt();
        for (int i = 0; i < n; i++) {
            r.rows.add(getObjects(r.columnTypes));
        }
        return r;
    }

    private String readText() throws IOException {
        // A zero int marks a null text; any other value means a string follows.
        return readInt() == 0 ? null : readString();
    }

    private int[] readInts() throws IOException {
        int n = readInt();
        // A negative count stands for null; zero gives an empty array.
        if (n < 0) {
            return null;
        }
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = readInt();
        }
        return values;
    }

    public byte[] getBuffer() {
        return buf;
    }

    public int skipBytes(int n) throws IOException {
        // Skipping and line reading are not supported; both always throw with a message from
        // ErrorFactory2.
        throw new RuntimeException(ErrorFactory2.message(127));
    }

    public String readLine() throws IOException {
        throw new RuntimeException(ErrorFactory2.message(128));
    }
}
