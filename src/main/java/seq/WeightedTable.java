package seq;

import java.util.Hashtable;

/**
 * Table that keeps the total weight of the values put into it.
 */
class WeightedTable
  extends Hashtable<SequenceReader, Alignment5>
{

  int totalWeight;

  final RecordFileLoader  owner;
  
  WeightedTable(RecordFileLoader owner)
  {
    this.owner = owner;
  }

  @Override
  public Alignment5 put(SequenceReader sr, Alignment5 sec)
  {
    if (sec != null)
    {
      this.totalWeight += sec.size();
    }
    
    return super.put(sr, sec);
  }
}
