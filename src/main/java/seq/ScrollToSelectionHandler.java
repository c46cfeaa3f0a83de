package seq;

import java.util.Iterator;

class ScrollToSelectionHandler extends IndexedTableSupport
{
  final AlignmentView owner;

  ScrollToSelectionHandler(AlignmentView view)
  {
    super(view, null);
    owner = view;
  }

  /* (non-Javadoc)
   * @see seq.IndexedTableSupport#initialize(seq.Sequence[])
   * This is a no-op.
   */
  @Override
  void initialize(Sequence[] sequences)
  {
    // no op
  }

  /* (non-Javadoc)
   * @see seq.IndexedTableSupport#onChange(seq.ItemList)
   */
  @Override
  void onChange(ItemList selection)
  {
    if (selection != null &&
        !selection.isEmpty())
    {
      Sequence sequence = findTargetFor(selection);
      onItem(sequence);
    }
  }

  /**
   * Returns a sequence in selection to which we can scroll to
   */
  private Sequence findTargetFor(ItemList selection)
  {
    // prefer the current sequence, then the first sequence other than
    // the alignment, then the first selected one
    Sequence currentSequence = owner.getOwner().getCurrentSequence();
    if (currentSequence != null)
      if (selection.contains(currentSequence))
        return currentSequence;

    Sequence alignmentSequence = findNextNonSelected();
    if (alignmentSequence != null)
      if (selection.contains(alignmentSequence))
        return alignmentSequence;

    return selection.get(0);
  }

  /*
   * (non-Javadoc)
   * @see seq.IndexedTableSupport#onItem(seq.Sequence)
   */
  @Override
  void onItem(Sequence sequence)
  {
    int distance;
    if (sequence != null)
    {
      // Always scroll to the sequence...
      distance = lookupIndex(sequence) * owner.unitSpan;
    }
    else
    {
      // ...unless we haven't been given one
      sequence = findNextNonSelected();
      if(sequence == null)
      {
        // nothing to scroll to
        return;
      }

      distance = lookupIndex(sequence) * owner.unitSpan;
    }

    // for small numbers of sequences, there can be blank space below
    //the last sequence
    int scrollMax;
    if (owner.scrollBar.getMaximum() > owner.getGridHeight())
    {
      scrollMax = owner.scrollBar.getMaximum() - owner.getGridHeight();
      distance = Math.min(distance, scrollMax);
    }

    if(!owner.isInView(distance - owner.scrollOffset))
    {
      owner.scrollOffset = distance;
      owner.setScrollSilently(distance);
    }
  }

  /**
   * Returns the first sequence of the owner's model that is not the
   * alignment, or null if there is none or the lookup fails.
   */
  private Sequence findNextNonSelected()
  {
    try
    {
      Iterator iter = owner.getOwner().getSelection().iterator();
      while (iter.hasNext())
      {
        Sequence candidate = (Sequence) iter.next();
        if (candidate.equals(owner.alignment))
          continue;

        return candidate;
      }
    }
    catch (Exception x)
    {
      // nothing
    }
    
    return null;
  }

  /* (non-Javadoc)
   * @see seq.IndexedTableSupport#computeIndex(int)
   */
  @Override
  int computeIndex(int absoluteIndex)
  {
    return store.size();
  }

  /* (non-Javadoc)
   * @see seq.IndexedTableSupport#populate(seq.Sequence[])
   */
  @Override
  void populate(Sequence[] sequences)
  {
    store.clear();
    for (int i = 0; i < sequences.length; i++)
    {
      Sequence sequence = sequences[i];
      store.add(sequence.getKey(), i);
    }
    store.freeze();
  }

  /* (non-Javadoc)
   * @see seq.IndexedTableSupport#refresh()
   */
  @Override
  void refresh()
  {
    Sequence[] sequences = owner.alignment.getMembers();
    populate(sequences);
  }
}
