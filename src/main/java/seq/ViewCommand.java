/*
 * Single shared analysis action in mode 1: prepare runs AlignmentStep's align(1, false), and
 * createListener reuses that step's listener. execute updates the data manager before refreshing
 * the project view, so the view reflects the updated data.
 */
package seq;

import seq.app.AlignIRApp;

public class ViewCommand extends AnalysisAction
{
    private static ViewCommand instance;
    
    private ViewCommand() {
        super(ActionIds.VIEW);
    }
    
    @Override
    protected void execute() {
        final Project2 project = AlignIRApp.getProject();
        AlignIRApp.getDataManager().update();
        project.refreshView();
    }
    
    static {
        ViewCommand.instance = new ViewCommand();
    }
    
    @Override
    protected void prepare() {
        AlignmentStep.getInstance().align(1, false);
    }
    
    @Override
    protected ParameterNameHolder createListener() {
        return AlignmentStep.getInstance().createListener();
    }
    
    @Override
    protected int getMode() {
        return 1;
    }
    
    public static ViewCommand getInstance() {
        return ViewCommand.instance;
    }
}
