/*
 * Builds default settings features. A static block unpacks three labels from a packed string of
 * length-prefixed parts and reads the user name once at class load. createDefault then fills a new
 * instance from these cached values plus the current time. The constructor is private, so
 * createDefault is the only way to get an instance.
 */
package seq;

import java.util.Date;

import seq.app.Application;

/**
 * Produces settings objects with default values.
 */
public class ProjectSettingsFactory extends SequenceFeature {

  private static final String defaultName;

  private static final String[] labels;

  static {
    // Three slots, matching the labels[0], labels[1] and labels[2] read by createDefault.
    String[] decoded = new String[3];
    int count = 0;
    String packed = "";
    int length = packed.length();
    char partLength = '\u0014';
    int pos = -1;
    // packed holds length-prefixed parts; the first length is given above
    if (length > 0) while (true) {
      // Starting pos at -1 lets this increment serve two cases: it lands on 0 for the first part,
      // and later skips the length character just read. With a first length of 20, the part is
      // chars 0..19, char 20 gives the next length, and the next part starts at 21.
      pos++;
      decoded[count++] = decodeText(93,
          toChars(packed.substring(pos, pos + partLength)));
      if ((pos += partLength) >= length)
        break;
      partLength = packed.charAt(pos);
    }
    labels = decoded;
    defaultName = Application.getUserName();
  }

  private ProjectSettingsFactory(Sequence parent) {
    super(parent);
  }

  /**
   * Returns a new instance, with default values.
   * 
   * @param parent
   *          the parent sequence of the new settings
   * @return the new instance
   */
  public static SequenceFeature createDefault(Sequence parent) {
    long stamp = System.currentTimeMillis();

    ProjectSettingsFactory f = new ProjectSettingsFactory(parent);

    f.setSource(defaultName);
    f.setRawStart(-3);
    f.setRawEnd(-3);

    f.setKey(labels[1]);
    f.setType(labels[0]);

    f.setDate(new Date(stamp));

    f.setReverse(false);

    f.setNote(labels[2]);

    return f;
  }

  private static char[] toChars(String token) {
    char[] chars = token.toCharArray();
    // Only single-character tokens get this extra XOR before decodeText runs.
    if (chars.length < 2)
      chars[0] ^= 0x26;
    return chars;
  }
  
  private static String decodeText(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      // The mask repeats every 7 characters; for example, i = 8 gives 8 % 7 = 1 and so mask 94.
      switch (i % 7) {
      case 0:
        mask = 89;
        break;
      case 1:
        mask = 94;
        break;
      case 2:
        mask = 83;
        break;
      case 3:
        mask = 25;
        break;
      case 4:
        mask = 8;
        break;
      case 5:
        mask = 48;
        break;
      default:
        mask = 38;
        break;
      }
      chars[i] ^= (key ^ mask);
    }
    // Interned, so equal decoded strings share one instance.
    return new String(chars).intern();
  }
  
}
