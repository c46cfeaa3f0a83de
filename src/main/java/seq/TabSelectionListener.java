package seq;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens for tab change selection events.
 */
public class TabSelectionListener implements ChangeListener
{
    final TabHost tabs;

    /**
     * Construct an event handler for tab selection events.
     * @param tabHost the TabHost container being modified.
     */
    public TabSelectionListener(TabHost tabHost)
    {
        tabs = tabHost;
    }

    /**
     * Handle a tab selection event by asking the previously selected tab
     * to give up the selection.  If it refuses, the previously selected tab
     * is selected again.
     * @param event the ChangeEvent that triggered this handler.
     */
    @Override
    public void stateChanged(ChangeEvent event)
    {
        int[] state = ErrorDialog.getState();
        JTabbedPane source = (JTabbedPane)event.getSource();
        if (tabs.lastSelectedIndex > 0)
        {
            ItemPanel itemPanel = (ItemPanel)source.getComponentAt(tabs.lastSelectedIndex);
            if (itemPanel != (ItemPanel) source.getSelectedComponent())
                try
                {
                    itemPanel.runSelected();
                    tabs.lastSelectedIndex = tabs.getSelectedIndex();
                }
                catch (CancelException e)
                {
                    source.setSelectedIndex(tabs.lastSelectedIndex);
                }
            if (state != null)
                return;
        }
        tabs.lastSelectedIndex = tabs.getSelectedIndex();
    }
}
