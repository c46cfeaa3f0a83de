/*
 * Holds a byte array as a value of the Row5 hierarchy and derives every other view of it from that
 * one array. Those views are hex text, an SQL literal, ordering, equality, a cached hash,
 * precision, size and JDBC parameter binding. The array passed in is stored as given and is never
 * changed by this class, so callers share it through getBytes and setParameter. Only getBytesCopy
 * and getObject hand out a separate copy.
 */
package seq;

import java.sql.PreparedStatement;
import java.sql.SQLException;

abstract class ByteArrayValue
  extends Row5
{
  /**
   * Stored by reference from the constructor; whoever passes it in or gets it from getBytes must
   * not modify it, or hash and comparisons will disagree.
   */
  private final byte[] data;
  /**
   * Lazily filled by hashCode; 0 means not yet computed, so bytes that hash to 0 are rehashed on
   * each call.
   */
  private int hash;
  private static final String typeLabel = xorDecode(31, toChars(""));
  
  protected ByteArrayValue(byte[] paramArrayOfByte) {
    this.data = paramArrayOfByte;
  }
  
  /**
   * Joins the label prefix, the hex digits and a closing single quote.
   */
  @Override
  public String toSqlString()
  {return typeLabel + toHexString() + "'";
  }
  
  @Override
  public byte[] getBytes()
  {
    return this.data;
  }
  
  @Override
  public byte[] getBytesCopy()
  {
    return ByteCodec.copy(this.data);
  }
  
  /**
   * The cast assumes the other value is also a ByteArrayValue; any other Row5 fails with
   * ClassCastException.
   */
  @Override
  protected int compareValue(Row5 paramValue, CompareMode paramCompareContext)
  {
    byte[] arrayOfByte = ((ByteArrayValue)paramValue).data;
    return ByteCodec.compare(this.data, arrayOfByte);
  }
  
  @Override
  public String toHexString()
  {
    return ByteCodec.toHex(this.data);
  }
  
  @Override
  public long length()
  {
    return this.data.length;
  }
  
  @Override
  public int hashCode()
  {
    if (this.hash == 0)
      this.hash = ByteCodec.hash(this.data);
    return this.hash;
  }
  
  @Override
  public Object getObject()
  {
    return getBytesCopy();
  }
  
  @Override
  public void setParameter(PreparedStatement paramPreparedStatement, int paramInt) throws SQLException {
    paramPreparedStatement.setBytes(paramInt, this.data);
  }
  
  /**
   * Two hex digits per byte, for example 3 bytes give 6; the long multiply keeps large arrays from
   * overflowing int before TypePrecision.toInt.
   */
  @Override
  public long getPrecision()
  {
    return TypePrecision.toInt(this.data.length * 2L);
  }
  
  /**
   * For example, 10 bytes report a size of 14.
   */
  @Override
  public int getSize()
  {
    return 4 + this.data.length;
  }
  
  /**
   * Uses the same byte comparison as compareValue, so equals agrees with ordering; any two
   * ByteArrayValue subclasses holding equal bytes are equal.
   */
  @Override
  public boolean equals(Object paramObject) {
    if ((paramObject instanceof ByteArrayValue)) {
      byte[] arrayOfByte = ((ByteArrayValue)paramObject).data;
      return ByteCodec.compare(this.data, arrayOfByte) == 0;
    }
    return false;
  }
  
  private static char[] toChars(String paramString) { char[] arrayOfChar = paramString.toCharArray();
    
    if (arrayOfChar.length == 1) {
      arrayOfChar[0] = ((char)(arrayOfChar[0] ^ 0x76));
    }
    return arrayOfChar;
  }
  
  /**
   * XORs each char in place with the key combined with a seven-step cycle of constants, then
   * interns the result.
   */
  private static String xorDecode(int paramInt, char[] paramArrayOfChar) {
    int j = 0;
    int k = paramArrayOfChar.length;
    char[] arrayOfChar = paramArrayOfChar;
    int m = paramInt;
    while (k > j)
    {
      arrayOfChar[j] = ((char)(arrayOfChar[j] ^ (m ^ (j % 7 == 0 ? 105 : j % 7 == 1 ? 125 : j % 7 == 2 ? 15 : j % 7 == 3 ? 30 : j % 7 == 4 ? 2 : j % 7 == 5 ? 48 : 118))));
      j++;
     }
    
    return new String(paramArrayOfChar).intern();
  }
}
