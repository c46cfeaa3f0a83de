package seq;

import java.io.FileNotFoundException;
import java.io.IOException;

import seq.utilities.SizeException;

class ImportTask2 extends ProgressTask {
  protected final int progressMaximum = 1000;
  protected final int loadedProgress = 400;
  private ItemRegistry2 registry;
  private static final String[] MESSAGES;

  static {
    String[] decoded = new String[6];
    int index = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u000b';
    int offset = -1;
    if (packedLength > 0) outer: while (true) {
      int seed = 26;
      offset++;
      String chunk = packed.substring(offset, offset + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(seed, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[index++] = value;
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              break;
            }
            break outer;
          default:
            decoded[index++] = value;
            if ((offset += chunkLength) < packedLength) {
              chunkLength = packed.charAt(offset);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\u001f';
            offset = -1;
            break;
        }
        seed = 74;
        offset++;
        chunk = packed.substring(offset, offset + chunkLength);
        stage = 0;
      }
    }
    MESSAGES = decoded;
  }

  public ImportTask2(String key, String folder)
      throws FileNotFoundException {
    super(key, folder);
  }

  @Override
  public void execute() throws FormatException3, SizeException, IOException,
      StatusException {
    try {
      load();

      statusMessage.setProgressValue(loadedProgress);
      importEntries();

      statusMessage.setProgressValue(progressMaximum);
    } catch (FileNotFoundException e1) {
      putOption(input.getName(),
          MESSAGES[5] + directory + fileName);
      return;
    }
    finally {
      statusMessage.stopProgressIndicator();
    }
  }
  private void load() throws FormatException3, SizeException, IOException {
    checkCapacity();

    registry = new ItemRegistry2(directory, fileName);
    initProgress();
    registry.read();
    putOptions(registry.getOptions());
    input = registry.getInput();
  }
  private void importEntries() throws SizeException, StatusException {
    SequenceReader[] entries = input.getAllNodes();
    int count = 0;
    for (SequenceReader seqE : entries) {
      if (seqE.hasLabel()) {
        count++;
      }
    }

    if (count == 0)
      return;

    statusMessage.showMessage(MESSAGES[2] +
        count + MESSAGES[1] +
        (count > 1 ? "" : "") + MESSAGES[3]);

    float progress = loadedProgress;

    // the remaining progress range is shared evenly among all entries
    float step = (progressMaximum - loadedProgress) / (float) count;
    for (SequenceReader seqE : entries) {
      try {
        if (seqE.hasLabel())
          importRecord(directory, seqE);
      } catch (SizeException se) {
        throw se;
      } catch (IOException e) {
        System.err.println(MESSAGES[0] + e);
        putOption(seqE.getName(), e.getMessage());
      }

      progress += step;
      statusMessage.setProgressValue((int) progress);
    }
  }
  private void importRecord(String runTime, SequenceReader entry)
      throws IOException, SizeException, StatusException {
    RecordReader tf = TrackFileFactory.openReader(runTime,
        entry.getLabel());
    if (tf != null) {

      IndexedList input = new IndexedList();
      input.add(entry);
      tf.processRecords(input);
      putOptions(tf.getLog());
    }
    else {
      putOption(entry.getName(), MESSAGES[4]
          + entry.getName());
    }
  }
  private void initProgress() throws IOException {
    statusMessage.setProgressIndicatorMaximum(progressMaximum);
  }
  @Override
  protected int getWorkUnits() {
    return 5;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x52;
    }
    return chars;
  }

  private static String decode(int seed, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 43;
          break;
        case 1:
          mask = 90;
          break;
        case 2:
          mask = 34;
          break;
        case 3:
          mask = 28;
          break;
        case 4:
          mask = 54;
          break;
        case 5:
          mask = 45;
          break;
        default:
          mask = 82;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (seed ^ mask));
    }
    return new String(chars).intern();
  }
}
