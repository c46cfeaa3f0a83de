/*
 * Maps each ID string, found through idMap from a SequenceData entry's id, to a Vector of the
 * positions in data where it occurs, so one ID can collect several indices in ascending order.
 */
package seq;

import java.util.Hashtable;
import java.util.Vector;

class IndexTable extends
  Hashtable
{
  private IndexTable(AlignmentThread owner, Hashtable idMap, SequenceData[] data)
  {
    super();
    this.owner = owner;
    String flag = SharedFlags.getFlag();
    
    for (int i = 0; i < data.length; i++)
    {
      String idKey = (String) idMap.get(data[i].getId());
      
      // Entries whose id has no mapping in idMap are left out.
      if (idKey != null)
        addIndex(idKey, i);
      
      if (flag == null)
        break;
    }
  }
  
  private void addIndex(String anID, int index)
  {
    Vector indices = (Vector) get(anID);
    
    if (indices == null)
    {
      // The Vector is created only on the first index recorded for an ID.
      indices = new Vector(8);
      put(anID, indices);
    }
    
    indices.add(new Integer(index));
  }
  
  final AlignmentThread owner;
}
