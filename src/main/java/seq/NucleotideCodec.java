package seq;

import java.util.Arrays;

/**
 * Packs nucleotide bases into long values, two bits per base.
 */
public class NucleotideCodec {

  static final byte[] forwardTable;

  static final byte[] reverseTable;

  static final byte[] alphabet;

  private final int width;

  private final int highShift;

  private final long mask;

  private long window;

  private long highWindow;

  private int order;

  private int length;

  private int count;

  private int position;

  private byte[] data;

  private boolean finished;

  private static final String[] messages;

  static {
    final String[] decoded = new String[2];
    int count = 0;
    final String packed = "";
    final int packedLength = "".length();
    char partLength = '\u000b';
    int pos = -1;
    if (packedLength > 0) while (true) {
      pos++;
      decoded[count++] = decodeString(60, decodeChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= packedLength) {
        break;
      }
      partLength = packed.charAt(pos);
    }
    messages = decoded;

    forwardTable = new byte[128];
    reverseTable = new byte[128];
    alphabet = new byte[] {};

    Arrays.fill(forwardTable, (byte) -1);
    forwardTable['A'] = forwardTable['a'] = 0;
    forwardTable['C'] = forwardTable['c'] = 1;
    forwardTable['G'] = forwardTable['g'] = 2;
    forwardTable['T'] = forwardTable['t'] = 3;

    // complementary base codes
    Arrays.fill(reverseTable, (byte) -1);
    reverseTable['A'] = reverseTable['a'] = 3;
    reverseTable['C'] = reverseTable['c'] = 2;
    reverseTable['G'] = reverseTable['g'] = 1;
    reverseTable['T'] = reverseTable['t'] = 0;
  }

  /**
   * Constructs an encoder using the given parameters.
   *
   * @param order the coding order
   * @param bytes the data to encode
   */
  public NucleotideCodec(int order, byte[] bytes) {
    final String s = ClickDetector.getTag();

    window = 0L;
    highWindow = 0L;

    try {

      if (order < 1 || order > 31) {
        throw new RuntimeException(messages[0] + order);
      }

      this.order = order;
      data = bytes;
      position = 0;
      length = (bytes == null) ? 0 : bytes.length;
      width = 2 * order;
      highShift = width - 2;
      mask = ~(-1L << width);
    } catch (RuntimeException ex) {
      throw rethrow(ex);
    }

    while (position < order - 1) {
      try {
        if (position < length) {
          next();
          if (s != null) continue;
        }
      } catch (RuntimeException ex2) {
        throw rethrow(ex2);
      }
      break;
    }

  }

  // Returns true if there's more data
  //
  public boolean hasNext() { return position < length; }



  /**
   * Reads the next base and shifts it into the forward and reverse values.
   *
   * @return the smaller of the forward and reverse values, or -1 while fewer
   *         than order valid bases were read
   */
  public long next() {
    byte code = data[position++];

    final String s = ClickDetector.getTag();

    long next = forwardTable[code];

    long reverseNext = reverseTable[code];

    window = (window << 2 | next) & mask;
    highWindow = (highWindow >>> 2 | reverseNext << highShift);

    if (next < 0L) {
      count = 0;
      highWindow = 0L;
      window = 0L;
      if (s == null) count++;
    }
    else {
      count++;
    }

    if (count < order) {
      return -1L;
    }
    if (window < highWindow) {
      finished = false;
      return window;
    }
    finished = true;

    return highWindow;
  }

  // Returns true if the last value returned by next was the reverse
  // complement one
  //
  public boolean isFinished() { return finished; }
  // Returns the start offset of the last read k-mer
  public int getOffset() { return position - order; }
  /**
   * Pack a sequence of ASCII bases into long value.
   *
   * @param bytes byte array of ASCII bases
   * @return long value in internal code or -1 if some unknown base was
   *         found. (Unknown bases are all except of a,t,c,g IN UPPER OR
   *         LOWER CASE)
   */
  public static long pack(byte[] bytes) {
    final String s = ClickDetector.getTag();

    long n = 0L;

    final int length = bytes.length;
    int n2 = 0;
    if(length > 31) {
      throw new IllegalArgumentException(messages[1] + bytes.length);
    }

    while (n2 < length) {
      final long l = forwardTable[bytes[n2]];
      if (l < 0L) return -1L;
      n = (n << 2 | l);

      ++n2;
      if (s == null) break;
    }
    return n;
  }

  /**
   * Unpack a sequence from long value into ASCII bases.
   *
   * @param n long value in internal code
   * @param length number of packed bases in n
   * @return an array of ASCII bases stored in n
   */
  public static byte[] unpack(long n, int length) {
    final String s = ClickDetector.getTag();

    assert length < 32;

    final byte[] array = new byte[length];

    for (int i = 0; i < length; ++i) {
      final byte code = (byte)(n & 0x3L);
      final int n2 = length - i - 1;
      if(s == null) return array;
      array[n2] = NucleotideCodec.alphabet[code];
      n >>= 2;
      if(s == null) break;
    }

    return array;
  }

  private static RuntimeException rethrow(RuntimeException e) {
    return e;
  }

  private static char[] decodeChars(String paramString) {
    char[] array;
    array = paramString.toCharArray();
    if (array.length < 2) {
      array[0] ^= 0x1f;
    }
    return array;
  }


  private static String decodeString(int key, char[] value) {
    for (int i = 0, len = value.length; i < len; i++) {
      value[i] ^= (key ^ switch(i % 7){
        case 0 -> 87;
        case 1 -> 27;
        case 2 -> 100;
        case 3 -> 115;
        case 4 -> 52;
        case 5 -> 124;
        default -> 31;
      }
          );
    }
    return new String(value).intern();
  }
}
