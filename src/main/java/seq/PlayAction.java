package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;
import seq.utilities.AlignmentUtils;

public class PlayAction extends BaseAction 
{
    /**
     * Instance
     */
    private static PlayAction instance = new PlayAction();

    /**
     * Constructor
     */
    private PlayAction()
    {
        super(ActionIds.PLAY);
    }

    /**
     * Prepare, then move the selected block forward.
     */
    @Override
    public void actionPerformed(ActionEvent evt)
    {
        beginAction();
        
        try
        {
            step(true);
        }
        catch (Throwable ex)
        {
            // Handle any error
            AlignIRApp.handleException(ex);
        }
    }

    /**
     * Return singleton.
     */
    public static PlayAction getInstance()
    {
        return (instance);
    }

    /**
     * Step the selected Sequence, forward or backward.
     * 
     * @param forward advance by step if true, previous step
     * if false.
     */
    public static void step(boolean forward)
    {
        int stage = ChoiceOption.getStage();
        Project2 sample = AlignIRApp.getProject();
        if (!sample.hasSelection())
            return;

        // Begin by establishing the block associated with view
        Sequence2 target = (Sequence2) sample.getSelectedSequence();

        // Establish start and end indexes
        int startSS = target.getStartIndex();
        int startMS = -1;
        int endSS;
        if (forward)
        {
            endSS = 0;
            if (stage != 0)
                endSS = target.getLength() - 1;
        }
        else
        {
            endSS = target.getLength() - 1;
        }

        /* If this is a Source, reset state and set start/end
         * indices for it.
         */
        if (ItemList.isGroup(target))
        {
            Sequence2 source = target;
            moveClip(
                source, 
                startSS, 
                endSS, 
                forward
            );
            if (stage == 0)
                return;
        }

        /* Check if multi-select is enabled...
         */
        if (
            sample.hasMultipleSelection())
            moveItem(target, startSS, endSS);
    }

    /**
     * Reset the Sequence and move it to the given range.
     */
    private static void moveItem(Sequence2 source, int start, int end)
    {
        source.reset();
        source.moveTo(start, end);
    }

    /**
     * Reset the Sequence2 and define its block range.
     * When moving forward, the range runs from 0 to the
     * given start.
     */
    private static void moveClip(
        Sequence2 target,
        int start,
        int end,
        boolean forward)
    {
        if (forward)
        {
            end = start;
            start = 0;
        }

        /* Reset state and (re-)define the block indices.
         */
        AlignmentUtils.resetBlock(target);
        AlignmentUtils.setBlockRange(target, start, end);
    }
}
