/*
 * TimerTask that, on each run, logs the owning Job's record count and label with a fixed message
 * through HandlerFactory. cancel drops the Job reference before cancelling the timer task.
 */
package seq;

import java.util.TimerTask;

public class StatusReportTask extends TimerTask
{

    private Job owner;
    
    private static final String MESSAGE = decode(56, prepare(""));

    
    public StatusReportTask(Job job)
    {
        owner = job;
    }

    @Override
    public void run()
    {
        // The count is read at run time, so each report shows the record as it stands then.
        TimedRecord timedrecord = owner.getRecord();
        HandlerFactory.getInstance().log(timedrecord.getCount(), owner.getLabel(), MESSAGE);
    }

    @Override
    public boolean cancel()
    {
        // Clearing the field means this task no longer holds the Job once it is cancelled.
        owner = null;
        return super.cancel();
    }

    private static char[] prepare(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] ^= 0x6e;
        return chars;
    }

    // decodes a string stored in encoded form
    private static String decode(int seed, char[] chars)
    {
        // XORs each char with the seed XOR a key chosen by its index mod 7, and interns the
        // result.
        for(int i = 0; i < chars.length; i++)
        {
            int key;
            switch(i % 7)
            {
            case 0:
                key = 93;
                break;
            case 1:
                key = 116;
                break;
            case 2:
                key = 81;
                break;
            case 3:
                key = 77;
                break;
            case 4:
                key = 27;
                break;
            case 5:
                key = 56;
                break;
            default:
                key = 110;
                break;
            }
            chars[i] = (char)(chars[i] ^ (seed ^ key));
        }
        return new String(chars).intern();
    }
}
