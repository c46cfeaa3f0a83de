/*
 * Socket server base that owns a ServerSocket, tracks client slots in parallel arrays and logs to
 * standard output and error. The constructors run setup, which sets state 16 and builds the
 * settings for the given level and the log writers. handleEvent reacts only to event 0: it frees
 * the slot for the given id through releaseSlot, which stops matching client handlers, and calls
 * stop once no slot keeps a name. stop closes the socket through closeSocket, which sets state 8.
 * describeEvent turns an event into a log line, and every log text comes from the message table
 * built in the static initializer.
 */
package seq;

import java.io.IOException;
import java.net.ServerSocket;

public class SocketServer implements SocketService {

   /**
    * Read from LocaleStrings after the message table is built, using one table entry as its key.
    */
   protected static final int checksum;
   /**
    * When set, logDebug and describeEvent write nothing; the other log methods still write.
    */
   private volatile boolean stopped;
   /**
    * getState and setState lock on the instance; setup writes 16 directly and closeSocket sets 8.
    */
   private volatile int state;
   protected int level;
   protected String simpleName;
   public String[] names;
   Buffers buffers;
   HashBag  bag;
   protected ServerSocket socket;
   private Thread serverThread;
   private java.io.PrintWriter out;
   private java.io.PrintWriter err;
   /**
    * ids, labels, values and names are parallel arrays indexed alike. ids sets the scan length,
    * and releaseSlot empties a slot by nulling its strings and setting its id to 0.
    */
   int[] ids;
   String[] labels;
   String[] values;
   private static final String[] messages;

   /**
    * Closes the socket when a server thread is set; any throwable passes through wrapThrowable,
    * which returns it unchanged, and is rethrown.
    */
   protected void finalize() throws Throwable {
      try {

         if(this.serverThread != null) {
            this.closeSocket();
         }

      } catch (Throwable e) {
         throw wrapThrowable(e);
      }

   }

   public synchronized int getState() {
      return this.state;
   }

   public boolean isStopped() {
      return this.stopped;
   }

   public boolean isActive() {
      return this.buffers.getBoolean(messages[30]);
   }

   /**
    * Returns the state read before closing, so the caller sees the value from before the stop, not
    * the 8 that closeSocket sets. With no server thread, nothing is closed.
    */
   public int stop() {
      this.logDebug(messages[20]);
      int prevState = this.getState();
      if(this.serverThread == null) {
         this.logDebug(messages[17]);
         return prevState;
      } else {
         this.closeSocket();
         this.logDebug(messages[23]);
         return prevState;
      }
   }

   protected void setup(int level) {
      this.state = 16;
      this.bag = new HashBag();
      this.simpleName = this.toString();
      // Keeps the text after the last '.' (char 46): for seq.SocketServer@1b6d this gives
      // SocketServer@1b6d, which becomes the prefix of every log line.
      this.simpleName = this.simpleName.substring(this.simpleName.lastIndexOf(46) + 1);
      this.level = level;
      this.buffers = DefaultSettings2.createSettings(level);
      this.out = new java.io.PrintWriter(System.out);
      this.err = new java.io.PrintWriter(System.err);
      // Must follow the buffers assignment, because isActive reads from buffers.
      RuntimeSupport.setLogWriter(this.isActive());
   }

   protected synchronized void setState(int state) {
      this.state = state;
   }

   /**
    * Logs the call, then acts only for event 0, freeing the slot whose id equals value.
    */
   final void handleEvent(int event, int value) {
      StringBuffer buffer = new StringBuffer();
      this.logDebug(buffer.append(messages[2]).append(event).append("").append(value).append(messages[12]).toString());
      boolean debug = AppException2.isDebugMode();
      if(event != 0) {
         return;
      }

      this.releaseSlot(value);
      boolean noneActive = true;

      // A slot with a non-null name keeps the server running; in debug mode the scan is skipped,
      // noneActive stays true and stop runs.
      for(int i = 0; i < this.ids.length && !debug; ++i) {
         if(this.names[i] != null) {
            noneActive = false;
         }
      }

      if(noneActive) {
         this.stop();
      }

   }

