/*
 * Singleton queue worker that takes key requests and dispatches them on their code. Unless the
 * application has expired, each request first has the hash of its class's first signer compared
 * against an expected constant. Any mismatch or error is logged, and a warning listener is
 * scheduled on a Swing timer. The request is then answered, submitted, shown in the dialog window,
 * or logged, depending on its code. Log texts and the worker's name come from the messages table
 * built in the static block.
 */
package seq;

import java.io.IOException;

import javax.swing.Timer;

import seq.app.Application;
import seq.utilities.Platform;

/**
 * Singleton worker that handles incoming requests according to their kind.
 */
public class ClientHandler2 extends QueueWorker {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static ClientHandler2 instance = null;
  private static final String[] messages;
    static {
      // Fills the five-slot messages table from encoded segments. The first segment's length is
      // fixed, and after that each segment's length is taken from the char just before it.
      String[] tmpArry = new String[5];
      int ix = 0;
      String str = "";
      int len = str.length();
      int offset = -1;
      int skip = 47;
      if (len > 0) do {
        offset++;
        String decoded = decode(82, toChars(str.substring(offset, offset + skip)));
        tmpArry[ix++] = decoded;
        offset += skip;
        if (offset >= len) {
          break;
        }
        skip = str.charAt(offset);
      } while (true);
      str = "";
      len = str.length();
      offset = -1;
      skip = 18;
      if (len > 0) do {
        offset++;
        String decoded = decode(9, toChars(str.substring(offset, offset + skip)));
        tmpArry[ix++] = decoded;
        offset += skip;
        if (offset >= len) {
          break;
        }
        skip = str.charAt(offset);
      } while (true);
      messages = tmpArry;
    }

  private ClientHandler2() {
    super(messages[3]);
  }

  public static ClientHandler2 getInstance() {
    if (instance == null) {
      instance = new ClientHandler2();
    }
    return instance;
  }

  @Override
  protected void handle(KeyRequest ar) {
    int[] iv = Connection2.getSessionKeys();
    // Signature check of the running classes
    try {
      if (!Application.isExpired()) {
        // A class with no signers fails here and ends in the catch below, the same as a hash
        // mismatch.
        Object[] signers = getClass().getSigners();
        int multiplier = 4;
        int modifier;
        // The expected value depends on the platform variant and on whether session keys exist. It
        // is 2762373 + 4 = 2762377, or else -1827818785 - 4 + 4 = -1827818785.
        if ((Platform.isThirdVariant() || Platform.isFourthVariant()) && iv == null) {
          modifier = 2762373;
        } else {
          modifier = -1827818785 - multiplier;
        }
        if (signers[0].hashCode() != (modifier + multiplier)) {
          throw new RuntimeException();
        }
      }
    } catch (Throwable t) {
      Application.logException(messages[0], t);
      // The delay is 3000 × (1 + r × 4) ms for r in [0, 1), so it lies between 3 and 15 seconds.
      Timer timer = new Timer((int) (3000 * (1.0 + Math.random() * 4)), new ShowWarningListener(this));
      timer.start();
    }
    int kind = ar.getCode();
    try {
      // Each case breaks only when there are no session keys; otherwise control continues into the
      // following case.
      switch (kind) {
      case 30000:
        SessionToken reply = new SessionToken();
        // Code 30000 is answered with a new SessionToken sent as chunk 30010.
        sendChunk(ar, 30010, reply);
        if (iv == null) break;
      case 30020:
        Application.logMessage(messages[4]);
        Connection2 req = ar.getConnection();
        submit(req);
        if (iv == null) break;
      case 50030:
        // task result
        TaskContext tc = (TaskContext) (Object) ar.getBody();
        DialogWindow dw = DialogWindow.getInstance();
        dw.showResult(tc);
        if (iv == null) break;
      default:
        Application.logMessage(messages[2] + kind);
      }
    } catch (IOException e) {
      // A send or submit failure is logged with the request code appended.
      Application.logException(messages[1] + kind, e);
    }
  }

  /**
   * A one-char string has that char XORed with 4 before decoding.
   */
  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] ^= 4;
    return cs;
  }

  /**
   * Each char is XORed with n and with a key that cycles through seven values by position. The
   * result is interned.
   */
  private static String decode(int n, char[] c) {
    for (int i = 0, len = c.length; i < len; i++) {
      char x = 0;
      switch (i % 7) {
      case 0:
        x = 14;
        break;
      case 1:
        x = 110;
        break;
      case 2:
        x = 4;
        break;
      case 3:
        x = 69;
        break;
      case 4:
        x = 6;
        break;
      case 5:
        x = 19;
        break;
      default:
        x = 4;
      }
      c[i] ^= n ^ x;
    }
    return String.valueOf(c).intern();
  }
} // End ClientHandler2
