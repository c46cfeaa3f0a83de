package seq;

import seq.app.Application;

public class CountdownTask extends TimerTaskBase 
  {
  private static final String prefix 
    = xorDecode(109, toXorChars(""));

  CountdownTask(TimedRecord t)
    {
    super(t, null);
    }

  @Override
  void checkExpiry()
    {
    long r = record.getEffectiveTime() -
      System.currentTimeMillis();

    // Log the number of seconds left.
    Application.logMessage(prefix + r / 1000);

    // Within a minute of the deadline, send a
    // notice and stop this task.
    if (r <= 60000)
      {
      new Notifier(record).send("");

      // Cancel currently running timer task.
      this.cancel();
      }
    }

  private static char[] toXorChars(String s) {
    char c[] = s.toCharArray();

    if (c.length == 1)
      c[0] ^= 92;
    return c;
  }
  private static String xorDecode(int k, char[] c) {
    for (int i = 0; i < c.length; i ++)
      c[i] ^= k ^ 
      (i % 7 == 0 ? 65 : 
       i % 7 == 1 ? 53 : 
       i % 7 == 2 ? 67 : 
       i % 7 == 3 ? 116 : 
       i % 7 == 4 ? 26 : 
       i % 7 == 5 ? 55 : 
       i % 7 == 6 ? 92 : 0);
    return new String(c).intern();
  }

  }
