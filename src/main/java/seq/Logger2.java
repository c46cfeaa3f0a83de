/*
 * Writes log lines to an appending file or to standard output, or writes nothing when the level is
 * 0. Each logging method is synchronized and returns before touching the writer when the level is
 * 0, so such a logger never needs a writer.
 */
package seq;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

public class Logger2 {
   private PrintWriter writer;
   private int level;

   public Logger2(String path, int level, boolean toFile) {
      int flag = ObjectMap2.getInitFlag();
      this.level = level;
      // At level 0 no writer is created and the field stays null.
      if (this.level != 0) {
         if (toFile) {
            File file = new File(path);
            this.openFile(file);
            // With a nonzero init flag, execution falls through and the file writer is replaced by
            // one on System.out.
            if (flag == 0) {
               return;
            }
         }

         this.writer = new PrintWriter(System.out);
      }
   }

   private void openFile(File file) {
      try {
         LocalFileSystem.createParentDirs(file);
         // Opened in append mode with auto-flush on println; on failure the stack trace is printed
         // and the writer stays null.
         this.writer = new PrintWriter(new FileWriter(file.getPath(), true), true);
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public int getLevel() {
      return this.level;
   }

   public synchronized void logMessage(String message) {
      if (this.level != 0) {
         this.writer.println(message);
      }

   }

   public synchronized void logWithCaller(String message) {
      if (this.level == 0) {
         return;
      }

      String caller = "";
      StackTraceElement[] stackTrace = (new Throwable()).getStackTrace();
      // Element 0 is logWithCaller itself, so element 1 names the method that called it.
      if (stackTrace.length > 1) {
         caller = (new StringBuffer()).append(stackTrace[1].getClassName()).append(".").append(stackTrace[1].getMethodName()).toString();
      }

      this.writer.println((new StringBuffer()).append(caller).append(" ").append(message).toString());
   }

   public synchronized void logThrowable(Throwable e) {
      if (this.level == 0) {
         return;
      }

      String origin = e.getClass().getName();
      StackTraceElement[] stackTrace = e.getStackTrace();
      // Falls back to the exception's class name when the throwable carries no stack trace.
      if (stackTrace.length > 0) {
         origin = (new StringBuffer()).append(stackTrace[0].getClassName()).append(".").append(stackTrace[0].getMethodName()).toString();
      }

      this.writer.println((new StringBuffer()).append(origin).append(" ").append(e.getMessage()).toString());
   }

   public void close() {
      if (this.writer != null) {
         this.writer.close();
      }

   }
}
