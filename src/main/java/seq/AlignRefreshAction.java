/*
 * Singleton analysis action, created once at class load, that asks AlignIRApp to refresh its views
 * when executed and reports a mode of 2.
 */
package seq;

import seq.app.AlignIRApp;

public class AlignRefreshAction extends AnalysisAction
{

    private AlignRefreshAction()
    {
        super(CommandKeys.ALIGN_REFRESH);
    }

    public static AlignRefreshAction getInstance()
    {
        return INSTANCE;
    }

    @Override
    protected void execute()
    {
        AlignIRApp.refreshViews();
    }

    @Override
    protected int getMode()
    {
        return 2;
    }

    private static AlignRefreshAction INSTANCE = new AlignRefreshAction();

}
