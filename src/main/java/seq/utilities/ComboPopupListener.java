/*
 * On macOS, widens a combo box's popup list to the list's preferred width just before the popup
 * shows. The resize is posted to the event queue through PopupAdjuster rather than run at once;
 * other platforms and popups that are not BasicComboPopup are left untouched.
 */
package seq.utilities;

import java.awt.Dimension;

import javax.accessibility.Accessible;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboPopup;

/**
 * The type Combo popup listener.
 */

public class ComboPopupListener implements PopupMenuListener
{

    public void popupMenuWillBecomeVisible(PopupMenuEvent e)
    {
        // widen the popup to the list's preferred width, on Macs only
        if(Platform.isMac())
        {
            JComboBox comboBox = (JComboBox)e.getSource();
            // The popup is found as the combo box's first accessible child; any other kind of
            // child is skipped.
            Accessible ac = comboBox.getAccessibleContext().getAccessibleChild(0);
            if(ac instanceof BasicComboPopup)
            {
                BasicComboPopup popup = (BasicComboPopup)ac;
                SwingUtilities.invokeLater(new PopupAdjuster(this, popup));
            }
        } // end of if
    }
    /**
     * Keeps the scroll pane's preferred height but sets its width to the list's preferred width,
     * caps the maximum at that size, then repacks the popup so it resizes; the list must sit
     * inside a JScrollPane.
     */
    final void adjustPopupWidth(BasicComboPopup a_popup)
    {
        JList list = a_popup.getList();

        JScrollPane scrollPane = (JScrollPane) SwingUtilities
            .getAncestorOfClass(JScrollPane.class, list);

        Dimension size = scrollPane.getPreferredSize();
        Dimension listSize = list.getPreferredSize();
        size.width = listSize.width;
        scrollPane.setPreferredSize(size);
        scrollPane.setMaximumSize(size);
        scrollPane.revalidate();
        a_popup.pack();
    }


    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {}
    public void popupMenuCanceled(PopupMenuEvent e) {}

}
