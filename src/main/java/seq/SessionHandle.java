/*
 * Command that snapshots the document's options screen: the superclass receives a copy, and the
 * current screen object is kept in savedState. perform calls arguments.apply() and then reinstalls
 * the saved screen as the document's options screen.
 */
package seq;

import seq.app.Application;

public class SessionHandle extends CommandBase
{
    public SessionHandle(String cmdText)
    {
        super(VERB, cmdText, Application.getSequenceDoc().getOptionsScreen().copy());
        savedState = Application.getSequenceDoc().getOptionsScreen();
    }

    @Override
    public boolean perform()
    {
        arguments.apply();
        Application.getSequenceDoc().setOptionsScreen(savedState);
        // The saved reference is dropped after it is reinstalled, so each handle performs this
        // restore once.
        savedState = null;
        return true;
    }

    /**
     * Only resets arguments and sets its mode to 1; nothing here throws.
     */
    @Override
    protected void validate()
        throws AppException3
    {
        arguments.reset();
        arguments.setMode(1);
    }

    private OptionsScreen savedState;
    private static final String VERB;

    /**
     * VERB is passed to the superclass as the command's verb. It is built by XORing each character
     * with a mask picked by its position modulo 7 and the key 64.
     */
    static 
    {
        char c[] = "".toCharArray();
        if (c.length == 1)
            c[0] ^= 0x13;
        int d = c.length;
        int e = 64;
        for (int f = 0; d > f; f++)
        {
            char g = c[f];
            int h;
            switch (f % 7)
            {
            default:
                h = 19;
                break;

            case 0: // '\0'
                h = 49;
                break;

            case 1: // '\001'
                h = 66;
                break;

            case 2: // '\002'
                h = 119;
                break;

            case 3: // '\003'
                h = 61;
                break;

            case 4: // '\004'
                h = 77;
                break;

            case 5: // '\005'
                h = 69;
                break;
            }
            g ^= h ^ e;
            c[f] = g;
        }

        VERB = (new String(c)).intern();
    }
}
