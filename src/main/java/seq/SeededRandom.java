/*
 * Provides shared random numbers. One SecureRandom is created on first use, for an algorithm named
 * in the messages table. A daemon SeedGatherer thread is started and given up to 400 ms; if the
 * volatile seeded flag is still false after that, the generator is seeded from gatherSeed. The
 * secure methods lock the shared generator for each call. nextIntFast uses a separate plain Random
 * instead.
 */
package seq;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

/**
  * Attempts to gather a good seed for the PRNG by collecting various environment
  * dependent data.
  */
public class SeededRandom {
   /**
    * Created at most once inside the class-locked getSecureRandom; all secure draws lock on it.
    */
   static SecureRandom random;
   /**
    * Volatile so that a value set by the seeding thread is seen by the thread waiting in
    * getSecureRandom.
    */
   static volatile boolean seeded = false;
   private static final Random fastRandom = new Random();
  private static final String[] messages;

  static {
    // The eleven-slot messages table is filled from encoded segments, each segment's length after
    // the first coming from the char just before it.
    String[] tmpItems = new String[11];
    int itemCount = 0;
    String raw = "";
    int len = raw.length();
    int pos = -1;
    int stepSize = 21;
    if (len > 0) do {
      pos++;
      String decoded = decode(11, toChars(raw.substring(pos, pos + stepSize)));
      tmpItems[itemCount++] = decoded;
      pos += stepSize;
      if (pos >= len) {
        break;
      }
      stepSize = raw.charAt(pos);
    } while (true);
    raw = "";
    len = raw.length();
    pos = -1;
    stepSize = 12;
    if (len > 0) do {
      pos++;
      String decoded = decode(127, toChars(raw.substring(pos, pos + stepSize)));
      tmpItems[itemCount++] = decoded;
      pos += stepSize;
      if (pos >= len) {
        break;
      }
      stepSize = raw.charAt(pos);
    } while (true);
    messages = tmpItems;
  }

   private static synchronized SecureRandom getSecureRandom() {
     if (random != null)
       return random;

     try {
       random = SecureRandom.getInstance(messages[2]);
       Runnable r = new SeedGatherer();
       try {
         Thread t = new Thread(r);
         t.setDaemon(true);
         t.start();

         // give the seeding thread a chance to run
         Thread.yield();

         try {
           // Waits at most 400 ms, so a slow gatherer never holds up the first caller for long.
           t.join(400);
         } catch (InterruptedException ie) {
           logError(messages[3], ie);
         }

         if (!seeded) {
           // we didn't get seeded, so generate one ourselves
           byte[] seed = gatherSeed();
           // Locked because the gatherer thread may still be using the generator.
           synchronized (random) {
             random.setSeed(seed);
           }
         }
       } catch (SecurityException se) {
         // doesn't appear that we're allowed to spawn a thread, fall
         // back to the foreground
         r.run();
         gatherSeed();
       }
     } catch (NoSuchAlgorithmException nsa) {
       // If the named algorithm is missing, the gatherer is never started and the platform default
       // SecureRandom is used.
       logError(messages[9], nsa);
       // fall back to the default implementation
       random = new SecureRandom();
     }

     return random;
   }

