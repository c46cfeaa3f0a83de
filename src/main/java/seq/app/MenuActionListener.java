/*
 * After each menu action, refreshes the owner's menu actions and calls collapseIfAllIconified on
 * the workspace desktop. Desktop focus is restored unless a dialog is showing.
 */
package seq.app;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import seq.WorkspaceDesktop;

class MenuActionListener
implements ActionListener {

    final MainWindow owner;

    MenuActionListener(MainWindow owner)
    {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        owner.actions.update();

        WorkspaceDesktop desktop = AlignIRApp.getWorkspaceDesktop();
        desktop.collapseIfAllIconified();

        if ( AlignIRApp.isShowingDialog() == false ) {
            desktop.restoreFocus() ;
        }
    }
}
