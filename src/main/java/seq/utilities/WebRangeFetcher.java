/*
 * Builds a URL from three configurable parts wrapped around an id specification, and fetches its
 * content through a TimedFetcher under a timeout and an overall time limit. It also expands ranges
 * in comma- or blank-separated id lists into single ids. The static initializer unpacks a string
 * table and chooses default URL parts based on the Environment. Each constructor call overwrites
 * those static parts from ConfigSettings. The fetch timeouts are reread from settings on every
 * call.
 */
package seq.utilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.StringTokenizer;

import seq.app.Application;
import seq.MenuAction;
import seq.ConfigSettings;
import seq.Environment;

public class WebRangeFetcher {

  /**
   * Static, so overrides applied by any instance's constructor hold for all instances and all
   * later fetches.
   */
  private static String urlPrefix;

  private static String urlInfix;

  private static String urlSuffix;

  /**
   * Holds the isCancelled result that TimedFetcher reports after the most recent fetch.
   */
  private boolean completed = false;

  /**
   * Both limits are passed to fetchWithTimeout; values read from settings stay in these fields for
   * later calls.
   */
  int timeout = 300000;

  long timeLimit = 60000000L;

  private static final String[] STRINGS;

  static {
    // unpack the encoded string table
    String[] decoded = new String[18];
    int count = 0;
    String packed = "";
    // The first chunk's length comes from this initial value; each later chunk's length is read
    // from the character just after the previous chunk, which the next position++ then skips.
    int chunkLength = '\u0012';
    int position = -1;
    if (packed.length() > 0) do {
      position++;
      decoded[count++] = decode(109,
          toChars(packed.substring(position, position + chunkLength)));
      position += chunkLength;
      if (position < packed.length()) {
        chunkLength = packed.charAt(position);
      }
    } while (position < packed.length());
    packed = "";
    chunkLength = '\u0017';
    position = -1;
    if (packed.length() > 0) do {
      position++;
      decoded[count++] = decode(12,
          toChars(packed.substring(position, position + chunkLength)));
      position += chunkLength;
      if (position < packed.length()) {
        chunkLength = packed.charAt(position);
      }
    } while (position < packed.length());
    STRINGS = decoded;
    // Defaults are picked once, at class load; the alternate branch uses an empty infix.
    if (Environment.isAlternateSite() || Environment.isAlternateMode()) {
      urlPrefix = STRINGS[13];
      urlInfix = "";
      urlSuffix = STRINGS[11];
    } else {
      urlPrefix = STRINGS[17];
      urlInfix = STRINGS[7];
      urlSuffix = STRINGS[3];
    }
  }

  public WebRangeFetcher() {
    // Each part keeps its current value when the settings lack that key.
    ConfigSettings prefs = Application.getSequenceDoc();
    if (prefs != null) {
      urlPrefix = prefs.getStringWithDefault(STRINGS[9], urlPrefix);
      urlInfix = prefs.getStringWithDefault(STRINGS[10], urlInfix);
      urlSuffix = prefs.getStringWithDefault(STRINGS[6], urlSuffix);
    }
  }

  public StringBuffer fetch(String idSpecification)
      throws MalformedURLException, WrappedIOException {

    // Plain concatenation, so the id specification goes into the URL exactly as given.
    String urlSpecification = urlPrefix + urlInfix + idSpecification
        + urlSuffix;
    WrappedIOException.getDefaultMessage();
    URL url = new URL(urlSpecification);
    // timeouts are taken from the current settings when available;
    // otherwise the current values of the local members are used
    ConfigSettings prefs = Application.getSequenceDoc();
    if (prefs != null) {
      timeout = prefs.getInt(STRINGS[5], timeout);
      timeLimit = prefs.getLong(STRINGS[14], timeLimit);
    }
    TimedFetcher fetcher = new TimedFetcher();

    StringBuffer sb = fetcher.fetchWithTimeout(url, timeout, timeLimit);

    completed = fetcher.isCancelled();

    // The default message is set only when MenuAction.getActions() returns null.
    if (MenuAction.getActions() == null) {
      WrappedIOException.setDefaultMessage(STRINGS[4]);
    }

    return sb;
  }

