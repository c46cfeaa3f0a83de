/*
 * Runs a save-then-align sequence on a background thread for an ExportAction2 owner. run
 * normalizes the path, has the owner save the label under it, and triggers the AlignAction6
 * singleton. It then records path plus label in the file history and queues a ResultHandler
 * through WindowUtils. The owner's running field is shared with this thread: it is cleared at the
 * start and set afterwards from the action's busy state. The busy state is 4 during the work and
 * is reset to 0 in the finally block, even when a Throwable goes to AlignIRApp.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.FileUtils;
import seq.utilities.WindowUtils;

class FileLoadThread extends Thread {
   private String path;
   private String label;
   final ExportAction2 owner;
   /**
    * Computed once at class load by passing the toCharArrayXor result through decodeString.
    */
   private static final String threadName = decodeString(24, toCharArrayXor(""));

   private FileLoadThread(ExportAction2 owner, String path, String label) {
      super(threadName);
      this.owner = owner;
      this.path = path;
      this.label = label;
   }

   @Override
   public void run() {
      int checkFlag = AbstractExportAction.getCheckFlag();
      ItemTree itemTree = AlignIRApp.getItemTree();
      // Cleared before any work starts, so if the work fails the owner stays marked as not
      // running.
      this.owner.running = false;

      try {
         AlignIRApp.setBusyState(4);
         this.path = FileUtils.normalizePath(this.path);
         this.owner.saveToDirectory(this.label, this.path);
         AlignAction6 action = AlignAction6.getInstance();
         // With promptForFile set, actionPerformed runs first and performAction follows only when
         // the check flag is 0; otherwise performAction runs alone.
         if (this.owner.promptForFile) {
            action.actionPerformed((ActionEvent)null);
            if (checkFlag == 0) {
               action.performAction((ActionEvent)null);
            }
         } else {
            action.performAction((ActionEvent)null);
         }

         this.owner.running = action.isBusy();
         if (this.owner.running) {
            itemTree.getStatusHandle().clear();
         }

         // The history entry is the normalized path and the label joined directly, with no
         // separator added here.
         AlignIRApp.getFileHistory().addEntry(this.path + this.label);
         WindowUtils.runLater(new ResultHandler(this));
      } catch (Throwable e) {
         AlignIRApp.handleException(e);
      } finally {
         AlignIRApp.setBusyState(0);
      }

   }

   /**
    * Package-level entry point; the LoadArgs argument is not used.
    */
   FileLoadThread(ExportAction2 owner, String path, String label, LoadArgs args) {
      this(owner, path, label);
   }

   private static Throwable passThrough(Throwable e) {
      return e;
   }

   /**
    * Only a one-character input is changed, by XORing that character with 3; any other input comes
    * back as is.
    */
   private static char[] toCharArrayXor(String text) {
      char[] chars = text.toCharArray();
      if (chars.length == 1) {
         char first = chars[0];
         int mask = 3;
         chars[0] = (char)(first ^ mask);
      }

      return chars;
   }

   /**
    * Overwrites each character in the given array by XORing it with the seed and a mask picked by
    * index modulo 7: 44, 113, 89, 116, 34, 45, then 3. For example, index 8 gives 8 % 7 = 1, so
    * mask 113 is used. The result is interned.
    */
   private static String decodeString(int seed, char[] chars) {
      int length = chars.length;
      char[] buffer = chars;
      int key = seed;
      int index = 0;

      while(true) {
         int limit = length;
         chars = buffer;
         seed = key;
         length = limit;
         if (limit <= index) {
            return (new String(buffer)).intern();
         }

         char[] target = buffer;
         int keyCopy = key;
         int position = index;
         char current = buffer[index];
         int mask;
         switch(index % 7) {
         case 0:
            mask = 44;
            break;
         case 1:
            mask = 113;
            break;
         case 2:
            mask = 89;
            break;
         case 3:
            mask = 116;
            break;
         case 4:
            mask = 34;
            break;
         case 5:
            mask = 45;
            break;
         default:
            mask = 3;
         }

         target[position] = (char)(current ^ keyCopy ^ mask);
         ++index;
      }
   }
}
