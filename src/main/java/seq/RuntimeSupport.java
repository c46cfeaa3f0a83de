/*
 * Static helpers: a counter-driven System.gc trigger, thin wrappers over String, BigDecimal, File
 * and Properties calls, a switch for JDBC logging, and a logEnabled flag. The flag starts false,
 * and the static block sets it to true when the class loads.
 */
package seq;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.DriverManager;
import java.util.Properties;

public class RuntimeSupport {
   public static int gcThreshold = 0;
   public static int gcCounter = 0;
   private static boolean logEnabled;

   static {
      if (isLogDisabled()) {
         setLogEnabled(true);
      }

   }

   public static void collectGarbageIfNeeded() {
      // A threshold of 0 turns this off. With threshold 10, a gcCounter of 11 resets the counter
      // to 0 and requests a collection.
      if (gcThreshold > 0 && gcCounter > gcThreshold) {
         gcCounter = 0;
         System.gc();
      }

   }

   public static int compareIgnoreCase(String s1, String s2) {
      int result = s1.compareToIgnoreCase(s2);
      return result;
   }

   public static BigInteger unscaledValue(BigDecimal d) {
      return d.unscaledValue();
   }

   public static void setLogWriter(boolean tf) {
      try {
         PrintWriter pw = null;
         // true sends DriverManager logging to System.out. false passes null, which stops that
         // logging. Any exception is swallowed.
         if (tf) {
            try {
               pw = new PrintWriter(System.out);
            } catch (Exception e) {
               throw unwrapException(e);
            }
         }

         DriverManager.setLogWriter(pw);
      } catch (Exception ignored) {
         ;
      }

   }

   public static void deleteOnExit(File file) {
      file.deleteOnExit();
   }

   public static void storeToFile(Properties props, String comment, File file) throws FileNotFoundException, IOException {
      try {
         // The flag is read before writing. If it was false, MenuAction actions are replaced with
         // an empty three-slot array after the stream closes.
         boolean enabled = isLogEnabled();
         FileOutputStream out = new FileOutputStream(file);
         storeToStream(props, comment, out);

         try {
            out.close();
            if (!enabled) {
               MenuAction.setActions(new MenuAction[3]);
            }
         } catch (FileNotFoundException e) {
            throw unwrapException(e);
         }
      } catch (Throwable t) {
         // Any Throwable, checked or unchecked, is rethrown as it is.
         throw rethrow(t);
      }

   }

   public static void storeToStream(Properties props, String comment, OutputStream out) throws IOException {
      props.store(out, comment);
   }

   public static void doNothing() {
   }

   public static void setLogEnabled(boolean b) {
      logEnabled = b;
   }

   public static boolean isLogEnabled() {
      return logEnabled;
   }

   public static boolean isLogDisabled() {
      boolean disabled = !isLogEnabled();
      return disabled;
   }

   private static Exception unwrapException(Exception ex) {
      // Returns its argument unchanged.
      return ex;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
      // The unchecked cast lets each caller infer T as an unchecked type, so callers need not
      // declare it. The return type lets callers write throw rethrow(t).
      throw (T) ex;
   }
}
