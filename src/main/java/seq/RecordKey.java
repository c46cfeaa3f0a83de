package seq;

import java.util.StringTokenizer;

import seq.app.Application;

/**
 * A tagged record holding two integer values, a time stamp and a label.
 */

public class RecordKey extends TaggedRecord {
  private int index, count;
  private long timestamp;
  private String label;

  /**
   * Constructs a new RecordKey with the specified index, count, time stamp and
   * label.
   * 
   * @param labelIndex the index value
   * @param col the count value
   * @param stamp the time stamp
   * @param label identifying text for the label
   */
  public RecordKey(int labelIndex, int col, long stamp, String label) {
    super((short) 1);
    this.index = labelIndex;
    this.count = col;
    this.timestamp = stamp;
    this.label = label;
  }

  /**
   * Constructs a RecordKey from a definition string.
   * 
   * @param definition the pickled representation of the RecordKey
   * @throws ParseFailure
   */
  public RecordKey(String definition) throws ParseFailure, FormatException4 {
    super((short) 1);
    String prefix = TaggedRecord.getLogPrefix();
    definition = parseBody(definition);
    StringTokenizer fields = new StringTokenizer(definition, "");
    try {
      index = Integer.parseInt(fields.nextToken());
      count = Integer.parseInt(fields.nextToken());
      timestamp = Long.parseLong(fields.nextToken());
      label = fields.nextToken("").substring(1);
      if (label.equals(strings[1]))
        label = "";
    } catch (Exception e) {
      Application.logException(strings[2] + definition, e);
      throw new ParseFailure();
    }
    if (MenuAction.getActions() == null)
      TaggedRecord.setLogPrefix(strings[0]);
  }

  @Override
  public String getLabel() {
    String shownLabel = label.length() == 0 ? strings[1] : label;
    return ""+strings[3] + index + 
        ""+count + ""+timestamp + ""+shownLabel;
  }

  /**
   * Returns the index value of this record.
   */
  public int getIndex() {
    return index;
  }

  /**
   * Returns the count value of this record.
   */
  public int getCount() {
    return count;
  }

  /**
   * Returns the time stamp of this record.
   */
  public long getTimestamp() {
    return timestamp;
  }

  /**
   * Returns the label contained by this record.
   */
  public String getLabel2() {
    return label;
  }

  private static final String strings[];
  static {
    String[] decoded = new String[4];
    int stringnum = 0;
    String packed = "";
    int packedLength = packed.length();
    int chunkLength = '\u0006';
    int pos = -1;
    int hint = 20;
    boolean lastPart = false;
    // two packed parts, each a run of chunks where every chunk after the
    // first is preceded by its length
    if (packedLength > 0) while (true) {
      pos++;
      decoded[stringnum++] = decodeString(hint, xorChars(packed.substring(pos, pos + chunkLength)));
      pos += chunkLength;
      if (pos < packedLength) {
        chunkLength = packed.charAt(pos);
        continue;
      }
      if (lastPart)
        break;
      packed = "";
      packedLength = packed.length();
      chunkLength = ' ';
      pos = -1;
      hint = 15;
      lastPart = true;
    }
    strings = decoded;
  }

	private static char[] xorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
        chars[0] ^= 116;
    return chars;
	}
	private static String decodeString(int hint, char[] a) {
    int len = a.length;
    for (int i = 0; i < len; i++) {
        int key;
        switch (i % 7) {
        case 0:
            key = 108;
            break;
        case 1:
            key = 10;
            break;
        case 2:
            key = 116;
            break;
        case 3:
            key = 45;
            break;
        case 4:
            key = 23;
            break;
        case 5:
            key = 10;
            break;
        default:
            key = 116;
            break;
        }
        a[i] = (char) (a[i] ^ (hint ^ key));
    }
    return new String(a).intern();
	}
	
}
