/*
 * Ties a component's enabled state to an item source. A SELECTED change enables the component and
 * any other state change disables it. The package constructor ignores its ReservedSlotG argument.
 */
package seq;

import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class EnableOnCheckListener implements ItemListener {
   private Component component;
   final FormPanel owner;
   
   
    private EnableOnCheckListener (FormPanel formpanel,
    	Component c)
	{
	   super();
	   this.owner = formpanel;
	   this.component = c;
	}
	
	
    @Override
    public void itemStateChanged (ItemEvent itemevent) {
		int state = itemevent.getStateChange();
		component.setEnabled(state == ItemEvent.SELECTED);
    }


    EnableOnCheckListener (FormPanel formpanel, Component c,
        ReservedSlotG anchor)
    {
        this(formpanel, c);
    }
}
