/*
 * List model that adds each element of the Vector, cast to String, in order; a null sentinel array
 * stops the copy after the first element.
 */
package seq;

import java.util.Vector;

import javax.swing.DefaultListModel;

class StringListModel extends DefaultListModel<String>
{
  final SequenceSelectionDialog owner;

  StringListModel(SequenceSelectionDialog owner, Vector list)
   {
     super();
     this.owner = owner;
     
     int[] sentinel = AlignmentPanel.getSentinelArray();
     
     for(Object o: list)
     {
       String item = (String) o;
       addElement(item);
       if (sentinel == null) break;
     }
   }
}
