package seq;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.set.hash.TIntHashSet;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A list of integer groups with sets of collected IDs.
 */
@SuppressWarnings("serial")
class ColumnIndex
  extends ArrayList<TIntArrayList>
{

  TIntHashSet leftIds, rightIds;

  /**
   * Constructs a new instance based on the maximum set size
   * parameter.
   * @param maxSetSize the estimated maximum set size
   */
  ColumnIndex(int maxSetSize)
  {
    super(1000);
    this.leftIds = new TIntHashSet(maxSetSize * 2);
    this.rightIds = new TIntHashSet(maxSetSize * 2);
  }

  int firstValue(int i)
  {
    return get(i).get(0);
  }

  /**
   * (helper) Add all the internal memberships to the
   * right set.
   */
  void collectIds()
  {
    int i,
        j;

    for (i = 0, rightIds.clear(); i < size(); i++)
    {
      TIntArrayList group = get(i);
      for (j = 0; j < group.size(); j++)
      {
        rightIds.add(group.get(j));
      }
    }
  }

  /**
   * Checks whether an ID is in the right set.
   * @param id a proposed group ID
   */
  boolean containsId(int id)
  {
    return rightIds.contains(id);
  }

  /**
   * Sort the groups by size.
   */
  public void sortGroups()
  {
    Collections.sort(this, new DescendingSizeComparator());
  }
}
