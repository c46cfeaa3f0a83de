package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

/** Sets the tab size to 3, turns off highlighting and refreshes the open frames. */
public class SetAlignModeThreeAction extends ActionCommand2 
{
	
    private static SetAlignModeThreeAction instance = 
        new SetAlignModeThreeAction();
    
    /** Default constructor */
    protected SetAlignModeThreeAction()
    {
        super(ActionIds.ALIGN_MODE_THREE);
        //Make sure the action is always enabled.
        setEnabled(true);
    }
    
    /**
     *  Overridden to update the settings and refresh the frames.
     * @see seq.ActionCommand2#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent ae)
    {
    	String reportTitle = ReportPanel2.getTitle();
        try {
        AbstractDataPanel[] views = 
        	AlignIRApp.getDesktop().framesWithFlag(7);
        	ConfigSettings config = 
        		AlignIRApp.getSequenceDoc();
        	EditorSettings settings = config.getAppearance();
        	settings.setTabSize(3);
        	settings.setHighlightSyntax(false);
    		config.setAppearance(settings);
        for (int i = 0; i < views.length; i++) 
        {
        	AppController doc = (AppController) views[i];
        	try {
        	doc.refresh();
        	if (reportTitle != null) return;
            } catch (Throwable t) {
            	throw unwrap(t);
            }
        }
        } catch (Throwable t) {
        	AlignIRApp.handleException(t);
        }
    }
    
    public static SetAlignModeThreeAction getInstance()
    { return instance; }

    private static Throwable unwrap(Throwable _t) {
    	return _t;
    }
}
