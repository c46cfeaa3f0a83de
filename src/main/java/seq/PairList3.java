/*
 * ArrayList of RankedGroup whose addPair stores each index pair as a CountedGroup.
 */
package seq;

import java.util.ArrayList;

class PairList3
  extends ArrayList<RankedGroup>
{

  PairList3(int size)
  {
    super(size);
  }

  void addPair(int i, int j)
  {
    this.add(new CountedGroup(i, j));
  }
}
