/*
 * Keeps a combo of ChoiceItems on an enabled item. Every selection change or enable toggle runs
 * selectEnabledItem, and a SelectionGuard reverts picks of disabled items.
 */
package seq.utilities;

import javax.swing.JComboBox;

public class EnabledItemComboBox extends JComboBox {

    public EnabledItemComboBox(ChoiceItem[] choiceItems){
        super(choiceItems);
        setRenderer(new ListItemRenderer(this));
        addActionListener(new SelectionGuard(this, this));
        selectEnabledItem();
    }


    @Override
    public void setSelectedItem(Object ob){
        super.setSelectedItem(ob);
        selectEnabledItem();
    }

    @Override
    public void setSelectedIndex(int index){
        super.setSelectedIndex(index);
        selectEnabledItem();
    }

    /**
     * A disabled selection moves to the first enabled item in list order. If no item is enabled,
     * the selection stays where it is. The recursive setSelectedItem call ends because its target
     * is enabled.
     */
    private void selectEnabledItem(){
        ChoiceItem item = (ChoiceItem)getSelectedItem();
        if (!item.isEnabled())
            for (int i=0,len=getItemCount(); i < len; i++){
                ChoiceItem enabled = (ChoiceItem)getItemAt(i);
                if (enabled.isEnabled()){
                    setSelectedItem(enabled);
                    return;
                }
            }
    }

    public void setItemEnabled(ChoiceItem item, boolean active){
        item.setEnabled(active);
        selectEnabledItem();
    }
}
