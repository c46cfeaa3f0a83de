package seq;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class ColumnMetadata2 implements ResultSetMetaData
  {
  private ColumnInfo[] columns;

  private int columnCount;
  private boolean useColumnName;
  
  // String constants.
  private static final String[] texts;
  static
    {
    String[] ss = new String[3];
    String s = "";
    int n = s.length(), p = 0, id = -1;
    char q = '\u000f';
    if (n > 0) while (true)
      {
      id ++;
      ss[p ++] = xorDecode(40, toXorChars(s.substring(id, id + q)));
      if ((id += q) >= n)
        break;
      q = s.charAt(id);
      }
    texts = ss;
    }

  ColumnMetadata2(ResultHolder h, Buffers pb)
    throws SQLException
    {
    super();
    this.initFrom(h, pb);
    }

  ColumnMetadata2(Encoder b, Buffers pb)
    throws SQLException
    {
    super();
    this.load(b, pb);
    }
  
  /** 
   * Initializes a column metadata object from the buffer
   * of the specified result holder.
   * 
   * @param h a result holder object.
   * @param pb a parameter buffer reference.
   * @throws SQLException if the specified result holder
   *         is null.
   */
  void initFrom(ResultHolder h, Buffers pb)
    throws SQLException
    {
    try
      {
      if (h == null)
        throw SqlErrors.create(40, 119, 
          (Object)null);
      }
    catch (SQLException x)
      {
      throw translate(x);
      }

    this.load(h.buffer, pb);
    }

  /** 
   * Initializes a column metadata object based on the
   * specified buffer. The buffer is supposed to have
   * a column count and associated raw table data.
   * 
   * @param b a buffer.
   * @param pb a parameter buffer reference.
   * @throws SQLException if the specified buffer
   *         is null.
   */
  void load(Encoder b, Buffers pb) 
    throws SQLException
    {
    ColumnInfo column;
    String trace = SqlErrors.getTrace();
    TableData d;
    int i, type;
    Boolean unsignedFlag, caseFlag;

    try
      {
      if (b == null)
        throw SqlErrors.create(40, 120, 
          (Object)null);
      }
    catch (SQLException x)
      {
      throw translate(x);
      }

    if (b.status != 3)
      return;

    columnCount = b.columnCount();
    useColumnName = 
      pb == null || pb.isSet(texts[0]);

    columns = new ColumnInfo[columnCount];
    d = b.tableData;
    i = -1;
    while (++i < columnCount)
      {
      column = new ColumnInfo();

      columns[i] = column;

      column.catalog = 
        d.extraFirst[i] == null ? "" : d.extraFirst[i];

      column.schema = 
        d.extraSecond[i] == null ? "" : d.extraSecond[i];

      column.table = 
        d.name[i] == null ? "" : d.name[i];

      column.name = 
        d.kind[i] == null ? "" : d.kind[i];

      column.label = 
        d.tag[i] == null ? "" : d.tag[i];

      column.type = d.ids[i];
      column.typeName = 
        TypeCodes.getTypeName(column.type);

      column.writable = d.locked[i];
      column.readOnly = !column.writable;
      column.autoIncrement = d.hidden[i];
      column.nullable = d.flagBits[i];

      type = column.type;

      column.className = d.caption[i];
      if (column.className == null || column.className.length() == 0)
        column.className = TypeCodes.getClassName(type);

      size:
        {
        if (TypeCodes.usesWidth(type))
          {
          if (d.widths[i] == 0)
            {
            column.displaySize = TypeCodes.defaultDisplaySize(type);
            if (trace == null)
              break size;
            }
          column.displaySize = d.widths[i];
          if (!TypeCodes.usesScale(type) || d.heights[i] == 0)
            break size;
          column.displaySize += 1 + d.heights[i];
          if (trace == null)
            break size;
          }
        column.displaySize = TypeCodes.defaultDisplaySize(type);
        }

      precision:
        {
        if (TypeCodes.usesPrecision(type) && TypeCodes.usesWidth(type))
          {
          if ((column.precision = d.widths[i]) != 0)
            break precision;
          column.precision = TypeCodes.defaultPrecision(type);
          if (trace == null)
            break precision;
          }
        column.precision = TypeCodes.defaultPrecision(type);
        }

      if (TypeCodes.usesScale(type))
        column.scale = d.heights[i];

      unsignedFlag = TypeCodes.isUnsigned(type);
      column.signed = unsignedFlag != null && unsignedFlag.booleanValue() == false;
      caseFlag = TypeCodes.isCaseSensitive(type);
      column.caseSensitive = caseFlag != null && caseFlag.booleanValue();
      column.searchable = TypeCodes.isSearchable(type);

      if (trace != null)
        break;
      }
    }

  public int getColumnCount()
    throws SQLException
    { 
      return columnCount; 
}

  public boolean isAutoIncrement(int column)
    throws SQLException
    {
    this.checkColumn(column);
    return this.columns[column - 1].autoIncrement;
    }

  public boolean isCaseSensitive(int column)
    throws SQLException
    {
    this.checkColumn(column);
    return this.columns[column - 1].caseSensitive;
    }

  public boolean isSearchable(int column)
    throws SQLException
    {
    this.checkColumn(column);
    return this.columns[column - 1].searchable;
    }

  public boolean isCurrency(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].currency;
    }

  public int isNullable(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].nullable;
    }

  public boolean isSigned(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].signed;
    }

  public int getColumnDisplaySize(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].displaySize;
    }

  public String getColumnLabel(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].label;
    }

  public String getColumnName(int column)
    throws SQLException
    { 
    try
      {
      this.checkColumn(column);
      if (useColumnName)
        return this.columns[column - 1].name;

      return this.columns[column - 1].label;
      }
    catch (SQLException x)
      {
      throw translate(x);
      }
    }

  public String getSchemaName(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].schema;
    }

  public int getPrecision(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].precision;
    }

  public int getScale(int column)
    throws SQLException
    {
    this.checkColumn(column);
    return this.columns[column - 1].scale;
    }

  public String getTableName(int column)
    throws SQLException
    {
    this.checkColumn(column);
    return this.columns[column - 1].table;
    }

  public String getCatalogName(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].catalog;
    }

  public int getColumnType(int column)
    throws SQLException
    {
    this.checkColumn(column);
    int type = this.columns[column - 1].type;
    // Type 100 is reported as VARCHAR (12).
    return type == 100 ? 12 : type;
    }

  public String getColumnTypeName(int column)
    throws SQLException
    {
    this.checkColumn(column);
    return this.columns[column - 1].typeName;
    }

  public boolean isReadOnly(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].readOnly;
    }

  public boolean isWritable(int column)
    throws SQLException
    { 
    this.checkColumn(column);
    return this.columns[column - 1].writable;
    }

  public boolean isDefinitelyWritable(int column)
    throws SQLException
    {
    this.checkColumn(column);
    return this.columns[column - 1].definitelyWritable;
    }

  public String getColumnClassName(int column)
    throws SQLException
    {
    this.checkColumn(column);
    return this.columns[column - 1].className;
    }

  public String toString()
    {
    String trace = SqlErrors.getTrace();
    int j, k;
    StringBuffer sb = new StringBuffer();
    sb.append(super.toString());
    k = columnCount;
    if (k == 0)
      return sb.append(texts[2]).toString();
    sb.append('[');
    for (j = 0; j < columnCount; j ++)
      {
      sb.append('\n');
      sb.append(texts[1]);
      sb.append(j + 1);
      sb.append('=');
      sb.append(columns[j]);
      if (trace != null)
        return sb.toString();
      if (j + 1 < columnCount)
        sb.append(',').append(' ');
      }

    sb.append('\n').append(']');
    return sb.toString();
    }

  /**
   * Validates the specified parameter column number.
   *
   * @param columnIndex a 1-based column number.
   * @throws SQLException if the specified 
   *         column number is invalid, based on the column
   *         count.
   */
  private void checkColumn(int columnIndex) 
    throws SQLException
    { 
    try
      {
      if (columnIndex < 1 || 
          columnIndex > columnCount)
        throw SqlErrors.createWithValue(28, 
          String.valueOf(columnIndex));
      }
    catch (SQLException x)
      {
      throw translate(x);
      }
    }

  private static SQLException translate(SQLException x)
    {
    return x;
    }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    if (iface.isInstance(this))
      return iface.cast(this);
    throw SqlErrors.notSupported;
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    return iface.isInstance(this);
  }

  private static char[] toXorChars(String s) {
    char c[] = s.toCharArray();

    if (c.length < 2)
      c[0] ^= 67;
    return c;
  }
  private static String xorDecode(int k, char[] c) {
    for (int i = 0; i < c.length; i ++)
      c[i] ^= k ^ 
      (i % 7 == 0 ? 46 : 
       i % 7 == 1 ? 49 : 
       i % 7 == 2 ? 64 : 
       i % 7 == 3 ? 103 : 
       i % 7 == 4 ? 62 : 
       i % 7 == 5 ? 113 : 
       i % 7 == 6 ? 67 : 0);
    return new String(c).intern();
  }

  }
