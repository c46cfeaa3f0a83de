/*
 * Handles item events by asking the shared ChangeTarget to update value visibility, and only when
 * the item becomes selected.
 */
package seq;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CheckBoxToggleListener implements ItemListener
    {
    final ChangeTarget target;

    CheckBoxToggleListener(final ChangeTarget target)
        {
        super();
        this.target = target;
        }

    @Override
    public void itemStateChanged(final ItemEvent itemEvent)
        {
        // State change 1 is ItemEvent.SELECTED, so deselection events do nothing.
        if (itemEvent.getStateChange() == 1)
            {
            this.target.updateValueVisibility();
            }
        }
    }
