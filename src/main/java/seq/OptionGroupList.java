package seq;

import java.awt.GridBagConstraints;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

import seq.app.Application;

public class OptionGroupList  implements Iterable<ChoiceOption> {

    /////////////////////////////////////////////////////////////////////////////
    //                             Instance Variables                          //
    /////////////////////////////////////////////////////////////////////////////

    private Vector<ChoiceOption> options = new Vector<ChoiceOption>(4);

    /////////////////////////////////////////////////////////////////////////////
    //                                 Constants                               //
    /////////////////////////////////////////////////////////////////////////////

    private static Class selectedType;

    private static final String featureKey = 
        (String)OptionGroupList.xorDecode(82,
            OptionGroupList.toPaddedChars(
                ""));


    /////////////////////////////////////////////////////////////////////////////
    //                              Constructors                               //
    /////////////////////////////////////////////////////////////////////////////

    public OptionGroupList(JPanel panel, GridBagConstraints constraints) {

        // Create button group

        ButtonGroup buttonGroup = new ButtonGroup();

        // Add filter choices

        addOption(new ActiveFilter(), panel, buttonGroup, constraints);
        addOption(new SimpleOption(), panel, buttonGroup, constraints);
        addOption(new NumericFilter(), panel, buttonGroup, constraints);
        addOption(new LabelFilter(), panel, buttonGroup, constraints);
        addOption(new FilterModeOption(), panel, buttonGroup, constraints);
        addOption(new FlagFilter(), panel, buttonGroup, constraints);

        // Extra options behind a boolean setting

        if (Application.getSequenceDoc().getBoolean(featureKey,false)) {
            addOption(new TextFilter2(), panel, buttonGroup, constraints);          
            addOption(new OrdinalFilter(), panel, buttonGroup, constraints);
        } // endIf

        // Select the previously used choice, or the first in the list if there
        // isn't one

        selectDefault();
    }

    /////////////////////////////////////////////////////////////////////////////
    //                             Private Methods                               //
    /////////////////////////////////////////////////////////////////////////////

    /**
     * Selects a default filter choice
     */

    private void selectDefault() {

        // If there's a previously used choice, select it

        int refineVal = ChoiceOption.computeRefineFlag();
        if (selectedType != null) {
             for (ChoiceOption i : options) {
                 Class c = i.getClass();
                 if (refineVal == 0) {
                     ((ChoiceOption) (Object) c).setSelected(true);
                     return;        
                 } // endIf
                 else if (c.equals(selectedType)) {
                     i.setSelected(true);
                     return;
                 } // endIf
                 if (refineVal == 0) break;
            } // endFor 
        } // endIf

        // Otherwise, select first
          
        options.get(0).setSelected(true);
    }

    /**
     * Adds a filter selection option to user interface.
     *
     * @param    option       Option to add
     * @param    panel        Panel we are adding to
     * @param    buttonGroup  ButtonGroup for mutual exclusion in radio button
     *             selection
     * @param    constraints  Layout constraints for the option panel
     */

    private void addOption(ChoiceOption option, JPanel panel, ButtonGroup buttonGroup,
                           GridBagConstraints constraints) {

        // Add option to list
          
        options.add(option);

        // Add option panel to user interface
       
        panel.add(option.buildPanel(buttonGroup), constraints);
    }


    /**
     * Remembers current settings of selection criteria for present dialog
     * session
     */

    public void rememberSelection() {

        int refineVal = ChoiceOption.computeRefineFlag();

        // Iterate through the set of options

        for (ChoiceOption i : options) {

            // Allow the option to reset itself

            i.init();
              
            // If it's selected, save the choice

            if (i.isRadioSelected()) {
                selectedType = i.getClass();          
            } // endIf
            if (refineVal == 0) break;
        } // EndFor
    } // End method 


    /**
     * Determines selected filter option
     *
     * @return   Selected filter option
     */

    public ChoiceOption getSelected() {

        int refineVal = ChoiceOption.computeRefineFlag();

        // Iterate through the set of criteria

        for( ChoiceOption i: options) {

            // If it's selected,  return with it

            if (refineVal == 0) return i;
            else if (i.isRadioSelected()) {
                return i;
            }
            if (refineVal == 0) break;
        }

        // Otherwise, return first option on list

        return options.get(0);
    }

    /**
     * Retrieves an iterator for ChoiceOption values
     *
     * @return          Vector iterator
     */

    @Override
    public Iterator<ChoiceOption> iterator() { return options.iterator(); }

    private static char[] toPaddedChars(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 36;
        } // end of if
        return chars;
    }

    private static String xorDecode(final int key, final char[] chars) {
        for (int i = 0, datalen = chars.length; i < datalen; ++i) {
            chars[i] ^= key ^ ((i % 7) == 0 ? 61 : ((i % 7) == 1 ? 42 : ((i % 7) == 2 ? 47 : ((i % 7) == 3 ? 52 : ((i % 7) == 4 ? 10 : ((i % 7) == 5 ? 85 : 36))))));
        }
        return new String(chars).intern();
    }
}
