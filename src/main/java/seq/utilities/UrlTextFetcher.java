/*
 * Background daemon thread that reads the whole text behind the LicenseChecker's checkUrl. run()
 * concatenates every line with the line breaks dropped, then stores the text and sets finished;
 * callers poll finished() and read text() afterwards. A read failure is reported through
 * Application and leaves finished false and text null. The thread name and messages come from the
 * strings table built in the static block.
 */
package seq.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;

import seq.app.Application;

class UrlTextFetcher extends Thread {
  public boolean finished() {
    return finished;
  }

  public String text() {
    return text;
  }

  UrlTextFetcher(final LicenseChecker source) {
    super(strings[2]);
    this.source = source;
    // Must be set before start(), or Thread throws IllegalThreadStateException; as a daemon it
    // does not keep the JVM alive.
    setDaemon(true);
  }

  @Override
  public void run() {
    StringBuffer textStringBuf = new StringBuffer("");
    InputStream stream = null;
    BufferedReader reader = null;
    try {

      stream = source.checkUrl.openStream();
      String bufferString = null;
      reader = new BufferedReader(new InputStreamReader(stream));
      while ((bufferString = reader.readLine()) != null) {
        textStringBuf.append(bufferString);
      }
      text = new String(textStringBuf);
      finished = true;
    } catch (SocketException e) {
      Application.printLine(strings[3]);
    } catch (IOException e) {
      Application.logError(e, strings[3], "");
    } finally {
      // The reader is closed before the raw stream, and each close failure is logged separately so
      // one cannot skip the other.
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e1) {
          Application.logError(e1, strings[4], strings[1]);
        }
      }
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException e1) {
          Application.logError(e1, strings[0], strings[1]);
        }
      }
    }
  }
  //  Instance variables

  private boolean finished = false;
  private String text = null;
  final LicenseChecker source;
  private static final String strings[];

  // Decodes the string table: the first part with key 37, the second with key 17
  static {
    String[] decoded = new String[5];
    int count = 0;
    String encoded = "";
    int encodedLength = "".length();
    char chunkLength = '\u001c';
    int pos = -1;
    // part is -1 while the first encoded string is read and 0 for the second; when the first runs
    // out, the default branch swaps in the second string and its starting length, and the inner
    // loop carries on there, filling up to five entries.
    if (encodedLength > 0) outer: while (true) {
      int key = 37;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int part = -1;
      while (true) {
        String text = mixKeyedString(key, asCharArray(chunk));
        switch (part) {
        case 0:
          decoded[count++] = text;
          if ((pos += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(pos);
            break;
          }
          break outer;
        default:
          decoded[count++] = text;
          if ((pos += chunkLength) < encodedLength) {
            chunkLength = encoded.charAt(pos);
            continue outer;
          }
          encoded = "";
          encodedLength = "".length();
          chunkLength = '\u001d';
          pos = -1;
          break;
        }
        key = 17;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        part = 0;
      }
    }
    strings = decoded;
  }

  private static char[] asCharArray(String string) {
    char[] carray = string.toCharArray();
    // Single-character chunks get an extra XOR with 11 before the shared mixing.
    if (carray.length < 2)
      carray[0] ^= 11;
    return carray;
  }

  private static String mixKeyedString(int key, char[] string) {
    int length = string.length;
    for (int i = 0; i < length; i++) {
      int c;
      switch (i % 7) {
      case 0:
        c = 33;
        break;
      case 1:
        c = 30;
        break;
      case 2:
        c = 64;
        break;
      case 3:
        c = 123;
        break;
      case 4:
        c = 26;
        break;
      case 5:
        c = 122;
        break;
      default:
        c = 11;
      }
      string[i] ^= key ^ c;
    }
    return new String(string).intern();
  }
}
