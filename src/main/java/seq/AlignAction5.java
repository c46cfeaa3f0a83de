/*
 * A single shared action that, when fired, writes a fixed title and a left margin of 2 into the
 * application's configuration settings and then calls reset on them. Its only instance is built in
 * the static initializer. The title is computed at class load by passing a string through
 * xorPrepare and then xorDecode. A failure while the settings are applied goes to the
 * application's error handler instead of propagating.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/**
 * Applies a fixed title and margin to the configuration settings and resets them.
 */
public class AlignAction5 extends ActionCommand2 {
    private static AlignAction5 instance;

    /**
     * Static initializers run in textual order, so this string is computed before the static block
     * below creates the instance.
     */
    private static final String commandName = xorDecode(82, xorPrepare(""));

    private AlignAction5()
    {
        super(ActionIds.ALIGN_PRESET);
        setEnabled(true);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        // The inherited preparation step runs outside the try, so a failure there is not routed to
        // handleError.
        prepare();
        try
        {
            ConfigSettings configprefs = AlignIRApp.getConfigSettings();
            configprefs.setTitle(commandName);
            configprefs.setMarginLeft(2);
            configprefs.reset();
            return;
        }
        catch(Throwable throwable)
        {
            // Catching Throwable sends errors as well as exceptions to the application handler, so
            // the action does not throw back to its caller.
            AlignIRApp.handleError(throwable);
        }
    }

    public static AlignAction5 getInstance()
    {
        return instance;
    }

    static 
    {
        instance = new AlignAction5();
    }

    private static char[] xorPrepare(String s)
    {
        char[] input = s.toCharArray();
        // Only a one-character array gets the extra XOR with 0x47; empty and longer arrays pass
        // through unchanged.
        if(input.length == 1)
            input[0] ^= 0x47;
        return input;
    }

    private static String xorDecode(int key, char[] input)
    {
        for(int i = 0; i < input.length; i++)
        {
            char c = input[i];
            // Each character is XORed with key combined with one of seven constants, chosen by its
            // index modulo 7, so the masks repeat every seven characters; for example, index 7
            // reuses the index 0 mask, 82 ^ 0x6a.
            switch(i % 7)
            {
            case 0:
                c ^= key ^ 0x6a;
                break;

            case 1:
                c ^= key ^ 0x50;
                break;

            case 2:
                c ^= key ^ 0x35;
                break;

            case 3:
                c ^= key ^ 0x26;
                break;

            case 4:
                c ^= key ^ 0x79;
                break;

            case 5:
                c ^= key ^ 0x6e;
                break;

            case 6:
                c ^= key ^ 0x47;
                break;
            }
            input[i] = c;
        }

        return (new String(input)).intern();
    }
}
