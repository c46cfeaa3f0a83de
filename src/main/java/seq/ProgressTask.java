/*
 * Base for long-running file tasks that report progress through the application's status interface
 * and gather option messages as key/value pairs. Subclasses implement execute and call
 * reportProgress as they work; a cancel request in the status interface surfaces as a
 * StatusException from that call. getOptions exposes the collector that putOption and putOptions
 * fill.
 */
package seq;

import java.io.FileNotFoundException;
import java.io.IOException;

import seq.app.Application;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;

public abstract class ProgressTask extends FileSizeCheck {
   protected NodeRegistry input;
   protected StatusMessageInterface statusMessage = Application.getStatusMessageInterface();
   private MessageCollector options;
   /**
    * Starts at -1 so the first report, even of 0, is always forwarded.
    */
   private int lastProgress = -1;
   private final boolean quiet = false;
   private static final String cancelledMessage;

   static {
      String msg;
      String s = "";  char[] cs = toXorChars2(s);
      if( 1 < cs.length ){ msg = decodeString3(80,cs);}
      else{ msg = decodeString3( 80,  cs); }
      cancelledMessage = msg;
   }

   public ProgressTask(String directory, String fileName) throws FileNotFoundException {
      this.directory = directory;
      this.fileName = fileName;
      options = new MessageCollector();
   }

   public void reportProgress(int value) throws StatusException {
      // Looked up on every call rather than read from the field, so a missing interface turns the
      // call into a no-op.
      StatusMessageInterface statusMessage = Application.getStatusMessageInterface();
      if (statusMessage == null) {
         return;
      } else if (value == lastProgress) {
         return;
      } else {
         lastProgress = value;
      }

      statusMessage.setProgress(value);
      if (statusMessage.isProcessCanceled()) {
         throw new StatusException(cancelledMessage);
      }
   }

   public abstract void execute() throws FormatException3, SizeException, FileNotFoundException, IOException, StatusException;

   public NodeRegistry getInput() {
      return input;
   }

   public MessageCollector getOptions() {
      return options;
   }

   protected void putOption(String key, String value) {
      options.addMessage(key, value);
   }

   protected void putOptions(MessageCollector messages) {
      // Adds every message from the other collector into this task's own collector.
      options.mergeFrom(messages);
   }


   private static char[] toXorChars2(String s){ char[] cs = s.toCharArray(); if(cs.length==1){ cs[0]^= 0x42; } return cs; }
   private static String decodeString3(int seed, char[] src) {

      char[] cs = src;
      for (int i = 0,n = cs.length; i < n; ++i) {
         int key;
         switch (i % 7) {
            case 0: key = 77; break;
            case 1: key = 39; break;
            case 2: key = 32; break;
            case 3: key = 9; break;
            case 4: key = 117; break;
            case 5: key = 93; break;
            default: key = 66; break;
         }
         cs[i] ^= (char) (seed ^ key);
      }
      return new String(cs).intern();
   }

}
