/*
 * Downloads the text at a URL on a daemon thread and adds each non-empty line, plus a newline, to
 * a StringBuffer until the stream ends, the size limit is reached, or the owner's cancelled or
 * timedOut flag stops it. The flags are checked only between lines, so a stop takes effect after
 * the next readLine returns. run returns and throws nothing: finished marks success, error holds a
 * wrapped I/O failure or the size overflow, and the text is read through getBuffer.
 */
package seq.utilities;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketException;
import java.net.URL;

import seq.app.Application;

/**
 * A background thread to download the body of a document at a URL, up to a
 * maximum size, on behalf of its owning TimedFetcher.
 */
class UrlFetchThread extends Thread {
   /**
    * Set to true only when the loop ends normally within the size limit and is not stopped.
    */
   private boolean finished = false;
   private long maxLength;
   private StringBuffer buffer;
   private URL url;
   /**
    * Filled by the catch blocks or by the size check; it stays null after a successful or
    * cancelled fetch.
    */
   private Exception error;

   UrlFetchThread(TimedFetcher owner, URL url, long maxLength) {
      // The static table is built when the class loads, so strings is ready before any constructor
      // runs.
      super(strings[5]);
      this.owner = owner;
      // As a daemon, this thread does not keep the JVM running if a download hangs.
      setDaemon(true);
      this.url = url;
      this.maxLength = maxLength;
   }

   @Override
   public void run() {
      String marker = WrappedIOException.getMarker();
      InputStream inputStream = null;
      BufferedReader reader = null;
      try {
         int bufSize = 5000;
         // A new buffer is created on each run, so getBuffer returns null until run has started.
         buffer = new StringBuffer(bufSize);

         inputStream = url.openStream();
         reader = new BufferedReader(new InputStreamReader(inputStream));

         int lineNum;
         boolean stop;
         for (lineNum = 0; true; lineNum++) {

            String line = reader.readLine();
            if (line == null) {
               // At end of stream, the result depends only on whether the owner has already
               // cancelled.
               stop = owner.cancelled;
               break;
            }

            if (marker == null) {
               stop = maxLength != 0;
               break;
            }

            // Abort if no limit is set, too big, cancelled or timed out.
            if (maxLength <= 0 || buffer.length() >= maxLength
                  || owner.cancelled || owner.timedOut) {
               stop = owner.cancelled;
               break;
            }

            // Each line is appended before the next limit check, so the buffer can pass maxLength
            // by up to one line. For example, with a limit of 10, a 12-character line plus its
            // newline gives 13.
            if (line.length() > 0) {
               buffer.append(line);
               buffer.append('\n');
            }
         }

         // A cancelled fetch ends without a result or an error.
         if (stop)
            return;

         // An overflow is recorded as an error. With a limit of 10 and 13 buffered characters,
         // error is set and finished stays false.
         if (buffer.length() >= maxLength) {
            error = new WrappedIOException(null,
                  strings[1] + maxLength + strings[3]);
            if (marker != null)
               return;
         }
         finished = true;
         return;
      }
      catch (SocketException me) {
         error = new WrappedIOException(me, strings[0]);
      }
      catch (IOException me) {
         error = new WrappedIOException(me, strings[4]);
      }
      finally {
         if (reader != null) {
            try {
               reader.close();
            }
            catch (IOException me) {
               // Close failures are only logged and never replace error or finished.
               Application.logError(me, strings[6], strings[2]);
            }
         }
         if (inputStream != null) {
            try {
               inputStream.close();
            }
            catch (IOException me) {
               Application.logError(me, strings[7], strings[2]);
            }
         }
      }
   }

   public StringBuffer getBuffer() {
      return buffer;
   }

   /**
    * Lets code in the package read the failure after the thread ends, and returns null if no error
    * was recorded.
    */
   static Exception getError(UrlFetchThread thread) {
      return thread.error;
   }

   /**
    * Shared with the owner, which sets cancelled and timedOut while this thread polls them.
    */
   final TimedFetcher owner;

   private static final String[] strings;

   // Decodes the string table from its encoded form
   static {
      String[] decoded = new String[8];
      int count = 0;
      String encoded = "";
      int length = ""
            .length();
      char chunkLength = 'X';
      int pos = -1;
      if (length > 0) outer:
      while (true) {
         int key = 93;
         pos++;
         String chunk = encoded.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            String value = decodeString(key, prepareChars(chunk));
            switch (stage) {
               case 0:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length) {
                     chunkLength = encoded.charAt(pos);
                     break;
                  }
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((pos += chunkLength) < length) {
                     chunkLength = encoded.charAt(pos);
                     continue outer;
                  }
                  encoded = "";
                  length = ""
                        .length();
                  chunkLength = '\u0016';
                  pos = -1;
                  break;
            }
            key = 64;
            pos++;
            chunk = encoded.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
      strings = decoded;
   }

   private static char[] prepareChars(String string) {
      char[] ca = string.toCharArray();
      if (ca.length < 2)
         ca[0] ^= 10;
      return ca;
   }

   /**
    * Decodes an encoded string constant.
    */
   private static String decodeString(int inK, char[] inCA) {
      int k = inK;
      char[] ca = inCA;
      for (int i = 0; i < ca.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 28;
               break;
            case 1:
               mask = 102;
               break;
            case 2:
               mask = 127;
               break;
            case 3:
               mask = 40;
               break;
            case 4:
               mask = 45;
               break;
            case 5:
               mask = 71;
               break;
            default:
               mask = 10;
               break;
         }
         // Each character is XORed with the key combined with a mask that repeats every seven
         // positions, so applying the same key again restores the input.
         ca[i] = (char) (ca[i] ^ (k ^ mask));
      }
      return new String(ca).intern();
   }

}
