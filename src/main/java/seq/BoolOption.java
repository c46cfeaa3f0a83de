package seq;

public class BoolOption extends TaggedRecord 
{
  public BoolOption( boolean enabled )
  {
    super( (short) 1 );
    onText = strings[1];
    offText = strings[2];
    this.enabled = enabled;
  }
  public BoolOption( String header )
    throws ParseFailure, FormatException4
  {
    super( (short) 1 );
    onText = strings[1];
    offText = strings[2];
    String body = parseBody( header );
    enabled = body.equals( strings[1] );
  }
  public boolean isEnabled()
  {
    return enabled;
  }
  @Override
  public String getLabel()
  {
    return strings[0] + (( enabled) ? strings[1] : strings[2] );
  }
  private boolean enabled;
  private final String onText;
  private final String offText;
  private static final String[] strings;

  // Decodes the string table from the encoded data
  static
  {
    String[] decoded = new String[3];
    int index = 0;
    String data = "";
    int length = "".length();
    char chunk = '\u0002';
    int pos = -1;
    if (length > 0) while( true )
    {
      pos++;
      String value = decode( 58, toChars( data.substring( pos, pos + chunk ) ) );
      decoded[index++] = value;
      if( ( pos += chunk ) >= length )
      {
        break;
      }
      chunk = data.charAt( pos );
    }
    strings = decoded;
  }

  private static char[] toChars( String s )
  {
    char[] chars = s.toCharArray();
    if( chars.length < 2 )
    {
      chars[0] ^= 1;
    }
    return chars;
  }

  private static String decode( int key, char[] chars )
  {
    for( int i = 0; i < chars.length; i++ )
    {
      int mask;
      switch( i % 7 )
      {
        case 0:
          mask = 27;
          break;
        case 1:
          mask = 112;
          break;
        case 2:
          mask = 28;
          break;
        case 3:
          mask = 77;
          break;
        case 4:
          mask = 21;
          break;
        case 5:
          mask = 90;
          break;
        default:
          mask = 1;
          break;
      }
      chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }
}
