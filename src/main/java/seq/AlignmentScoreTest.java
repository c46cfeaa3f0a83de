/*
 * Tests MatchParams by checking gap scores and whole-string alignment scores against fixed
 * expected numbers. Messages and sequence inputs come from stringTable, which the static
 * initializer fills once when the class loads. setUp logs once per class and fetches the AppDriver
 * instance; the test bodies build their own MatchParams and pick a Justify mode per assertion.
 */
package seq;

import seq.app.AppDriver;

public class AlignmentScoreTest
  extends BaseTestCase {
  private AppDriver app;
  /**
   * Fifteen slots; every message and sequence argument in the tests is read from here by index.
   */
  private static final String[] stringTable;
  static {
    String[] strings = new String[15];
    int index = 0;
    String buffer = "";
    int maxIndex = buffer.length();
    char chunkLength = 3;
    int state = -1;
    int offset = -1;
    if (maxIndex > 0) while (true) {
      offset++;
      String chunk = buffer.substring(offset, offset + chunkLength);
      // Chunks of the first buffer are decoded with seed 3 and those of the second with seed 78;
      // state moves from -1 to 0 once the first buffer is used up, and the loop ends after the
      // second.
      String result = decodeString(state == 0 ? 78 : 3, xorChars(chunk));
      strings[index++] = result;
      offset += chunkLength;
      if (offset >= maxIndex) {
        if (state == 0) {
          break;
        }
        // second block of strings, decoded with another seed
        buffer = "";
        maxIndex = buffer.length();
        chunkLength = 10;
        offset = -1;
        state = 0;
        continue;
      }
      // The char just after a chunk gives the next chunk's length, and the offset++ at the top of
      // the loop then steps past that char to the chunk's start.
      chunkLength = buffer.charAt(offset);
    }
    stringTable = strings;
  }

  /**
   * Sets up the application for the tests.
   */

  protected void setUp() {
    logOncePerClass(stringTable[7]);
    app = (AppDriver) AppDriver.getInstance();
  }

  /**
   * MaxConsecutive gaps test.
   */

  public void testMaxConsecutiveGaps() {
    reportError(stringTable[12]);
    // Each entry of gapLen pairs by index with the expected value in scores; for example, a run of
    // 10 gaps must give 13 and a run of 20 must give 28 under these parameters.
    final MatchParams params = new MatchParams(1, -2, -2, -2);
    final int[] gapLen = new int[]{
      1, 2, 3, 4, 5, 10, 20
    };
    final int[] scores = new int[]{
      0, 1, 3, 4, 6, 13, 28
    };

    for(int i = 0; i < gapLen.length; i++) {
      int result = params.maxConsecutiveGaps(gapLen[i]);
      assertEquals(stringTable[14], scores[i], result);
    }
  }

  /**
   * Score test.
   */

  public void testScore() {
    reportError(stringTable[10]);
    // Two identical inputs under FULL_GLOBAL must score 4. The next three checks require one pair
    // to score 1 in all three Justify modes, and the last ones expect the listed negative totals.
    final MatchParams params = new MatchParams(1, -2, -2, -3);
    assertEquals(stringTable[4], 4, params.score(stringTable[9], stringTable[9], Justify.FULL_GLOBAL));
    assertEquals(
      stringTable[4], 1,
      params.score(stringTable[9], stringTable[3], Justify.FULL_GLOBAL));
    assertEquals(
      stringTable[4], 1,
      params.score(stringTable[9], stringTable[3], Justify.LEFT_JUSTIFIED));
    assertEquals(
      stringTable[4], 1,
      params.score(stringTable[9], stringTable[3], Justify.RIGHT_JUSTIFIED));
    assertEquals(
      stringTable[4], 3,
      params.score(stringTable[9], stringTable[0], Justify.LEFT_JUSTIFIED));
    assertEquals(
      stringTable[4], 3,
      params.score(stringTable[9], stringTable[2], Justify.RIGHT_JUSTIFIED));
    assertEquals(
      stringTable[4], -3,
      params.score(stringTable[11], stringTable[8], Justify.FULL_GLOBAL));
    assertEquals(
      stringTable[4], -6,
      params.score(stringTable[5], stringTable[1], Justify.FULL_GLOBAL));
    assertEquals(
      stringTable[4], -5,
      params.score(stringTable[5], stringTable[13], Justify.RIGHT_JUSTIFIED));
    assertEquals(
      stringTable[4], -7,
      params.score(stringTable[6], stringTable[1], Justify.LEFT_JUSTIFIED));
  }

  /**
   * Builds <code>char[]</code> value from specified string,
   * masking a single character.
   *
   * @param s <code>String</code> to convert.
   * @return converted <code>s</code> value.
   */

  private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    // Only a one-char chunk changes, by XOR with 'C'; longer chunks come back as their plain
    // chars.
    if(chars.length < 2) {
      chars[0] ^= 'C';
    }
    return chars;
  }

  /**
   * Decode.
   *
   * @param seed    <code>int</code> start decoding seed.
   * @param data    <code>char[]</code> data buffer.
   * @return decoded string.
   */

  private static String decodeString(int seed, char[] data) {
    for(int index = 0, len = data.length; index < len; index++) {
      // Each char is XORed with the seed and with a key that cycles every seven positions by index
      // % 7, so index 8 of a first-block chunk is XORed with 3 ^ 36.
      data[index] ^= seed ^ switch(index % 7) {
      case 0: yield 87;
      case 1: yield 36;
      case 2: yield 27;
      case 3: yield 89;
      case 4: yield 70;
      case 5: yield 65;
      default:yield 67;
      };
    }
    // Interning makes equal decoded text share one String instance.
    return new String(data).intern();
  }
}