   /**
    * Synchronized on the server, so two threads never clear the slot arrays at once; the bag also
    * takes its own lock while its handlers are read out.
    */
   final synchronized void releaseSlot(int value) {
      StringBuffer buffer = new StringBuffer();
      this.logDebug(buffer.append(messages[6]).append(value).append(messages[12]).toString());
      boolean debug = AppException2.isDebugMode();

      for(int i = 0; i < this.ids.length && !debug; ++i) {
         // Every slot holding this id is cleared, so duplicate ids are all freed.
         if(this.ids[i] == value) {
            this.names[i] = null;
            this.values[i] = null;
            this.labels[i] = null;
            this.ids[i] = 0;
         }
      }

      Cursor2 iterator;
      synchronized(this.bag) {
         iterator = new ChainedIterator(this.bag.remove(null));
      }

      while(iterator.hasNext()) {
         ClientHandler handler = (ClientHandler)iterator.next();
         if(debug) {
            return;
         }

         // A handler bound to the released id is stopped and put back in the bag.
         if(handler.serverId == value) {
            handler.stop();
            this.bag.add(handler);
         }

         if(debug) {
            break;
         }
      }

      StringBuffer buffer1 = new StringBuffer();
      this.logDebug(buffer1.append(messages[6]).append(value).append(messages[18]).toString());
   }

   public SocketServer() {
      this(1);
   }

   /**
    * Each line holds the simple class name, a separator and the message. The writer is flushed at
    * once so the line is not held in its buffer, and nothing is written when the writer is null.
    */
   protected synchronized void logInfo(String message) {
      java.io.PrintWriter log = this.out;
      if(log != null) {
         log.println(new StringBuffer().append("").append(this.simpleName).append(messages[33]).append(message).toString());
         log.flush();
      }

   }

   protected synchronized void logError(Throwable throwable) {
      if(this.err != null) {
         throwable.printStackTrace(this.err);
         this.err.flush();
      }

   }

   /**
    * Adds the current thread before the message, so the final line holds class name, thread and
    * text.
    */
   protected void logDebug(String message) {
      if(!this.isStopped()) {
         this.logInfo(new StringBuffer().append("").append(Thread.currentThread()).append(messages[33]).append(message).toString());
      }

   }

   /**
    * Prints class name and thread as prefixes, then the message, all on one line of the error
    * stream.
    */
   protected synchronized void logErr(String message) {
      java.io.PrintWriter err = this.err;
      if(err != null) {
         err.print(new StringBuffer().append("").append(this.simpleName).append(messages[33]).toString());
         err.print(new StringBuffer().append("").append(Thread.currentThread()).append(messages[33]).toString());
         err.println(message);
         err.flush();
      }

   }

   /**
    * Starts with the event number and a colon, appends text chosen by eventData.status and logs
    * the result through logInfo; does nothing once stopped. Example: status 65552 with isTrace set
    * yields the event, a colon, messages[24] and the detail.
    */
   final void describeEvent(int event, Encoder eventData) {
      boolean isTrace = AppException2.isReleaseMode();
      if(this.isStopped()) {
         return;
      }

      StringBuffer message = new StringBuffer();
      message.append(event);
      message.append(':');
      // Each case runs on into the next one unless the trace flag is set.
      describe:
      switch(eventData.status) {
      case 65555:
         message.append(messages[9]);
         message.append(eventData.getValue());
         if(isTrace) {
            break describe;
         }
      case 65547:
         if(eventData.size() < 2) {
            message.append(eventData.getValue());
            if(isTrace) {
               break describe;
            }
         }

         message.append(messages[26]);
         Cursor2 entries = eventData.iterator();
         while(entries.hasNext()) {
            message.append(((Object[])entries.next())[0]).append('\n');
            if(!isTrace) {
               return;
            }

            if(!isTrace) {
               break;
            }
         }

         if(isTrace) {
            break describe;
         }
      case 65548:
         message.append(messages[1]);
         if(eventData.size() > 1) {
            message.append(messages[14]);
         }

         message.append(eventData.getDetail());
         if(isTrace) {
            break describe;
         }
      case 65552:
         message.append(messages[24]);
         message.append(eventData.getDetail());
         if(isTrace) {
            break describe;
         }
      case 7:
         message.append(messages[7]);
         if(isTrace) {
            break describe;
         }
      case 6:
         message.append(messages[31]);
         message.append(messages[15]);
         // Expects at least one row with an index 6; an empty row list or a shorter row throws.
         message.append(eventData.rows.get(0)[4]);
         message.append(messages[28]);
         message.append(eventData.rows.get(0)[6]);
         if(isTrace) {
            break describe;
         }
      case 66541:
         message.append(messages[21]);
         // The nested switch on updateCount falls through the same way, ending with the raw count
         // in its default.
         switch(eventData.updateCount) {
         case 0:
            message.append(messages[25]);
            if(isTrace) {
               break describe;
            }
         case 1:
            message.append(messages[3]);
            if(isTrace) {
               break describe;
            }
         case 4:
            message.append(messages[29]);
            message.append(eventData.getValue());
            if(isTrace) {
               break describe;
            }
         case 2:
            message.append(messages[4]);
            message.append(eventData.getValue());
            if(isTrace) {
               break describe;
            }
         default:
            message.append(eventData.updateCount);
            if(isTrace) {
               break describe;
            }
         }
      case 65610:
         message.append(messages[16]);
         if(isTrace) {
            break describe;
         }
      case 65545:
         message.append(messages[22]);
         if(isTrace) {
            break describe;
         }
      case 66552:
         message.append(messages[0]);
         switch(eventData.getCode()) {
         // Code 10027 adds an extra label and the value before the code itself is appended.
         case 10027:
            message.append(messages[8]);
            message.append(eventData.getValue());
            if(isTrace) {
               break describe;
            }
         default:
            break;
         }

         message.append(eventData.getCode());
         if(isTrace) {
            break describe;
         }
      default:
         message.append(messages[32]);
         message.append(eventData.status);
      }

      this.logInfo(message.toString());
   }

