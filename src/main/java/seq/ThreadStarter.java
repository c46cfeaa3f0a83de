/*
 * Starts a daemon RefreshThread bound to this object and counts how many it has started. start
 * spawns the thread and then checks the count, throwing an ExitException with message when the
 * count is not positive; message is computed once at class initialisation by the XOR helpers.
 */
package seq;

public class ThreadStarter {

  private int startCount = 0;
  private static final String message = xorDecode(43, toCharArrayXor(""));

  /*
   * Start background thread
   */

  public void start() throws ExitException {
    try {
      spawnThread();
      if (startCount <= 0) {
        throw new ExitException(message);
      }
    } catch (ExitException ex) {
      throw rethrow(ex);
    }
  }

  private void spawnThread() {
    RefreshThread thread = new RefreshThread(this);
    // As a daemon, the thread does not keep the JVM running on its own.
    thread.setDaemon(true);
    thread.start();
    // Incremented after the thread starts, so the check in start sees it.
    startCount++;
  }

  private static ExitException rethrow(ExitException original) {
    return original;
  }

  private static char[] toCharArrayXor(String value) {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 25);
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
                    case 0 -> 85;
                    case 1 -> 36;
                    case 2 -> 17;
                    case 3 -> 116;
                    case 4 -> 88;
                    case 5 -> 58;
                    default -> 25;
                  }));
      ++index;
    }

    return new String(chars).intern();
  }
}
