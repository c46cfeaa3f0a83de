package seq;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrefixedLogger implements LogTarget {
   private Logger logger;
   private String prefix = null;
   private static final String loggerName = decode(28, toChars(""));

   public void setPrefix(String prefix) {
      this.prefix = prefix;
   }

   public PrefixedLogger() {
      super();
      logger = LoggerFactory.getLogger(loggerName);
   }
   /**
    * Tells whether the logger accepts messages of the given level.
    *
    * @param level 1 for error, 2 for info, 3 for debug
    * @return true if the level is enabled
    */
   public boolean isLevelEnabled(int level) {
      switch (level) {
         case 1:
            return logger.isErrorEnabled();
         case 2:
            return logger.isInfoEnabled();
         case 3:
            return logger.isDebugEnabled();
         default:
            return false;
      }
   }

   /**
    * Logs a message if its level is enabled.
    *
    * @param level 1 for error, 2 for info, 3 for debug
    * @param eventType text written before the message
    * @param what message to be logged
    * @param detail exception detail
    */
   public void log(int level, String eventType, String what, Throwable detail) {
      if (isLevelEnabled(level)) {
         if (prefix != null) {
            what = prefix + "" + eventType + " " + what;
         } else {
            what = eventType + " " + what;
         }
         switch (level) {
            case 3:
               logger.debug(what, detail);
               break;
            case 2:
               logger.info(what, detail);
               break;
            case 1:
               logger.error(what, detail);
               break;
         }
      }
   }


   private static char[] toChars(String s) {
      char[] chars = s.toCharArray();
      if (chars.length == 1) {
         int i = 0;
         chars[i] = (char) (chars[i] ^ 0x7a);
      }
      return chars;
   }

   private static String decode(int n, char[] chars) {
      String s;
      for (int i = 0; i < chars.length; i++) {
         char c = chars[i];
         switch (i % 7) {
            case 0:
               c ^= 14 ^ n;
               c = (char) c;
               break;
            case 1:
               c ^= 109 ^ n;
               c = (char) c;
               break;
            case 2:
               c ^= 92 ^ n;
               c = (char) c;
               break;
            case 3:
               c ^= 34 ^ n;
               c = (char) c;
               break;
            case 4:
               c ^= 10 ^ n;
               c = (char) c;
               break;
            case 5:
               c ^= 94 ^ n;
               c = (char) c;
               break;
            default:
               c ^= 122 ^ n;
               c = (char) c;
               break;
         }
         chars[i] = c;
      }
      s = new String(chars);
      return s.intern();
   }
}