   protected SocketServer(int level) {
      this.setup(level);
   }

   /**
    * Sets state 8 before closing. An IOException is logged to the error stream and not thrown, and
    * the field is nulled either way, so a second call only logs.
    */
   private void closeSocket() {
      this.logDebug(messages[11]);
      if(this.socket != null) {
         this.logDebug(new StringBuffer().append(messages[5]).append(this.socket).append("").toString());
         this.setState(8);

         try {
            this.socket.close();
         } catch (IOException e) {
            this.logErr(messages[13]);
            this.logErr(new StringBuffer().append(messages[27]).append(e).toString());
         }

         this.socket = null;
      }

      this.logDebug(messages[19]);
   }

   private static Throwable wrapThrowable(Throwable e) {
      return e;
   }

   /**
    * XORs each char in place with the key and a mask chosen by index modulo 7, then interns the
    * string.
    */
   private static String decodeString(int key, char[] chars) {
      int len = chars.length;
      char[] decoded = chars;
      for(int index = 0; len > index; ++index) {
         char current = decoded[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 76;
            break;
         case 1:
            mask = 23;
            break;
         case 2:
            mask = 25;
            break;
         case 3:
            mask = 125;
            break;
         case 4:
            mask = 36;
            break;
         case 5:
            mask = 69;
            break;
         default:
            mask = 124;
         }

         decoded[index] = (char)(current ^ key ^ mask);
      }

      return (new String(decoded)).intern();
   }

   /**
    * Single-character chunks get an extra XOR with 124 before decoding; longer ones pass through
    * unchanged.
    */
   private static char[] toXorChars(String string) {
      char[] chars = string.toCharArray();
      if(chars.length < 2) {
         chars[0] ^= 124;
      }

      return chars;
   }

   // Decodes the message table; after each chunk comes the length of the next one.
   static {
      String[] strings = new String[34];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0019';
      int pos = -1;

      if (length > 0) while(true) {
         ++pos;
         strings[count++] = decodeString(43, toXorChars(encoded.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(pos);
      }

      // The second segment fills the same array after the first, using key 91 instead of 43.
      encoded = "";
      length = "".length();
      chunkLength = '\f';
      pos = -1;

      if (length > 0) while(true) {
         ++pos;
         strings[count++] = decodeString(91, toXorChars(encoded.substring(pos, pos + chunkLength)));
         if((pos += chunkLength) >= length) {
            break;
         }

         chunkLength = encoded.charAt(pos);
      }

      messages = strings;
      // Runs after messages is assigned, since the lookup key is a table entry.
      checksum = LocaleStrings.getInt(messages[10], null);
   }
}
