/*
 * Insertion-ordered map from SiteKey to Integer that logs every put, with the key's label and the
 * value, at CacheContext's log level before storing it. The two message fragments used in the log
 * line come from a static table filled at class load.
 */
package seq;

import java.util.LinkedHashMap;

/**
 * Map that logs each value put into it.
 */
@SuppressWarnings("serial")
class LoggingMap
  extends LinkedHashMap<SiteKey, Integer>
{

  final CacheContext owner;
  
  private LoggingMap(CacheContext owner)
  {
    this.owner = owner;
  }
  
  @Override
  public Integer put(SiteKey key, Integer val)
  {
    // Checking isLoggable first avoids building the message string when the level is disabled.
    if( CacheContext.logger.isLoggable(CacheContext.logLevel))
    {
      CacheContext.logger.log( CacheContext.logLevel,
          messages[1] + key.label() + messages[0] + val);
    }
    return super.put(key, val);
  }

  private static final String messages[];
  static {
    String[] values = new String[2];
    int count = 0;
    String packed = "";
    int length = "".length();
    int chunk = 7;
    int pos = -1;
    // Each pass reads chunk characters starting at pos, decodes them with key 108, and then reads
    // the character just after the chunk as the next chunk's length; the first chunk length is 7.
    if (length > 0) while (true)
    {
      pos++;
      values[count++] = decode(108, toChars(packed.substring(pos, pos + chunk)));
      if ((pos += chunk) >= length)
      {
        break;
      }
      chunk = packed.charAt(pos);
    }
    messages = values;
  }

  private static char[] toChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
    {
      chars[0] ^= 0x77;
    }
    return chars;
  }

  /**
   * Decodes obfuscated text by xoring each char with the key and a
   * position-dependent mask.
   */
  private static String decode(int key, char[] chars)
  {
    // Same position-based xor scheme as the other helpers, with this class's own mask values.
    for (int idx = 0; idx < chars.length; idx++)
    {
      int mask;
      switch (idx % 7)
      {
        case 0:
          mask = 51;
          break;
        case 1:
          mask = 99;
          break;
        case 2:
          mask = 53;
          break;
        case 3:
          mask = 12;
          break;
        case 4:
          mask = 11;
          break;
        case 5:
          mask = 23;
          break;
        default:
          mask = 119;
          break;
      }
      chars[idx] = (char) (chars[idx] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
