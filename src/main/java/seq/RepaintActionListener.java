/*
 * On any action, clears the align options panel's selection with setAllSelected(false) and
 * repaints its item list so the change shows at once.
 */
package seq;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RepaintActionListener implements ActionListener
    {
    final AlignOptionsPanel panel;

    RepaintActionListener(final AlignOptionsPanel panel)
        {
        super();
        this.panel = panel;
        }

    @Override
    public void actionPerformed(final ActionEvent actionEvent)
        {
        this.panel.setAllSelected(false);
        this.panel.itemList.repaint();
        }
    }
