/*
 * Sends one session's record to a server from a background thread. run wraps a Payload of the
 * session in a KeyRequest for port 50030 and passes it to sendQuietly; on any Throwable it logs
 * the server's host name and reports the session's count to the window handler.
 */
package seq;

import seq.app.Application;

class ListenerThread extends Thread {
  final TimedRecord session;
  final Connection2 server;
  final MainWindow2 handler;

  ListenerThread(MainWindow2 handler, TimedRecord session, Connection2 server) {
    this.handler = handler;
    this.session = session;
    this.server = server;
  }

  public void run() {
    try {
      int port = 50030;
      Payload msg = new Payload(session);
      KeyRequest commitPacket = new KeyRequest(server, port, msg);
      server.sendQuietly(commitPacket);
    } catch (Throwable ex) {
      // Catching Throwable lets errors as well as exceptions reach the handler instead of ending
      // the thread unreported.
      Application.logException(new StringBuilder().append(messages[0]).append(server.getHostName2()).append(messages[1]).toString(), ex);
      handler.reportFailure(session.getCount(), server, messages[2]);
    }
  }

  private final static String [] messages;
  static {
    String[] strings = new String[3];
    int count = 0;
    String packed = "";
    int packedLength = packed.length();
    char chunkLength = ' ';
    int pos = -1;
    if (packedLength > 0) while (true) {
      pos++;
      // The char after each chunk gives the next chunk's length.
      strings[count++] = unmaskString(42, unmaskChars(packed.substring(pos, pos + chunkLength)));
      if ((pos += chunkLength) >= packedLength) {
        break;
      }
      chunkLength = packed.charAt(pos);
    }
    messages = strings;
  }

  private static char[] unmaskChars(String s) {
    char[] chars = s.toCharArray();
    // Only single-char strings get this extra XOR.
    if (chars.length < 2) {
      chars[0] ^= 0x56;
    }
    return chars;
  }

  private static String unmaskString(int mask, char[] chars) {
    int length = chars.length;
    int ind = 0;
    while (length > ind) {
      int key;
      // Keys cycle every seven positions and are XORed with mask, so repeating the pass restores
      // the input.
      switch (ind % 7) {
      case 0:
        key = 40;
        break;
      case 1:
        key = 59;
        break;
      case 2:
        key = 82;
        break;
      case 3:
        key = 39;
        break;
      case 4:
        key = 96;
        break;
      case 5:
        key = 83;
        break;
      default:
        key = 86;
      }
      chars[ind] ^= (mask ^ key);
      ind++;
    }
    return new String(chars).intern();
  }
}
