package seq;

import java.awt.event.ActionEvent;

import seq.app.Application;
import seq.utilities.AlignmentUtils;

/** Aligns the current block forward with the aligner it names (as HelpAction7 does with its own). */
public class HelpAction9 extends ActionCommand2
{
    private static HelpAction9 instance = new HelpAction9();

    /** The name passed to the alignment utility: a hidden entry, empty here. */
    private static final String commandName = "";

    private HelpAction9()
    {
        super(ActionIds.HELP_9);
    }

    @Override
    public void actionPerformed(ActionEvent actionevent)
    {
        prepareAction();
        try
        {
            AlignmentUtils.shiftAlign(commandName);
        }
        catch(Throwable throwable)
        {
            Application.handleException(throwable);
        }
    }

    public static HelpAction9 getInstance()
    {
        return instance;
    }
}
