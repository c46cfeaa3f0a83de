package seq;

import java.awt.event.ActionEvent;

/**
 * An action which runs a <code>MacseRunner</code> task
 * 
 */
public class ConfigAction extends RunnerAction {
  private static final String[] strings;
  private static final ConfigAction instance;

  /**
   * Constructor
   */
  private ConfigAction() {
    super(ActionIds.CONFIG);
  }

  /**
   * Override to run this action
   * 
   * @param evt
   *            action event
   */
  @Override
  protected void performAction(ActionEvent evt) {
    super.performAction(evt);
  }

  /**
   * Create a new task
   */
  @Override
  protected BaseTask createTask() {
    TaskContext context = new TaskContext();

    context.setInputPath(strings[0]);

    return new MacseRunner(context, strings[2], strings[1]);
  }

  /**
   * Get the singleton instance of this action
   * 
   * @return the singleton instance
   */
  public static ConfigAction getInstance() {
    return instance;
  }

  private static final int NUM_STRINGS = 3;

  static {
    String[] decoded = new String[NUM_STRINGS];
    unpack("", '\u0005', 118, decoded, 0);
    strings = decoded;
    instance = new ConfigAction();
  }

  /**
   * Decode the length-prefixed entries of a packed string into the array,
   * starting at the given index. Returns the index after the last entry.
   */
  private static int unpack(String packed, char firstLength, int key, String[] into, int count) {
    int pos = 0;
    int length = firstLength;

    if (packed.length() > 0) while (true) {
      into[count++] = decode(key, toChars(packed.substring(pos, pos + length)));
      pos += length;

      if (pos >= packed.length()) {
        return count;
      }
      length = packed.charAt(pos);
      pos++;
    }
    return count;
  }

  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x1c;
    }
    return chars;
  }

  /**
   * Decode a string for the given key
   */
  private static String decode(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 112;
          break;
        case 1:
          mask = 10;
          break;
        case 2:
          mask = 53;
          break;
        case 3:
          mask = 60;
          break;
        case 4:
          mask = 40;
          break;
        case 5:
          mask = 47;
          break;
        default:
          mask = 28;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
