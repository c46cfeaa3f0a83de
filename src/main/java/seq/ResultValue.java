package seq;

import java.sql.SQLException;
import java.sql.Types;

public class ResultValue extends BaseStatement {


  /**
   * Construct a new ResultValue object.
   */
  public ResultValue( Database owner, int index, String label ) {
    init( owner, index, label, strings[1] );
  }


  @Override
  public String resolve( Query project, String name ) {
    throw ErrorFactory.newError();
  }


  @Override
  public String getTemplate() {
    return strings[3] + getQuotedLabel();
  }


  @Override
  public String getSql() {
    return strings[2] + getQuotedLabel() + strings[0] + owner2.getName();
  }


  public ColumnBinder getOwner2() {
    return owner2;
  }


  @Override
  public int getType() {
    return Types.VARCHAR;
  }


  @Override
  public void bind( Session2 session )
      throws SQLException {
    owner.bindParameter( session, getIndex() );
  }


  @Override
  public void flush() {
  }


  /**
   * Associate a column with this ResultValue.
   * @param column The column to associate.
   */
  public void setOwner( ColumnBinder column ) {
    this.owner2 = column;
  }


  private static char[] toChars( String s ) {
    char[] schars = s.toCharArray();
    if ( schars.length < 2 ) {
      schars[0] ^= 0x4e;
    }
    return schars;
  }


  private static String decode( int key, char[] schars ) {
    for ( int i = 0; i < schars.length; i++ ) {
      int mask;
      switch ( i % 7 ) {
        case 0:
          mask = 8;
          break;
        case 1:
          mask = 48;
          break;
        case 2:
          mask = 22;
          break;
        case 3:
          mask = 62;
          break;
        case 4:
          mask = 31;
          break;
        case 5:
          mask = 79;
          break;
        default:
          mask = 78;
          break;
      }
      schars[i] ^= key ^ mask;
    }
    return new String( schars ).intern();
  }
  // -xv- ----------------------------- FIELDS ------------------------------
  private ColumnBinder owner2;
  private static final String[] strings;
  static {
    String[] starray = new String[4];
    int i = 0;
    String s = "";
    int l = s.length(), i3 = -1;
    char k1 = '\u0004';
    if (l > 0) for (;;) {
      i3 += 1;
      starray[i++] = decode( 41, toChars( s.substring( i3, i3 + k1 ) ) );
      i3 += k1;
      if ( i3 >= l ) {
        break;
      }
      k1 = s.charAt( i3 );
    }
    s = "";
    l = s.length();
    k1 = (char) 14;
    i3 = -1;
    if (l > 0) for (;;) {
      i3 += 1;
      starray[i++] = decode( 60, toChars( s.substring( i3, i3 + k1 ) ) );
      i3 += k1;
      if ( i3 >= l ) {
        break;
      }
      k1 = s.charAt( i3 );
    }
    strings = starray;
  }
}
