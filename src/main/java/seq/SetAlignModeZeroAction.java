/*
 * Sets the editor tab size to 0 in the shared ConfigSettings and then refreshes each frame the
 * desktop returns for flag 7. Each frame is cast to AppController, so a frame of another type
 * throws, and that error, like any other failure, goes to AlignIRApp.handleException.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class SetAlignModeZeroAction extends ActionCommand2 
{
	
    private static SetAlignModeZeroAction instance = 
        new SetAlignModeZeroAction();
    
    protected SetAlignModeZeroAction()
    {
        super(ActionIds.ALIGN_MODE_ZERO);
        setEnabled(true);
    }
    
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
        	settings.setTabSize(0);
    		// The changed appearance is stored before any frame refreshes, so every refresh comes
    		// after the new tab size is set.
    		config.setAppearance(settings);
    
        for (int i = 0; i < views.length; i++) 
        {
        	AppController doc = (AppController) views[i];
        	try {
        	doc.refresh();
        	// When ReportPanel2 has a title, only the first frame is refreshed, and the loop ends
        	// after one pass.
        	if (reportTitle != null) return;
            } catch (Throwable t) {
            	throw unwrap(t);
            }
        }
        } catch (Throwable t) {
        	AlignIRApp.handleException(t);
        }
    }
    
    public static SetAlignModeZeroAction getInstance()
    { return instance; }

    private static Throwable unwrap(Throwable _t) {
    	return _t;
    }
}
