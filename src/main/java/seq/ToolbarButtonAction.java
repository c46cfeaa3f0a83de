/*
 * Hides a toolbar button: when the object given to setTarget is a JButton inside an ActionToolBar,
 * it stores false under a preference key and refreshes the toolbar.
 */
package seq;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

import seq.app.AlignIRApp;
import seq.utilities.ActionToolBar;

class ToolbarButtonAction extends ActionCommand2 {
   /**
    * Anything other than a JButton whose parent is an ActionToolBar makes actionPerformed do
    * nothing.
    */
   private Object target;
   private static ToolbarButtonAction instance = new ToolbarButtonAction();

   private ToolbarButtonAction() {
      super(ActionIds.TOOLBAR_BUTTON);
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      if (this.target instanceof JButton) {
         JButton btn = (JButton)this.target;
         if (btn.getParent() instanceof ActionToolBar) {
            ActionToolBar bar = (ActionToolBar)btn.getParent();
            String barId = bar.getId();
            String actionName = ((AppAction)btn.getAction()).getName2();
            // The key is the toolbar id and the action's getName2 joined with no separator.
            String key = barId + actionName;
            AlignIRApp.getPreferences().putBoolean(key, false);
            bar.refresh();
         }
      }
   }

   public static ToolbarButtonAction getInstance() {
      return instance;
   }

   public void setTarget(Object tar) {
      this.target = tar;
   }
}
