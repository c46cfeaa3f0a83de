/*
 * Each time checkExpiry runs, logs the seconds left before the record's effective time and acts on
 * two thresholds. At one minute or less it shows a notifier and cancels itself. At thirty minutes
 * or less it schedules a CountdownTask on the shared timer every six minutes, queues a warning
 * dialog for later on the window thread and cancels itself. shutdown stops both the countdown and
 * this task.
 */
package seq;

import java.util.Timer;

import seq.app.Application;

/**
 * A timer task that logs the time left before expiry and starts a countdown when it gets close.
 *
 * @see CountdownTask
 */
public class ExpiryCheckTask extends TimerTaskBase {
    CountdownTask task;
    private static final String logPrefix =
        decodeString(119, toXorChars(""));

    ExpiryCheckTask(TimedRecord record, Timer timer) {
        super(record, timer);
    }

    @Override
    void checkExpiry() {
        long minute = 60000L; // ms/minute
        long interval = minute * 6;
        long warningTime = minute * 30;

        int[] ai = Platform.getFlags();
        long effTime = record.getEffectiveTime();
        // This goes negative once the effective time has passed. For example, 20 minutes left is
        // 1200000 ms, which logs 1200 and takes the warning branch.
        long timeLeft = effTime - System.currentTimeMillis();

        // log time remaining until expiry
        long timeLeftSec = timeLeft / 1000;
        Application.logMessage(logPrefix + timeLeftSec);

        int[] flags = ai;
        if (timeLeft <= minute) {
            new Notifier(record).show("");
            cancel();
            if (flags == null)
                return;
        }
        if (timeLeft <= warningTime) {
            WarningDialogTask wtask = new WarningDialogTask(this);

            task = new CountdownTask(record);
            // The first countdown run comes after one six-minute interval, not immediately, and
            // then repeats every six minutes.
            timer.scheduleAtFixedRate(task, interval, interval);
            seq.utilities.WindowUtils.runLater(wtask);
            cancel();
        }
    }

    @Override
    public boolean cancel() {
        // Drops the countdown reference without cancelling it; shutdown cancels the countdown
        // before calling this.
        task = null;
        return super.cancel();
    }

    public void shutdown() {
        if (task != null) {
            task.cancel();
        }
        cancel();
    }

    private static char[] toXorChars(String s) {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
            ac[0] ^= 0x12;
        return ac;
    }

    private static String decodeString(int i, char ac[]) {
        int j = ac.length;
        for (int k = 0; j > k; k++) {
            char c = ac[k];
            int l = k % 7;
            int i1;
            switch (l) {
                case 0: // '\0'
                    i1 = 91;
                    break;
                case 1: // '\001'
                    i1 = 26;
                    break;
                case 2: // '\002'
                    i1 = 5;
                    break;
                case 3: // '\003'
                    i1 = 78;
                    break;
                case 4: // '\004'
                    i1 = 4;
                    break;
                case 5: // '\005'
                    i1 = 112;
                    break;
                default:
                    i1 = 18;
                    break;
            }
            ac[k] = (char) (c ^ (i ^ i1));
        }
        String s = new String(ac);
        return s.intern();
    }
}
