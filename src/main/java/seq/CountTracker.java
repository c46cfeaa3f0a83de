/*
 * Keeps two levels, high and low, moved in units of step: applyHits raises one by the gap between
 * matching and non-matching items in a list, and applyMiss lowers one by a single step.
 */
package seq;

/**
 * A differential tally of matching and non-matching items.
 *
 */
class CountTracker
{

  int step;
  int high, low;
  final AlignmentSequenceTarget owner;

  CountTracker(AlignmentSequenceTarget s)
  {
    owner = s;
    step = 100;
    high = 50*step;
    // With step 100, high starts at 5000 and low at 4950.
    low = high  - step/2;
  }

  private void updateFromHits(ItemList r)
  {
    int countNo = 0;
    int countYes = 0;

    for (int i = 0; i < r.size(); i++)
    {
      if (r.getItem(i).isMatch())
        countYes++;
      else
        countNo++;
    }
    // raise the side that has more items by the difference

    if (countNo > countYes)
    {
      // For example, three non-matches and one match raise low by 200; a tie changes neither
      // level.
      low += (countNo - countYes) * step;
    }

    else if (countYes > countNo)
    {
      high += (countYes - countNo) * step;
    }

  }

  private void updateFromMiss(Sequence q)
  {

    if (q.isMatch())
    {
      low -= step;
    } else
    {
      high -= step;
    }

  }

  static void applyHits(CountTracker target, ItemList hits)
  {    
    target.updateFromHits(hits);

  }

  static void applyMiss(CountTracker target, Sequence s)
  {    
    target.updateFromMiss(s);

  }
}
