/*
 * Writes the text of result records to a file through a buffered writer opened when the object is
 * built. processFile appends each record's toString with no separator, flush pushes buffered text
 * to the file, and finish closes the writer. Any line breaks between records must come from the
 * record text itself.
 */
package seq;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;

import seq.app.Application;
import seq.utilities.ResultRecord;

public class FileWriterSink extends BatchTask {

  private BufferedWriter bW;

  private static final String logTag = decode(25, toChars(""));

  public FileWriterSink(String fileName) throws IOException {
    super();

    // FileWriter replaces the contents of an existing file with this name. An IOException here
    // leaves the sink unbuilt.
    FileWriter fW = new FileWriter(fileName);

    bW = new BufferedWriter(fW);

  }

  @Override
  public void processFile(ResultRecord report) throws IOException {
    bW.write(report.toString());
  }

  @Override
  public void finish() {
    if (bW != null) {
      try {
        // Closing also writes out any text still buffered. A failure is logged rather than thrown,
        // so finish does not raise an exception.
        bW.close();
      } catch (IOException e) {
        Application.logError(e, logTag, null);
      }
    }
  }

  public void flush() throws IOException  {
    try {
      if (bW != null)
        bW.flush();
    }
    catch (IOException ie) {
      throw ie;
    }
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x49;
    }
    return chars;
  }

  /**
   * Each char is XORed with seed XOR a mask that repeats every seven positions.
   */
  private static String decode(int seed, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 67;
          break;
        case 1:
          mask = 25;
          break;
        case 2:
          mask = 98;
          break;
        case 3:
          mask = 110;
          break;
        case 4:
          mask = 115;
          break;
        case 5:
          mask = 36;
          break;
        default:
          mask = 73;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
