/*
 * Tests unassembly through the shared AppDriver instance, taking file names, settings and messages
 * from testStrings. The static block decodes those strings. setUp logs one of them once per class
 * and fetches the driver. Each test calls cleanUp in a finally block, and the codon-start test
 * also restores the footer text and subtitle it changes.
 */
package seq;

import seq.app.AppDriver;

public class UnassembleTest extends BaseTestCase {

  private AppDriver assembler;
  private static final String[] testStrings;

  static {
    // Decodes chunks of encoded into at most 12 strings, in order. The first chunk is 11 chars
    // long; after each chunk, the char at the next position gives the next chunk's length, and
    // that length char is skipped.
    String[] strings = new String[12];
    int index = 0;
    String encoded = "";
    int length = encoded.length();
    char pivot = 11;
    int start = -1;

    if (length > 0) outer:
    while (true) {
      int key = 73;
      start++;
      String chunk = encoded.substring(start, start + pivot);
      int phase = -1;

      // Chunks of the first encoded text use key 73. When it runs out, encoded is replaced by a
      // second text whose first chunk is 33 chars, and phase 0 then keeps key 68 for its chunks
      // until it runs out as well.
      while (true) {
        String decoded = xorDecode(key, toCharArrayXor(chunk));

        switch (phase) {
          case 0:
            strings[index++] = decoded;
            if ((start += pivot) < length) {
              pivot = encoded.charAt(start);
              break;
            }
            break outer;
          default:
            strings[index++] = decoded;
            if ((start += pivot) < length) {
              pivot = encoded.charAt(start);
              continue outer;
            }
            encoded = "";
            length = encoded.length();
            pivot = 33;
            start = -1;
            break;
        }

        key = 68;
        start++;
        chunk = encoded.substring(start, start + pivot);
        phase = 0;
      }
    }
    testStrings = strings;
  }

  /*
   * Initialize test case
   */

  protected void setUp() {
    logOncePerClass(testStrings[3]);
    // The driver is a shared instance, which is why each test ends with cleanUp.
    assembler = (AppDriver) AppDriver.getInstance();
  }

  /*
   * Test: unassemble contig of contigs
   */

  public void testUnassembleContigOfContigs() {
    reportError(testStrings[10]);
    try {
      assembler.setInputFile(testStrings[9]);
      assembler.setReference(testStrings[2]);
      assembler.run();
      assembler.setMinLength(7);
      // The contigs from the completed run are passed back to unassemble with 0.
      Sequence2[] contigs = assembler.getResult().getContigs();
      assembler.unassemble(contigs, 0);
    } finally {
      // Runs even when a step throws, so the shared driver is cleaned up before the next test.
      assembler.cleanUp();
    }
  }

  public void testUnassembleWithCodonStart() {
    reportError(testStrings[7]);
    ConfigSettings prefs = assembler.getSettings();
    // Saved so that the finally block can put the shared settings back.
    String lastFooter = prefs.getFooterText();
    String lastHeader = prefs.getSubtitle();

    try {
      prefs.setFooterText(testStrings[0]);
      prefs.setSubtitle(testStrings[6]);
      assembler.setInputFile(testStrings[4]);
      assembler.prepare();
      assembler.run();
      assembler.setSetting(testStrings[11]);
      assembler.validate();
      assembler.execute();
      String[] dummy = new String[] {};
      // Assembles with no extra arguments and the paths from TestPaths.
      assembler.assemble(dummy, TestPaths.getPaths());
      assembler.setOutputFile(testStrings[5]);
      assembler.finish();
      assembler.report();
      // Sets the codon start only after the earlier steps, then runs again.
      assembler.setCodonStart(testStrings[8]);
      assembler.run();
    } finally {
      assembler.cleanUp();
      prefs.setFooterText(lastFooter);
      prefs.setSubtitle(lastHeader);
    }
  }

  /**
   * Arrays under 2 chars have element 0 XORed with 97; longer ones are returned as given.
   */
  private static char[] toCharArrayXor(String value) {
    char[] chars = value.toCharArray();
    if (chars.length < 2) {
      chars[0] = (char) (chars[0] ^ 97);
    }

    return chars;
  }

  /**
   * XORs each char with key XOR a value picked by the index modulo 7, then interns the result.
   */
  private static String xorDecode(int key, char[] chars) {
    int length = chars.length;
    int mask = key;
    int index = 0;

    while (length > index) {
      char value = chars[index];
      chars[index] =
          (char)
              (value
                  ^ (mask ^ switch (index % 7) {
                    case 0 -> 118;
                    case 1 -> 64;
                    case 2 -> 118;
                    case 3 -> 51;
                    case 4 -> 103;
                    case 5 -> 122;
                    default -> 97;
                  }));
      ++index;
    }

    return new String(chars).intern();
  }
}
