/*
 * Helper thread for RenameSequenceTest. After a one-second pause it finds an open JDialog, looks
 * in it for a JButton matched by strings[1], clicks it and pauses again. Any failure, including a
 * missing button, is caught, printed to standard error and stored in failure instead of escaping
 * the thread, and the host app waits for idle in the finally block.
 */
package seq;

import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;

/** Utility class for {@link RenameSequenceTest} */
class ButtonWaiter extends Thread {

    private static final String[] strings;
    static {
        String as[] = new String[2];
        int i = 0;
        String s = "";
        int j = s.length();
        int k = -1;
        char c1 = '\031';
        if (j > 0) do
        {
            k++;
            String s1 = s.substring(k, k + c1);
            String s2 = decodeStringB(71, xorCharsB(s1));
            as[i++] = s2;
            k += c1;
            if(k >= j)
            {
                break;
            }
            c1 = s.charAt(k);
        } while(true);
        strings = as;
    }

    /**
     * Rename sequence button/dialog waiter
     */
    @Override
    public void run()
    {
        try
        {
            host.app.pause(1000);
            Window window = host.app.findWindow(JDialog.class);
            // A null result means no matching button was found; it becomes a RuntimeException
            // carrying strings[0], so it reaches the outer catch like any other failure.
            JButton jbutton = (JButton)host.app.findComponent(window, JButton.class, strings[1]);
            try
            {
                if(jbutton == null)
                {
                    throw new RuntimeException(strings[0]);
                }
            }
            catch(Throwable t)
            {
                // passThrough returns its argument unchanged, so the same throwable goes on to the
                // outer handler.
                throw passThrough(t);
            }
            host.app.click(jbutton);
            host.app.pause(1000);
        }
        catch(Throwable throwable)
        {
            // failure stays null unless this catch runs, so a non-null value marks a failed run.
            failure = throwable;
            System.err.println(throwable);
            return;
        }
        finally
        {
            host.app.waitForIdle(100);
        }
        return;
    }

    /**
     * The test's app field drives every pause, search and click in run.
     */
    ButtonWaiter(final RenameSequenceTest theTest)
    {
        host = theTest;
    }

    private static Throwable passThrough(Throwable throwable)
    {
        return throwable;
    }

    private static char[] xorCharsB(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length < 2)
        {
            ac[0] ^= 0x34;
        }
        return ac;
    }

    /**
     * Each char is XOR-ed in place with seed i combined with one of seven constants picked by
     * position modulo 7, and the interned result is returned after the last position.
     */
    private static String decodeStringB(int i, char ac[])
    {
        int j = ac.length;
        char ac1[] = ac;
        int k = i;
        int l = 0;
        do
        {
            int i1 = j;
            char ac2[] = ac1;
            int j1 = k;
            j = i1;
            if(i1 <= l)
            {
                return (new String(ac1)).intern();
            }
            switch(l % 7)
            {
            case 6: // '\006'
            default:
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x34));
                break;

            case 0: // '\0'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x10));
                break;

            case 1: // '\001'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x46));
                break;

            case 2: // '\002'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x29));
                break;

            case 3: // '\003'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x5f));
                break;

            case 4: // '\004'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x67));
                break;

            case 5: // '\005'
                ac1[l] = (char)(ac1[l] ^ (k ^ 0x65));
                break;
            }
            l++;
        } while(true);
    }

    final RenameSequenceTest host;
    Throwable failure = null;

}
