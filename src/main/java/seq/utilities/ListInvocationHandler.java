/*
 * Handles calls on a dynamic proxy by reading a List from the call's first argument and passing it
 * to the MacActionHandler given at construction. The List comes from a no-argument getter, invoked
 * reflectively, whose name is read from the static strings table. Any exception from that step is
 * logged through Application.logError rather than thrown. The handler returns null once it
 * finishes.
 */
package seq.utilities;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.List;

import seq.app.Application;
import seq.MenuAction;

public class ListInvocationHandler implements InvocationHandler {
  MacActionHandler listener;
  /**
   * This array is set only in the static initializer: index 1 names the getter and index 0 is
   * passed to logError.
   */
  private static final String[] strings;
  public ListInvocationHandler(MacActionHandler listener) {
    this.listener = listener;
  }

  public Object invoke(Object proxy, Method method, Object[] args) {
    try {
      MacAppHandlers.getFlags();
      try {
        // A null or empty args array fails here, and the catch below logs it.
        Object mo = args[0];
        // call the named list getter on the first argument by reflection
        List l = (List) mo.getClass().getMethod(strings[1], new Class[0]).invoke(mo, (Object[]) null);
        listener.openFiles(l);
      } catch(Exception e) {
        Application.logError(e, strings[0], null);
      }

      if (MenuAction.getActions() == null) {
          MacAppHandlers.setFlags(new int[4]);
      }

      return null;
    } catch (Throwable throwable) {
        // Anything thrown outside the inner catch leaves invoke unchanged, with checked exceptions
        // neither declared nor wrapped.
        throw sneakyThrow(throwable);
    }
  }
    /**
     * The cast to T is erased at run time, so this rethrows the original Throwable, and the
     * RuntimeException return type just lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

  private static char[] toKeyChars(String s) {
      char[] result = s.toCharArray();
      if (result.length < 2) {
          result[0] = (char) (result[0] ^ 30);
      }
      return result;
  }

  /**
   * Each char is XORed with the key and with a mask chosen by its position modulo 7, and the
   * result is interned.
   */
  private static String decodeString(int key, char[] string) {
      for(int i = 0; i < string.length; ++i) {
          int mask;
          switch(i % 7) {
              case 0:  mask = 108; break;
              case 1:  mask = 4; break;
              case 2:  mask = 37; break;
              case 3:  mask = 100; break;
              case 4:  mask = 45; break;
              case 5:  mask = 61; break;
              default: mask = 30; break;
          }
          string[i] = (char) (string[i] ^ key ^ mask);
      }
      return new String(string).intern();
  }

  static {
      final String[] decoded = new String[2];
      int s_index = 0;
      String s = "";
      int length = "".length();
      char chunk = '\u001e';
      int p = -1;
      int key = 81;
      if (length > 0) while (true) {
          p++;
          char[] chars = toKeyChars(s.substring(p, p + chunk));
          decoded[s_index++] = decodeString(key, chars);
          if ((p += chunk) >= length)
              break;
          chunk = s.charAt(p);
      }
      strings = decoded;
  }}
