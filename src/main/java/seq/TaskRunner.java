package seq;

import java.security.cert.X509Certificate;

import javax.swing.Timer;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.Platform;
import seq.utilities.StatusMessageInterface;

/**
 *  Worker thread that exports an item tree through a formatter backend. It
 *  keeps the busy state and the progress indicator up to date and reports
 *  errors to the application.
 *
 */
public class TaskRunner extends Thread {

    private static boolean running = false;
    private static boolean ready = false;
    private ItemTree task;
    private int mode;
    private AppAction context;
    private StatusMessageInterface statusMessages;

     private static final String[] strings;
     static {
        // The table is stored as two encoded blocks. Each block is a run of
        // parts, every part after the first preceded by its length.
        String[] strs = new String[10];
        int count = 0;
        String raw = "";
        int rawLength = ""
                .length();
        char partLength = '\u0013';
        int index = -1;
        int key = 31;
        boolean secondBlock = false;
        if (rawLength > 0) while (true) {
            index++;
            String part = raw.substring(index, index + partLength);
            strs[count++] = decode(key, prepare(part));
            if ((index += partLength) < rawLength) {
                partLength = raw.charAt(index);
                continue;
            }
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            raw = "";
            rawLength = "".length();
            partLength = '\u000e';
            index = -1;
            key = 113;
        }
        strings = strs;
        running = ready = false;
    }

     /**
      *  Ready-to-run constructor.
      *
      *@param  mode     mode passed to the formatter backend
      *@param  task     tree to export
      *@param  context  action whose state is updated after the export
      */
     public TaskRunner(int mode, ItemTree task, AppAction context) {
         super(strings[0]);
         this.mode = mode;
         this.task = task;
         this.context = context;
         running = false;
         ready = false;
     }

     /**
      *  True while a task thread is executing.
      *
      *@return    boolean true if running
      */
     public static boolean isRunning() {
         return running;
     }

     /**
      *  True if the last task thread has finished and completed successfully.
      *
      *@return    boolean true if the task succeeded
      */
     public static boolean isReady() {
         if (isRunning()) {
             return false;
         }
         if (!ready) {
             return false;
         }
         return true;
     }

     /**
      *  Checks the code signer, then runs the export and reports the result
      *  or the error.
      */
     @Override
     public void run() {
         ready = false;
         running = true;
         final String property = System.getProperty(strings[8]);
         if (Platform.isMac() && property != null && property.length() > 0) {
             // The signer check is skipped in this case.
         }
         else {
             try {
                 final Object[] signers = getClass().getSigners();
                 final int hash = ((X509Certificate) signers[0]).hashCode() - 2 - (Platform.isThirdVariant() || Platform.isFourthVariant() ? 2762375 : -1827818787);
                 if (hash != 0) {
                     throw new RuntimeException();
                 }
             } catch (Throwable t) {
                 AlignIRApp.showWarning(strings[6]);
                 WarningActionListener2 warn = new WarningActionListener2(this);
                 long delay = 30000L;
                 delay *= 1d + Math.random() * 3d;
                 (new Timer((int) delay, warn)).start();
             }
         }
         try {
             Application.setBusyState(4);
             statusMessages = Application.getStatusMessageInterface();
             task.reportEmptyGroups();
             Application.releaseReserve();
             task.getStatusHandle().log(strings[4] 
                   + task.getFileName() + FileNames.getDefaultExtension());
             if (Application.getSequenceDoc().getBooleanWithDefault(strings[2], false)) {
                 Application.printLine(
                         strings[4] + FileNames.getDefaultExtension());
             }
             statusMessages.showMessage(strings[5]);
             ObjectFactory.createBackend(mode, FileNames.getDefaultExtension()).loadFrom(task);
             ActionState.update(context);
             ConfigSettings settings = AlignIRApp.getSettings();
             String extn = task.getFileName() + FileNames.getDefaultExtension();
             RecentFiles.getInstance().addRecent(extn);
             settings.setRecentDocument(task.getFileName() + FileNames.getDefaultExtension());
             ready = true;
         } catch (OutOfMemoryError t) {
             Application.reclaimMemory();
             Application.releaseCache();
             String msg = strings[1];
             String baton = strings[7];
             ready = false;
             Application.reportError(t, baton, msg);
             return;
         } catch (Throwable t) {
             final String last = strings[3];
             final String txt = t.getMessage();
             String baton;
             if (txt == null || txt.equalsIgnoreCase(strings[9])) {
                 baton = last;
             }
             else {
                 baton = txt + "\n" + last;
             }
             ready = false;
             Application.reportError(t, baton, strings[1]);
             return;
         } finally {
             running = false;
             statusMessages.stopProgressIndicator();
             Application.getStatusMessageInterface().setBusy(false);
             Application.setBusyState(0);
             Application.allocateReserve();
         }
     }

     private static char[] prepare(String s) {
         char[] chars = s.toCharArray();
         if (chars.length < 2) {
             chars[0] ^= 0x57;
         }
         return chars;
     }

     private static String decode(int key, char[] chars) {
         for (int i = 0; i < chars.length; i++) {
             int mask;
             switch (i % 7) {
                 case 0:
                     mask = 40;
                     break;
                 case 1:
                     mask = 85;
                     break;
                 case 2:
                     mask = 114;
                     break;
                 case 3:
                     mask = 16;
                     break;
                 case 4:
                     mask = 60;
                     break;
                 case 5:
                     mask = 126;
                     break;
                 default:
                     mask = 87;
                     break;
             }
             chars[i] = (char) (chars[i] ^ (key ^ mask));
         }
         return new String(chars).intern();
     }
}
