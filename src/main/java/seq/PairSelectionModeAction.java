package seq;

/**
 * Selects pairs: the selection type of the settings becomes 2 (1 single, 3 blocks).
 */
public class PairSelectionModeAction extends PromptAction
{
    private static PairSelectionModeAction instance = new PairSelectionModeAction();

    private PairSelectionModeAction()
    {
        super(ActionIds.PAIR_SELECTION);
        setEnabled(true);
    }

    @Override
    protected int getOption()
    {
        return 2;
    }

    public static PairSelectionModeAction getInstance()
    {
        return instance;
    }
}