   /**
    * Builds seed bytes from the clock, an optional result of a System method looked up by name, an
    * identity hash, three memory figures, the system properties, optional data read through
    * reflection, and sixteen clock-polling counts.
    */
   static byte[] gatherSeed() {
     int[] sv = BaseCursor.getSlots();
     try {
       ByteArrayOutputStream buf = new ByteArrayOutputStream();
       DataOutputStream das = new DataOutputStream(buf);

       das.writeLong(System.currentTimeMillis());

       // Optional value from a method looked up by name
       try {
         Class systemClass = System.class;
         Method timeMethod = systemClass.getMethod(messages[8]);
         if (timeMethod != null) {
           // The looked-up method is called as a static method with no arguments; if it is missing
           // or fails, this step is skipped.
           das.writeUTF(timeMethod.invoke(null).toString());
         }
       } catch (Exception ignore) {
         // not critical, ignore any errors from this
       }

       das.writeInt(new Object().hashCode());

       Runtime rt = Runtime.getRuntime();
       das.writeLong(rt.freeMemory());
       das.writeLong(rt.maxMemory());
       das.writeLong(rt.totalMemory());

       try {
         das.writeUTF(System.getProperties().toString());
       } catch (Exception exc) {
         // reading the properties may be denied
         logError(messages[1], exc);
       }

       // Optional data gathered through reflection, any failure is ignored
       try {
         // The class and its methods are chosen by name from the messages table. Byte arrays from
         // each returned element are appended, and a failure at any point ends this step but keeps
         // the bytes already written.
         Class cptr_cls = Class.forName(messages[10]);
         Object rt_obj = cptr_cls.getMethod(messages[7]).invoke(null);
         String name = cptr_cls.getMethod(messages[4]).invoke(rt_obj).toString();
         das.writeUTF(name);

         Object[] ccls = (Object[]) cptr_cls.getMethod(messages[6],
         String.class).invoke(null, name);

         Method gbar = cptr_cls.getMethod(messages[5]);

         for (int i = 0; i < ccls.length; i++) {
           try {
             das.write((byte[]) gbar.invoke(ccls[i]));
             if(sv!=null) break;
           } catch (Exception bang) {
             throw new RuntimeException(bang);
           }
         }
       } catch (Throwable ignore) {
       }

       // count how often the clock can be polled before it changes
       for (int i = 0; i < 16; i++) {
         if (sv != null) {
           return buf.toByteArray();
         }
         long stepper = System.currentTimeMillis();
         int j = 0;
         while (stepper == System.currentTimeMillis()) {
           j++;
         }
         das.writeInt(j);
       }

       das.close();
       return buf.toByteArray();
     } catch (IOException ioe) {
       logError(messages[1], ioe);
     }
     // If writing fails, a single zero byte is returned.
     return new byte[1];
   }

   public static long nextLong() {
     SecureRandom mob = getSecureRandom();
     long out;
     synchronized (mob) {
       out = mob.nextLong();
     }
     return out;
   }

   public static byte[] nextBytes(int arrsize) {
     // A size of zero or less is raised to one byte.
     if (arrsize <= 0) {
       arrsize = 1;
     }
     byte[] arry = new byte[arrsize];

     SecureRandom mob = getSecureRandom();
     synchronized (mob) {
       mob.nextBytes(arry);
     }
     return arry;
   }

   public static int nextIntFast(int modulus) {
     // Not cryptographic; like nextInt, it throws IllegalArgumentException when modulus is not
     // positive.
     return fastRandom.nextInt(modulus);
   }

   public static int nextInt(int modulus) {
     SecureRandom mob = getSecureRandom();
     synchronized (mob) {
       return mob.nextInt(modulus);
     }
   }

   static void logError(String msg, Throwable t) {
     // The message goes to standard output after the messages[0] prefix, and the stack trace goes
     // to standard error.
     System.out.println(messages[0] + msg);
     if (t != null) {
       t.printStackTrace();
     }
   }

  private static char[] toChars(String s) {
    char[] cs = s.toCharArray();
    if (cs.length < 2)
      cs[0] ^= 3;
    return cs;
  }

  /**
   * XORs each char with n and with a key that cycles through seven values by position, and interns
   * the result.
   */
  private static String decode(int n, char[] c) {
    for (int i = 0, len = c.length; i < len; i++) {
      char x = 0;
      switch (i % 7) {
      case 0:
        x = 14;
        break;
      case 1:
        x = 20;
        break;
      case 2:
        x = 16;
        break;
      case 3:
        x = 23;
        break;
      case 4:
        x = 83;
        break;
      case 5:
        x = 67;
        break;
      default:
        x = 3;
      }
      c[i] ^= n ^ x;
    }
    return String.valueOf(c).intern();
  }
 }
