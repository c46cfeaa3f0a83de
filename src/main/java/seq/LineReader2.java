/*
 * Serves an in-memory string one line at a time, after converting its line endings to '\n'.
 * nextLine advances a position through the text and returns null at the end. peekChar reads the
 * next char without moving. skipToEnd makes later reads return null, and lineCount counts the
 * lines returned.
 */
package seq;

public class LineReader2 implements TextLineSource {

  final private String s;
  private int pos = 0;
  private int lineCount = 0;
  private final static String separatorPattern = decode(73, toChars(""));

  public LineReader2(String s) {
    // The pattern is applied first as a regex, then each remaining lone '\r' becomes '\n', so
    // "a\rb" is read as two lines.
    this.s = s.replaceAll(separatorPattern, "\n" )
                .replaceAll("\r", "\n");
  }

  /**
   * reads a string up to a line-ending character.
   */
  public String nextLine() {
    return readLine(false);
  }

  /**
   * Returns the next line, with its line-ending character when incEOL is set,
   * or null at the end of the text.
   */
  private String readLine(boolean incEOL) {
    if (pos == s.length())
      return null;

    int i = s.indexOf('\n', pos);
    // Without a trailing '\n' the rest is the last line. For "a\nb", the first call returns "a"
    // and the second returns "b". For "a\n", the second call returns null, not an empty line.
    if (i == -1) {
      int np = pos;
      pos = s.length();
      lineCount++;
      return s.substring(np);
    }

    // When incEOL is set, endp includes the '\n'. pos always moves past it either way.
    int np = pos, endp = (incEOL? i+1 : i);
    pos = i+1;
    lineCount++;
    return s.substring(np, endp);
  }

  /**
   * @return the lineCount
   */
  public int getLineCount() {
    return lineCount;
  }

  public int peekChar() {
    // Returns an int so that -1 can mark the end, separate from any char value.
    if (pos == s.length())
      return -1;
    else
      return s.charAt(pos);
  }

  public void skipToEnd() {
    pos = s.length();
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x5d;
    }
    return chars;
  }

  private static String decode(int seed, char[] chars) {
    for (int index = 0; index < chars.length; index++) {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 78;
          break;
        case 1:
          mask = 11;
          break;
        case 2:
          mask = 45;
          break;
        case 3:
          mask = 74;
          break;
        case 4:
          mask = 67;
          break;
        case 5:
          mask = 107;
          break;
        default:
          mask = 93;
          break;
      }
      chars[index] = (char) (chars[index] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
