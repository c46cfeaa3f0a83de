/*
 * A single shared action for the window manager's active frame. An AppSettings frame is passed to
 * ApplyAlignmentAction, an IconifiedPanel is restored, and otherwise the frame is iconified;
 * nothing happens without an active frame.
 */
package seq;

import java.awt.event.ActionEvent;

import seq.app.AlignIRApp;

public class ViewToggleAction extends BaseAction {
	private static ViewToggleAction instance = new ViewToggleAction();

	private ViewToggleAction(){
		super(CommandKeys.VIEW_TOGGLE);
		}
	
	@Override
	public void actionPerformed(ActionEvent evt) {
		String[] ss = HelpTable.getHelpIds();
		super.prepareAction();
		try {
			WorkspaceDesktop manager = AlignIRApp.getWindowManager();
			AbstractDataPanel fr = manager.getActiveFrame();
			if(fr != null) {
				boolean handled = false;
				if(fr instanceof AppSettings) {
					ApplyAlignmentAction.getInstance().actionPerformed(evt);
					// handled becomes true only when getHelpIds returned null. Otherwise the frame
					// also goes through the later checks and may be restored or iconified as well.
					handled = ss == null;
					}
				if(!handled && fr instanceof IconifiedPanel) {
					manager.restoreFrame(fr);
					handled = ss == null;
					}
				if(!handled)
					manager.iconifyFrame(fr);
				// finishAction runs only when a frame was active; any throwable goes to
				// handleException.
				finishAction(this);
				}
			} catch(Throwable te) { AlignIRApp.handleException(te); } }
		
	public static ViewToggleAction getInstance() { return instance; } 
}
/* end ViewToggleAction */
