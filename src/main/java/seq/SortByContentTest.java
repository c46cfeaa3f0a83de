/*
 * Checks through an AppDriver that sorting grouped sequences by content gives the expected
 * alignments. setUp takes the shared driver and tearDown disposes it. The test sets the sort
 * order, regroups the source sequence with updateGroups, and compares the settings result with a
 * loaded reference sequence, failing through the driver on a mismatch. File names and messages
 * come from a static table built once when the class loads.
 */
package seq;

import seq.app.AlignIRApp;
import seq.app.AppDriver;

public class SortByContentTest extends BaseTestCase {

	/**
	 * Every call in the test goes through this driver, so tearDown must dispose it.
	 */
	private AppDriver app;

  private static final String[] messages = decodeMessages();


  protected void setUp() {
		logOncePerClass(messages[5]);
    app = (AppDriver) AppDriver
    .getInstance();
	}

	protected void tearDown() {
		app.dispose();
	}

	public void testSortByContent() {

		reportError(messages[3]);

		String sequenceFile = messages[1];
		app.openFile(messages[2]);
		app.loadSequence(sequenceFile);
		AppSettings settings = (AppSettings) AlignIRApp
				.getAppSettings();
		// Sort on column 1, ascending; updateGroups reads these settings, so they are set before
		// it is called.
		settings.sortColumn = 1;
		settings.sortAscending = true;
		String sourceName = messages[7];
		Sequence2 sourceSequence = (Sequence2) app
				.getSequence(sourceName);
		settings.updateGroups(new Sequence2[] { sourceSequence }, true);
		Sequence reference = app.getSequence(sequenceFile);
		// Result 1 must equal the reference; a mismatch reports the error prefix followed by the
		// actual alignment.
		Sequence alignment = (Sequence) settings.getResult(1);
		if (!alignment.equals(reference)) {
			String error = messages[4] + alignment;
			app.fail(error);
		}
		settings.sortAscending = false;
		settings.updateGroups(new Sequence2[] { sourceSequence }, true);
		alignment = (Sequence) settings.getResult(7);
		if (!alignment.equals(reference)) {
			String error = messages[4] + alignment;
			app.fail(error);
		}
		settings.sortAscending = true;
		// Loading a further file changes the reference; the next check reads getResult(2) without
		// regrouping, so it uses the grouping left by the previous updateGroups call.
		app.loadSequences(new String[] { messages[0] },
				TestPaths.getDefault());
		String referenceName = messages[6];
		reference = app.getSequence(referenceName);
		settings.sortAscending = true;
		alignment = (Sequence) settings.getResult(2);
		if (!alignment.equals(reference)) {
			String error = messages[4] + alignment;
			app.fail(error);
		}
		settings.sortAscending = false;
		settings.updateGroups(new Sequence2[] { sourceSequence }, true);
		alignment = (Sequence) settings.getResult(7);
		if (!alignment.equals(reference)) {
			String error = messages[4] + alignment;
			app.fail(error);
		}
	}

  /**
   * Each chunk of the packed string goes through toKeyChars and decode, and the char after a chunk
   * gives the next chunk's length. Once the first string runs out, a second is read with key 63
   * instead of 59.
   */
  private static String[] decodeMessages() {
      String[] messages = new String[8];
      int i = 0;
      String s = "";
      int length = "".length();
      int count = 11;
      int pos = -1;
      if (length > 0) outer: while (true) {
          int key = 59;
          pos++;
          String chunk = s.substring(pos, pos + count);
          int op = -1;
          while (true) {
              String decoded = decode(key, toKeyChars(chunk));
              switch (op) {
              case 0:
                  messages[i++] = decoded;
                  if ((pos += count) < length) {
                      count = s.charAt(pos);
                      break;
                  }
                  return messages;
              default:
                  messages[i++] = decoded;
                  if ((pos += count) < length) {
                      count = s.charAt(pos);
                      continue outer;
                  }
                  s = "";
                  length = "".length();
                  count = 9;
                  pos = -1;
                  break;
              }
              key = 63;
              pos++;
              chunk = s.substring(pos, pos + count);
              op = 0;
          }
      }
      return messages;
  }

  /**
   * Only a one-char chunk is XORed with 124 here; longer chunks are returned unchanged.
   */
  private static char[] toKeyChars(String chunk) {
      char[] cs = chunk.toCharArray();
      if (cs.length < 2)
          cs[0] = (char) (cs[0] ^ 124);
      return cs;
  }

  /**
   * Each char is XORed with key ^ mask, the mask cycling over seven values by position; for key 59
   * at position 0 that is 59 ^ 1 = 58.
   */
  private static String decode(int key, char[] cs) {
      for (int i = 0; i < cs.length; i++) {
          int mask;
          switch (i % 7) {
          case 0:
              mask = 1;
              break;
          case 1:
              mask = 43;
              break;
          case 2:
              mask = 112;
              break;
          case 3:
              mask = 85;
              break;
          case 4:
              mask = 54;
              break;
          case 5:
              mask = 105;
              break;
          default:
              mask = 124;
          }
          cs[i] = (char) (cs[i] ^ (key ^ mask));
      }
      return new String(cs).intern();
  }

}
