package seq;

import java.sql.SQLException;

public class ValueRow extends RowCursor2 implements Row4
{
    private int index;
    private long timestamp;
    private final Row5[] values;
    private final int columnCount;

    private static String[] columnNames;
    private static final String[] labels;

    public ValueRow(Row5[] data, int columnCount )
    {
        this.values = data;
        this.columnCount = columnCount;
    }

    public void copyFrom(Row4 source)
    {
        setTimestamp(source.getTimestamp());
        setIndex(source.getIndex());
    }

    public int getIndex()
    {
        return index;
    }

    public void setIndex(int index)
    {
        this.index = index;
    }

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public void setKey(int value)
    {
        super.setKey(value);
        timestamp = value;
    }

    public Row5 getValue(int i)
    {
        return this.values[i];
    }

    @Override
    public void writeRow( Context2 cn ) throws SQLException {
        cn.writeInt( this.values.length );
        String[] s = ValueRow.getColumnNames();
        for ( Row5 v : values ) {
            cn.writeValue(v);
            if ( s != null ) {
                return;
            }
        }
    }

    @Override
    public int readRow( Context2 cn ) throws SQLException {
        int n = values.length;
        int bytes = 4;
        String[] s = ValueRow.getColumnNames();
        for (int i=0; i<n; i++) {
            bytes += cn.getValueLength(values[i]);
            if ( s != null ) {
                return bytes;
            }
        }
        return bytes;
    }

    public void setValue(int i, Row5 value)
    {
        values[i] = value;
    }

    @Override
    public boolean isUpdatable()
    {
        return values == null;
    }

    public int size()
    {
        return values.length;
    }

    @Override
    public int getBitCount()
    {
        int memory = baseSize*8;
        String[] s = ValueRow.getColumnNames();
        for (int i = 0; values != null; i++)
            {
            if ( s != null )
                {
                return i;
                }
            if(i >= values.length) break;
            memory += values[i].getMemorySize();
            }
        return memory;
    }

    public static void setColumnNames( String[] list )
        {
        ValueRow.columnNames = list;
        }

    public static String[] getColumnNames()
        {
        return ValueRow.columnNames;
        }

    @Override
    public String toString() {
        String[] buff = ValueRow.getColumnNames();
        SqlBuilder b = new SqlBuilder(ValueRow.labels[5]);
        b.appendLong(getTimestamp());
        if( index != 0 ) {
            b.append(ValueRow.labels[0] + index);
        }
        if( isRemoved() ) {
            b.append(ValueRow.labels[4]);
        }
        b.append(ValueRow.labels[1]);
        if( values != null ) {
            for(Row5 val : values) {
                b.appendSeparator(ValueRow.labels[3]);
                if( buff != null ) {
                    return b.toString();
                }
                b.append( val==null ? ValueRow.labels[2] : val.getDisplayText() );
            }
        }
        return b.appendChar(')').toString();
    }

    // Splits the masked tables into length-prefixed parts and decodes each one.
    static {
        String[] list = new String[6];
        int idx = 0;
        String encoded = "";
        int length = "".length();
        ValueRow.setColumnNames( null );
        char partLength = '\u0003';
        int offset = -1;
        if (length > 0) while (true) {
            offset++;
            list[idx++] = ValueRow.decodeString25(81, toCharsXor(encoded.substring(offset, offset + partLength)));
            if ((offset += partLength) >= length) {
                break;
            }
            partLength = encoded.charAt(offset);
        }
        String encoded1 = "";
        int length1 = "".length();
        char partLength1 = '\b';
        int offset1 = -1;
        if (length1 > 0) while (true) {
            offset1++;
            list[idx++] = ValueRow.decodeString25(14, toCharsXor(encoded1.substring(offset1, offset1 + partLength1)));
            if ((offset1 += partLength1) >= length1) {
                break;
            }
            partLength1 = encoded1.charAt(offset1);
        }
        labels = list;
    }
    private static char[] toCharsXor(final String input) {
        char[] c = input.toCharArray();
        if( c.length < 2 ) c[0] ^= 117;
        return c;
    }
    // Removes the position-dependent XOR mask combined with the seed.
    private static String decodeString25(int seed, char[] data) {
      for(int i=0, ds=data.length; i<ds; i++)
          {
          char v = data[i];
          int s = 0;
          switch(i % 7) {
              default:
                      s = 45;
                      break;

              case 1:
                      s = 27;
                      break;

              case 2:
                      s = 2;
                      break;

              case 3:
                      s = 105;
                      break;

              case 4:
                      s = 58;
                      break;

              case 5:
                      s = 81;
                      break;

              case 6:
                      s = 117;
                      break;
          }
          v ^= seed ^ s;
          data[i] = v;
          }
      return new String(data).intern();
    }
}
