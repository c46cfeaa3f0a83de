package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** ActionListener that enables the text field while the check box is selected */
class CheckBoxEnabler
   implements ActionListener
{
  final OptionsDialog3  owner;

  CheckBoxEnabler( final OptionsDialog3 owner )
  {
    this.owner = owner;
  }


  /** Invoked when an action occurs. */
  @Override
  public void actionPerformed( final ActionEvent evt )
  {
    this. owner. textField. setEnabled( this. owner. fourthCheck. isSelected());
  }
}
