/*
 * Turns one record's bytes into text lines. processItem writes a header line holding a mode, a
 * length, a zero and the same length again, joined by SEPARATOR. finishItem then writes the bytes
 * themselves as signed decimal numbers. When isOptionSet() is true, the length comes from
 * getOptionLength() and the bytes from getOptionBytes(). Otherwise they come from
 * getRawBytes().length and super.getBytes().
 */
package seq;

import java.io.IOException;

// Exports binary content as textual byte content
public class BinaryDumpWriter extends RuleBase {

  // Separator string used in binary dump
  private static final String SEPARATOR = decodeString( 126, toXorChars( "" ) );

  public BinaryDumpWriter(String outputText) {
    super(outputText);
  }

  // Gets the default name: the base name with suffix 25
  @Override
  public String getDefaultName() {
    return FileNames.appendSuffix(getBaseName(), 25);
  }

  // Writes the header line: mode, length, 0, length
  @Override
  void processItem(Record3 item) throws IOException {
    String mode = resolveMode();
    // The same value fills the second and fourth header fields, with a literal 0 between them.
    int length =
        isOptionSet() ? getOptionLength() : getRawBytes().length;
    StringBuffer sb = new StringBuffer();
    sb.append("");
    sb.append(mode);
    sb.append(SEPARATOR);
    sb.append(length);
    sb.append(SEPARATOR);
    sb.append(0);
    sb.append(SEPARATOR);
    sb.append(length);
    output.writeLine(new String(sb));
  }

  // Writes the bytes as decimal values, at most 50 per line
  @Override
  void finishItem(Record3 item) throws IOException {
    byte[] bytes =
        isOptionSet() ? getOptionBytes()
            : super.getBytes();
    StringBuffer sb = new StringBuffer();
    try   {
    // i only advances inside the inner loop, so each outer pass emits one line of up to 50 values.
    // For example, 120 bytes give lines of 50, 50 and 20 values, and an empty array writes no
    // line. Bytes are appended as signed ints, so 0xFF prints as -1.
    for (int i = 0; i < bytes.length; ) {
      for (int k = 0; k < 50 && i < bytes.length; ++k) {
        if (sb.length() != 0) {
          sb.append(" ");
        }
        sb.append(bytes[i++]);
      }

      output.writeLine(new String(sb));
      // A fresh buffer for each line makes the leading-space check skip the first value of every
      // line.
      sb = new StringBuffer();
    }}
    catch (IOException e){
        throw e;
    }
  }

  /**
   * Only a one-char array is changed, its char XORed with 126; any other length passes through as
   * it is.
   */
  private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if ( chars.length == 1 ) {
            chars[0] = (char) (chars[0] ^ 126);
        }
        return chars;
    }
  /**
   * Overwrites the given array in place and returns the interned result.
   */
  private static String decodeString(int key, char[] chars) {
        int len = chars.length;
        for ( int i = 0; i < len; i+=1 ) {
            // The mask cycles through seven fixed values by i % 7, so the initial value of xorKey
            // is always replaced; each char becomes char ^ key ^ mask.
            int offset = i % 7;
            int xorKey = (char) key;
            switch (offset) {
                case 0: { xorKey = 92; break; }
                case 1: { xorKey = 99; break; }
                case 2: { xorKey = 16; break; }
                case 3: { xorKey = 68; break; }
                case 4: { xorKey = 20; break; }
                case 5: { xorKey = 9; break; }
                case 6: { xorKey = 126; break; }
            }
            chars[i] = (char) (chars[i] ^ key ^ xorKey);
        }
        return new String(chars).intern();
    }

}