  /**
   * Commas become blanks, and the tokens are joined back into a single string. When a token
   * matches the range test, the previous token serves as the start and the next token as the end
   * of a range passed to expandRange. A missing end token makes nextToken throw, and that is
   * caught below.
   */
  public static String expandRanges(String s) throws ExpansionException {
    WrappedIOException.getDefaultMessage();
    String expanded = "";
    try {
      s = s.replaceAll("", STRINGS[8]);
      // replace commas with blanks so that ranges appear as tokens
      s = s.replace(',', ' ');
      StringTokenizer st = new StringTokenizer(s);
      StringBuffer sb = new StringBuffer();
      String token, lastToken = "";
      while ((st.hasMoreTokens()) && ((token = st.nextToken().trim()) != null)) {
        if ((token != null) && (token.length() > 0)) {
          if (lastToken.length() > 0 && !lastToken.endsWith("")
              && !token.startsWith("")) {
            sb.append("");
          }
          // throws ExpansionException if range not well-formed
          if (token.indexOf("") > -1) {
            token = expandRange(lastToken, st.nextToken(), false);
          }
          sb.append(token);
          lastToken = token;
        }
      }
      expanded = new String(sb);
    } catch (RuntimeException e) {
      Application.logError(e, STRINGS[12] + s + "", STRINGS[1]);
      throw new ExpansionException(STRINGS[15] + s + "");
    }
    return expanded;
  }

  /**
   * Example with "A0107" and "A0110": the common prefix is "A01", leaving two digits, so start is
   * 7 and end is 10. Because halfOpen is false, start becomes 8, since the start id was already
   * emitted as the previous token. The output is A0108, A0109 and A0110, each number padded to two
   * digits by nf.
   */
  private static String expandRange(String file, String range,
      boolean halfOpen) throws ExpansionException {
    String error = STRINGS[0];
    int start, end;
    StringBuffer sb = null;
    WrappedIOException.getDefaultMessage();
    String originalRange = file + "" + range;
    try {
      // Equal lengths keep the digit positions of start and end aligned.
      if (file.length() != range.length()) {
        throw new ExpansionException(error + originalRange);
      }
    } catch (RuntimeException e) {
      throw e;
    }
    try {
      int digitPosition = 0;
      char startDigit, endDigit;
      // Stops at the first differing character; if both strings are identical, no digits remain
      // and the parse fails with a ParseException.
      while (digitPosition < file.length() && (startDigit = file
          .charAt(digitPosition)) == (endDigit = range.charAt(digitPosition))) {
        digitPosition++;
      }
      NumberFormat nf = NumberFormat.getInstance();
      int numDigits = file.length() - digitPosition;
      nf.setMinimumIntegerDigits(numDigits);
      nf.setMaximumIntegerDigits(numDigits);
      start = (nf.parse(file.substring(digitPosition))).intValue();
      end = (nf.parse(range.substring(digitPosition))).intValue();
      if (!halfOpen) {
        start++;
      }
      // A count of end - start + 1 above 500 is rejected, so start 1 and end 600 gives 600 and
      // throws.
      int maxExpandable = 500;
      if (end - start + 1 > maxExpandable) {
        error = STRINGS[16] + originalRange + STRINGS[2] + maxExpandable + "";
        throw new ExpansionException(error);
      }
      sb = new StringBuffer(200);
      String prefix = file.substring(0, digitPosition);
      for (int i = start; i <= end; i++) {
        sb.append(prefix);
        sb.append(nf.format(i));
        if (i < end) {
          sb.append("");
        }
      }
      file = new String(sb);
    } catch (RuntimeException re) {
      throw new ExpansionException(error + originalRange);
    } catch (ParseException pe) {
      throw new ExpansionException(error + originalRange);
    }
    return file;
  }

  public boolean isCompleted() {
    return completed;
  }

  /**
   * Only arrays of length below two get their first character XORed with 0x7c; longer strings are
   * returned unchanged.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x7c;
    }
    return chars;
  }

  /**
   * Each character is XORed with key ^ mask, where the mask cycles through seven values by
   * position modulo 7, and the result is interned.
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 113;
          break;
        case 1:
          mask = 67;
          break;
        case 2:
          mask = 33;
          break;
        case 3:
          mask = 121;
          break;
        case 4:
          mask = 36;
          break;
        case 5:
          mask = 34;
          break;
        default:
          mask = 124;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
