/*
 * Converts between a time string of hours, minutes and optional seconds joined by a separator, and
 * a count of seconds. The string constructors check the text with parseString, then split it and
 * sum the fields; the int constructors split the count into zero-padded fields and join them. On
 * invalid input valid stays false, and formatted() and seconds() then return null and -1.
 */
package seq.utilities;

import java.util.Vector;

public class TimeOfDay {
  public TimeOfDay(String s, String sep) {
    this.separator = sep;
    omitZeroSeconds = false;
    valid = parseString(s);
    if (valid) {
      // The input text is kept verbatim as formatted, with no padding added.
      formatted = s;
      parts = splitString(formatted);
      seconds = toSeconds(parts);
    }
  }

  public TimeOfDay(String s) {
    this(s, ":");
  }

  public TimeOfDay(int n, String sep, boolean omitZeroSeconds) {
    this.separator = sep;
    this.omitZeroSeconds = omitZeroSeconds;
    // Only negative counts are rejected; hours may exceed 23.
    valid = isNonNegative(n);
    if (valid) {
      seconds = n;
      parts = splitSeconds(seconds);
      formatted = joinParts(parts);
    }
  }

  public TimeOfDay(int n) {
    this(n, ":", false);
  }

  public boolean valid() {
    return valid;
  }

  public String formatted() {
    return valid ? formatted : null;
  }

  public int seconds() {
    return valid ? seconds : -1;
  }

  /**
   * Hours need a non-empty field before the first separator, and every field, hours included, must
   * be an integer from 0 to 59.
   */
  private boolean parseString(String str)
  {
    boolean valid = false;
    int pos1 = str.indexOf(separator);
    if (pos1 == -1)
      return valid;
    String h = str.substring(0, pos1);
    if (!isValidField(h) || pos1 <= 0)
      return valid;
    String m;
    String s = defaultSeconds;
    int pos2 = str.indexOf(separator, pos1 + 1);
    if (pos2 != -1) {
      m = str.substring(pos1 + 1, pos2);
      // Everything after the second separator is the seconds field, so "1:2:3:4" fails because
      // "3:4" is not a number.
      s = str.substring(pos2 + 1);
    } else
      m = str.substring(pos1 + 1);
    if (isValidField(m))
      if (isValidField(s))
        valid = true;
    return valid;
  }

  private boolean isNonNegative(int n) {
    return n >= 0;
  }

  private boolean isValidField(String s)
  {
    boolean valid = false;
    Integer n;
    try {
      // Non-numeric text, including an empty field, throws NumberFormatException and makes the
      // field invalid.
      n = new Integer(s);
    } catch (NumberFormatException e) {
      return valid;
    }
    {
      if (n.intValue() >= 0)
        if (n.intValue() < 60)
          valid = true;
    }
    return valid;
  }

  private Vector splitString(String str) {
    Vector s = new Vector();
    int i = str.indexOf(separator);
    if (i != -1) {
      s.addElement(str.substring(0, i));
      int j = str.indexOf(separator, i + 1);
      if (j != -1) {
        s.addElement(str.substring(i + 1, j));
        s.addElement(str.substring(j + 1));
      } else
        s.addElement(str.substring(i + 1));
    }
    return s;
  }

  private Vector splitSeconds(int n) {
    String h, m, s;
    Vector v = new Vector();
    // Hours are not capped: 3725 gives hh 1, remainder 125, mm 2, ss 5, stored as "01", "02" and
    // "05".
    int hh = n / 3600;
    n -= hh * 3600;
    int mm = n / 60;
    n -= mm * 60;
    int ss = n;
    h = Integer.toString(hh);
    if (hh < 10) {
      h = new String("0");
      h += Integer.toString(hh);
    }
    v.addElement(h);
    m = Integer.toString(mm);
    if (mm < 10) {
      m = new String("0");
      m += Integer.toString(mm);
    }
    v.addElement(m);
    s = Integer.toString(ss);
    if (ss < 10) {
      s = new String("0");
      s += Integer.toString(ss);
    }
    v.addElement(s);
    return v;
  }

  private String joinParts(Vector parts) {
    String h = (String) parts.elementAt(0);
    if (h.length() == 1) {
      h = new String("0");
      h += (String) parts.elementAt(0);
    }
    String m = (String) parts.elementAt(1);
    if (m.length() == 1) {
      m = new String("0");
      m += (String) parts.elementAt(1);
    }
    String ret = new String(h);
    ret += separator;
    ret += m;
    if (parts.size() == 3) {
      String s = (String) parts.elementAt(2);
      if (s.length() == 1) {
        s = new String("0");
        s += (String) parts.elementAt(2);
      }
      // Seconds are appended when they differ from defaultSeconds or when omitZeroSeconds is true.
      if (!s.equals(defaultSeconds) || omitZeroSeconds) {
        ret += separator;
        ret += s;
      }
      return ret;
    }
    if (omitZeroSeconds)
      ret += separator + defaultSeconds;
    return ret;
  }

  private int toSeconds(Vector init) {
    int s;
    // "07:05:09" gives 7*3600 + 5*60 + 9 = 25509; a two-field vector adds no seconds.
    s = new Integer((String) init.elementAt(0)).intValue() * 3600;
    s += new Integer((String) init.elementAt(1)).intValue() * 60;
    if (init.size() == 3)
      s += new Integer((String) init.elementAt(2)).intValue();
    return s;

  }

  private static char[] asCharArray(String string) {
    char[] carray = string.toCharArray();
    if (carray.length == 1)
      carray[0] ^= 24;
    return carray;
  }

  private static String mixKeyedString(int key, char[] string) {
    int length = string.length;
    for (int i = 0; i < length; i++) {
      int c;
      switch (i % 7) {
      case 0:
        c = 15;
        break;
      case 1:
        c = 122;
        break;
      case 2:
        c = 27;
        break;
      case 3:
        c = 97;
        break;
      case 4:
        c = 53;
        break;
      case 5:
        c = 75;
        break;
      default:
        c = 24;
      }
      string[i] ^= key ^ c;
    }
    return new String(string).intern();
  }

  private String separator;
  private int seconds;   // parsed value
  private String formatted;
  private Vector parts;
  private boolean valid;
  private boolean omitZeroSeconds;
  private static final String defaultSeconds = mixKeyedString(45, asCharArray(""));
}
