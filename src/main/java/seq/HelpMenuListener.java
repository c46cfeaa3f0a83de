/*
 * Handles a menu action by bringing the controller's frame back to front and hiding its data
 * panel. It returns without acting while a dialog is shown, the app is busy or help is displayed.
 * It also does nothing when the frame is null or the status indicator is active. Otherwise it
 * checks the frame's owned windows and acts only when none of them is showing.
 */
package seq;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.help.HelpBroker;

import seq.app.AlignIRApp;
import seq.app.Application;

class HelpMenuListener implements ActionListener
{
  final AlignController owner;
  
  private HelpMenuListener(AlignController paramAlignController) {
    this.owner = paramAlignController;
  }
  
  @Override
  public void actionPerformed(ActionEvent paramActionEvent)
  {StateEntry[] arrayOfStateEntry = Config.getStateEntries();
    
    if ((Application.isShowingDialog()) || (AlignIRApp.isBusy())) {
      return;
    }
    HelpBroker localHelpBroker = HelpManager.getHelpBroker();
    if ((localHelpBroker != null) && (localHelpBroker.isDisplayed())) {
      return;
    }
    if ((this.owner.frame != null) && (!Application.getStatusMessageInterface().isIndicatorActive()))
    {
      Window[] arrayOfWindow = this.owner.frame.getOwnedWindows();
      // A null window array is treated as no owned windows.
      int i = arrayOfWindow == null ? 0 : arrayOfWindow.length;
      boolean bool2 = false;
      if (i > 0) {
        for (int j = 0; j < i; j++)
        {boolean st = arrayOfWindow[j].isShowing();

          if (arrayOfStateEntry == null) {
            bool2 = st;

            break;
          }

          if (st)
          {
            bool2 = true;
            if (arrayOfStateEntry != null) break;
          }
        }
      }
      // Reached with no showing owned window, or with the flag left false when the loop breaks on
      // a hidden window.
      if (!bool2) {
        this.owner.frame.toFront();
        // The panel lookup may return null, in which case only the frame is raised.
        AbstractDataPanel localAbstractDataPanel = AlignController.findPanel(this.owner, this.owner.frame);
        
        if (localAbstractDataPanel != null) {
          localAbstractDataPanel.onHide();
        }
      }
    }
  }
}
