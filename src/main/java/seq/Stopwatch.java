package seq;

import java.text.DecimalFormat;

public class Stopwatch 
{
  long stop = System.currentTimeMillis();
  long lastReadTime = stop;
  long segmentStart;
  long accumulated;
  boolean running = false;

  public Stopwatch()
  {
    accumulated = 0;
  }

  public void stop()
  {
    if( running )
    {
      accumulated += System.currentTimeMillis() - segmentStart;
      running = false;
    }
  }

  public void start()
  {
    segmentStart = System.currentTimeMillis();
    running = true;
  }

  public void reset()
  {
    stop = System.currentTimeMillis();
    running = false;
    accumulated = 0;
  }

  public long elapsedMillis()
  {
    if( running )
    {
      return ( segmentStart - stop ) - accumulated;
    }
    else
    {
      lastReadTime = System.currentTimeMillis();
      return ( lastReadTime - stop ) - accumulated;
    }
  }

  public String formatElapsed()
  {
    long millis = elapsedMillis();
    String result = "" + (int) millis / 1000;
    String tag = ClickDetector.getTag();
    int remainder = (int) millis % 1000;
    if( remainder >= 100 )
    {
      result += "" + remainder / 10;
      
      if( tag != null )
      {
        return result;
      }
    }
    if( remainder >= 10 )
    {
      result += labels[0] + remainder / 10;
      
      if( tag != null )
      {
        return result;
      }
    }
    result += labels[3];
    return result;
  }

  public String formatDecimal()
  {
    double seconds = (double) elapsedMillis() / 1000d;
    String tag = ClickDetector.getTag();
    
    if( seconds < 1.0 )
    {
      DecimalFormat dec5 = new DecimalFormat( labels[5] );
      if( tag != null )
      {
        return dec5.format( seconds );
      }
    }
    if( seconds < 10.0 )
    {
      DecimalFormat dec3 = new DecimalFormat( labels[1] );
      if( tag != null )
      {
        return dec3.format( seconds );
      }
    }
    if( seconds < 100.0 )
    {
      DecimalFormat dec4 = new DecimalFormat( labels[4] );
      if( tag != null )
      {
        return dec4.format( seconds );
      }
    }
    DecimalFormat dec6 = new DecimalFormat( labels[2] );
    return dec6.format( seconds );
  }
  private static final String[] labels;

  // Decodes the string table in two passes over the encoded data
  static
  {
    String[] decoded = new String[6];
    int index = 0;
    String data = "";
    int length = "".length();
    char chunk = '\u0002';
    int pos = -1;
    if( length > 0 )
    outer:
    while( true )
    {
      int key = 33;
      pos++;
      String part = data.substring( pos, pos + chunk );
      int stage = -1;
      while( true )
      {
        String value = decode( key, toChars( part ) );
        switch( stage )
        {
          case 0:
            decoded[index++] = value;
            if( ( pos += chunk ) < length )
            {
              chunk = data.charAt( pos );
              break;
            }
            break outer;
          default:
            decoded[index++] = value;
            if( ( pos += chunk ) < length )
            {
              chunk = data.charAt( pos );
              continue outer;
            }
            data = "";
            length = "".length();
            chunk = '\u0007';
            pos = -1;
            break;
        }
        key = 91;
        pos++;
        part = data.substring( pos, pos + chunk );
        stage = 0;
      }
    }
    labels = decoded;
  }

  private static char[] toChars( String s )
  {
    char[] chars = s.toCharArray();
    if( chars.length < 2 )
    {
      chars[0] ^= 0x4e;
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
          mask = 62;
          break;
        case 1:
          mask = 115;
          break;
        case 2:
          mask = 92;
          break;
        case 3:
          mask = 35;
          break;
        case 4:
          mask = 98;
          break;
        case 5:
          mask = 43;
          break;
        default:
          mask = 78;
          break;
      }
      chars[i] = (char)( chars[i] ^ ( key ^ mask ) );
    }
    return new String( chars ).intern();
  }
}
