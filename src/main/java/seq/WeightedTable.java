package seq;

import java.util.Hashtable;

/**
 * Table that keeps the total weight of the values put into it.
 */
class WeightedTable
  extends Hashtable<SequenceReader, SequenceEnds>
{

  int totalWeight;

  final RecordFileLoader  owner;
  
  WeightedTable(RecordFileLoader owner)
  {
    this.owner = owner;
  }

  @Override
  public SequenceEnds put(SequenceReader sr, SequenceEnds sec)
  {
    if (sec != null)
    {
      this.totalWeight += sec.getWeight();
    }
    
    return super.put(sr, sec);
  }
}
