package seq;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

public class TimestampValue extends Row5 {
    static final long cutoffMillis;
    private final Timestamp timestamp;
    private static final String[] labels;

    private TimestampValue(Timestamp timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public Timestamp copy() {
        return (Timestamp)this.timestamp.clone();
    }

    @Override
    public Timestamp getTimestamp() {
        return this.timestamp;
    }

    @Override
    public String toSqlString() {
        StringBuilder builder = new StringBuilder();
        String[] names = labels;
        return builder.append(names[2]).append(this.toText()).append("").toString();
    }

    public static Timestamp parse(String text) throws SQLException {
        try {
            return DateFields.parseTimestamp(text);
        } catch (IllegalArgumentException e) {
            throw ErrorFactory.create(90011, e, text);
        }
    }

    @Override
    public int getSqlType() {
        return 11;
    }

    @Override
    protected int compareValue(Row5 other, CompareMode context) {
        TimestampValue value = (TimestampValue)other;
        return Integer.signum(this.timestamp.compareTo(value.timestamp));
    }

    @Override
    public String toText() {
        String text = this.timestamp.toString();
        if (this.timestamp.getTime() < cutoffMillis) {
            int year = DateFields.getField(this.timestamp, 1);
            if (year < 1) {
                text = year + text.substring(text.indexOf(45));
            }
        }

        return text;
    }

    @Override
    public int getDisplaySize() {
        return 23;
    }

    @Override
    public int getRank() {
        return 10;
    }

    @Override
    public int hashCode() {
        return this.timestamp.hashCode();
    }

    @Override
    public Object getValue() {
        return this.copy();
    }

    @Override
    public void bind(PreparedStatement statement, int index) throws SQLException {
        statement.setTimestamp(index, this.timestamp);
    }

    public static TimestampValue of(Timestamp timestamp) {
        return fromTimestamp((Timestamp)timestamp.clone());
    }

    public static TimestampValue fromTimestamp(Timestamp timestamp) {
        return (TimestampValue)cache(new TimestampValue(timestamp));
    }

    @Override
    public Row5 roundNanos(boolean strict, int scale) throws SQLException {
        int[] flags = getTable();

        try {
            if (scale < 0 || scale > 10) {
                throw ErrorFactory.invalidValue("" + scale, labels[0]);
            }
        } catch (SQLException e) {
            throw wrap(e);
        }

        int nanos = this.timestamp.getNanos();
        int rounded = TypePrecision.roundTo(BigDecimal.valueOf((long)nanos).movePointLeft(9), scale).movePointRight(9).intValue();

        if (rounded == nanos) {
            return this;
        }

        long time = this.timestamp.getTime();

        while (rounded >= 1000000000) {
            time += 1000L;
            rounded -= 1000000000;
            if (flags == null) {
                break;
            }
        }

        Timestamp result = new Timestamp(time);
        result.setNanos(rounded);
        return fromTimestamp(result);
    }

    @Override
    public int getTypeCode() {
        return 23;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TimestampValue && this.timestamp.equals(((TimestampValue)other).timestamp);
    }

    private static SQLException wrap(SQLException e) {
        return e;
    }

    // Unpacks the length-prefixed encoded labels
    static {
        String[] values = new String[3];
        int index = 0;
        String packed = "";
        int length = "".length();
        char partLength = '\u0005';
        int pos = -1;
        if (length > 0) while (true) {
            ++pos;
            String part = decode(64, decodeChars(packed.substring(pos, pos + partLength)));
            values[index++] = part;
            if ((pos += partLength) >= length) {
                break;
            }
            partLength = packed.charAt(pos);
        }

        labels = values;
        cutoffMillis = labels[1] == null ? 0 : Date.valueOf(labels[1]).getTime();
    }

    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char)(chars[0] ^ 0x32);
        }

        return chars;
    }

    // XOR-decodes an embedded string with the seed and a position-dependent mask
    private static String decode(int seed, char[] chars) {
        for (int i = 0; i < chars.length; ++i) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 7;
                    break;
                case 1:
                    mask = 89;
                    break;
                case 2:
                    mask = 27;
                    break;
                case 3:
                    mask = 63;
                    break;
                case 4:
                    mask = 25;
                    break;
                case 5:
                    mask = 21;
                    break;
                default:
                    mask = 50;
                    break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ mask));
        }

        return (new String(chars)).intern();
    }
}
