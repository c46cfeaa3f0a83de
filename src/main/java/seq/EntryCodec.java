/*
 * Converts between text lines of the form name:type:value and Map.Entry objects. encode writes
 * only name:value, while decode splits a line into three fields and turns the value into a String,
 * Character, Integer, Float or byte array according to the type field. Failures become
 * FormatException2. parseDate tries three date parsers in turn. Message texts come from a static
 * table that is filled once when the class loads.
 */
package seq;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Map;

/** Reads and writes colon-separated "name:type:value" entries. */
 class EntryCodec
{
    /**
     * Scratch buffer that StringUtil.splitLimited fills on every decode call, so each call
     * overwrites the previous call's fields.
     */
    private final String[] parts = new String[3];
    private final String[] spareParts = new String[2];
    private static final String[] strings;

    /**
     * Fills the message table from two packed strings, keeping one running write index across
     * both. Within a string, a chunk of length n takes indices 0..n-1, the char at index n gives
     * the next chunk's length, and that chunk starts at n+1.
     */
    static
    {
        final String[] decoded = new String[7];
        int iK = 0;
        String data = "";
        int seqL = data.length();
        char p_ = '\u0019';
        int iP = -1;

        if (seqL > 0) while (true)
        {
            iP++;
            decoded[iK++] = decryptChars(114, toXorChars(data.substring(iP, iP + p_)));
            if ((iP += p_) >= seqL)
                break;
            p_ = data.charAt(iP);
        }

        data = "";
        seqL = data.length();
        p_ = '?';
        iP = -1;

        // The second packed string uses a different base key, and its entries go into the table
        // after the first string's entries.
        if (seqL > 0) while (true)
        {
            iP++;
            decoded[iK++] = decryptChars(103, toXorChars(data.substring(iP, iP + p_)));
            if ((iP += p_) >= seqL)
                break;
            p_ = data.charAt(iP);
        }

        strings = decoded;
    }
    
    /** Appends the value to the given prefix, separated by a colon. */
    String encode( String name, Object value )
    {
        // For example, encode("x", 5) yields "x:5". A null value throws NullPointerException at
        // value.toString().
        StringBuilder builder = new StringBuilder( name );
        builder.append( ':' );
        builder.append( value.toString() );
        return builder.toString();
    }

    Map.Entry<String, Object> decode( String line )
    {
        // Any field count other than three is rejected, and the offending line is included in the
        // message.
        int parts1 = StringUtil.splitLimited(line, parts, ':' );
        if( parts1 != 3 )
            throw new FormatException2(strings[3] + line + "");
        String name = parts[0];
        Object value = parseValue( parts[1], parts[2] );
        return new KeyValuePair(this, name, value );
    }

    /**
     * Tags are tested in order and the first match wins. A Character value must be exactly one
     * char long. Number-format failures from the Integer, Float and hex parsers are rethrown as
     * FormatException2, and an unmatched tag reports the tag itself.
     */
    private Object parseValue( String valueType, String valueString )
    {
        if( valueType.equals("") )
            return valueString;
        if( valueType.equals("") )
        {
            if( valueString.length() != 1 )
                throw new FormatException2(strings[6]);
            return valueString.charAt( 0 );
        }
        if( valueType.equals("") )
        {
            try
            {
                return new Integer( valueString );
            } catch( NumberFormatException ignored )
            {
                throw new FormatException2(strings[2]);
            }
        } else if( valueType.equals("") )
        {
            try
            {
                return new Float( valueString );
            } catch( NumberFormatException ignored )
            {
                throw new FormatException2(strings[5]);
            }
        } else if( valueType.equals("") )
        {
            try
            {
                return StringUtil.hexToBytes( valueString );
            } catch( NumberFormatException ignored )
            {
                throw new FormatException2(strings[1]);
            }

        } else
            throw new FormatException2(strings[4]+ valueType);
    }

    /**
     * Tries three parsers in a fixed order: the DateValue2 string constructor, then the default
     * locale's date-time DateFormat, then the Date(String) constructor.
     */
    DateValue2 parseDate( String valueString )
    {
        try
        {return new DateValue2(valueString );}
        catch( ChainedException ignored ) {}
        try
        {return new DateValue2(DateFormat.getDateTimeInstance().parse(valueString));}
        catch( ParseException parseException1 )
        {
            try
            {return new DateValue2(new Date(valueString));}
            catch( Exception classCastException )
            {
                // The cause attached here is the DateFormat ParseException, not the exception from
                // the last attempt.
                throw new ChainedException(strings[0] + valueString, parseException1);
            }
        }
    }

    /**
     * Only one-char strings get an extra XOR with 0x48. Longer strings pass through unchanged, and
     * an empty string throws ArrayIndexOutOfBoundsException.
     */
    private static char[] toXorChars(String value) {
    char[] strChars = value.toCharArray();
    if (strChars.length < 2) {
      strChars[0] = (char) (strChars[0] ^ 0x48);
    }
    return strChars;
  }

  /**
   * XORs each char in place with baseKey combined with one of seven constants, chosen by index mod
   * 7. For example, index 8 gives 8 % 7 = 1, so the key is baseKey ^ 0x4e. The result is interned.
   */
  private static String decryptChars(int baseKey, char[] input) {
    int length = input.length;
    char[] inputChars = input;
    
    int key;
    int index = 0;

    while (index < length) {
      switch (index % 7) {
      case 0:
        key = baseKey ^ 0x3c;
        break;
      case 1:
        key = baseKey ^ 0x4e;
        break;
      case 2:
        key = baseKey ^ 0x27;
        break;
      case 3:
        key = baseKey ^ 0x6a;
        break;
      case 4:
        key = baseKey ^ 0x08;
        break;
      case 5:
        key = baseKey ^ 0x5a;
        break;
      default:
        key = baseKey ^ 0x48;
        break;
      }
      
      inputChars[index] = (char) (inputChars[index] ^ key);
      index++;
    }

    return new String(inputChars).intern();
  }
}
