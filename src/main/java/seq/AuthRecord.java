package seq;

import java.security.cert.X509Certificate;
import java.util.Date;

import javax.swing.Timer;

import seq.app.Application;
import seq.utilities.DateFormatter;

public class AuthRecord 
{
  public AuthRecord
  (
    Date date,
    String name, 
    String source,
    String serialKey, 
    String guid
  )
  {
    label     = source;
    this.source    = guid;
    holder    = name;
    this.date = date;
    code = serialKey;
    try
    {
      Object[] signers = getClass().getSigners();
      X509Certificate cert = (X509Certificate)signers[0]; 
      if( cert.hashCode() != -1827818785 )
      {
        throw new RuntimeException();
      }
    }
    catch( Throwable t )
    {
     Application.logException( reportKey, t );
     Timer timer = new Timer( (int)( 10000.0 * ( 1.0 + Math.random() * 3.0 ) ), new ExportAction( this ) );
     timer.start();
   }
  }
  public String getLabel()
  {
    return label;
  }
  public String getSource()
  {
    return source;
  }
  public String getHolder() 
  {
    return holder;
  }
  public Date getDate()
  {
    return date;
  }
  public String getCode()
  {
    return code;
  }
  @Override
  public String toString()
  {
    String date   = DateFormatter.format( this.date );
    return
      date + "\t"
    + holder + "\t" 
    + label + "\t"
    + code + "\t"
    + source;
  }
  private String label;
  private String source;
  private String holder;
  private String code;
  private Date date;
  private static final String reportKey = decode( 68, toChars( "" ) );

  private static char[] toChars( String s )
  {
    char[] chars = s.toCharArray();
    if( chars.length == 1 )
    {
      chars[0] ^= 0x6d;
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
          mask = 69;
          break;
        case 1:
          mask = 83;
          break;
        case 2:
          mask = 86;
          break;
        case 3:
          mask = 98;
          break;
        case 4:
          mask = 19;
          break;
        case 5:
          mask = 82;
          break;
        default:
          mask = 109;
          break;
      }
      chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }
}
