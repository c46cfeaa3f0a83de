/*
 * Makes named copies of sequences and trims them by edits recorded beforehand. recordEdit collects
 * per-sequence start and end offsets in pendingEdits, keyed by the original sequence. copySequence
 * clones each listed sequence and gives the clone a unique name registered with the item tree's
 * name registry. It then cuts the recorded bases from the clone. The registry keys of the new
 * names are gathered in the session's results, which each copy call replaces.
 */
package seq;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;

class SequenceCopier
{
  final AlignmentSession context;
  /**
   * Maps a target Sequence to the MatchOffsets merged for it; entries stay across copySequence
   * calls.
   */
  private Hashtable pendingEdits;
  
  SequenceCopier(AlignmentSession paramAlignmentSession)
  {
    this.context = paramAlignmentSession;
    this.pendingEdits = new Hashtable();
  }
  
  void recordEdit(Sequence paramSequence1, Sequence paramSequence2)
  {
    // When the two orientations differ, a reversed clone of the first sequence is merged so the
    // caller's object is left untouched.
    if (paramSequence1.isReversed() != paramSequence2.isReversed()) {
      paramSequence1 = (Sequence)paramSequence1.clone();
      paramSequence1.setReversed(true);
    }
    MatchOffsets localMatchOffsets = (MatchOffsets)this.pendingEdits.get(paramSequence2);
    // Created on first edit for that target, then reused so later edits merge into the same
    // offsets.
    if (localMatchOffsets == null) {
      localMatchOffsets = new MatchOffsets(this.context, null);
      this.pendingEdits.put(paramSequence2, localMatchOffsets);
    }
    MatchOffsets.mergeInto(localMatchOffsets, paramSequence1, paramSequence2);
  }
  
  public ItemList copySequence(ItemList paramItemList)
  {
    String[] arrayOfString = AnalysisAction.getStrings();ItemList localItemList = new ItemList();
    
    // Starts a fresh results list, so keys from an earlier copy are dropped.
    this.context.results = new Vector();
    Iterator localIterator = paramItemList.iterator();
    while (localIterator.hasNext())
    {
        Sequence localSequence = (Sequence)localIterator.next();
        Sequence localCopy = (Sequence)localSequence.clone();
        
        assignUniqueName(localCopy);
        
        if (arrayOfString == null) {
          return localItemList;
        }
        
        localItemList.addSequence(localCopy);

        MatchOffsets localMatchOffsets = (MatchOffsets)this.pendingEdits.get(localSequence);
        // The end is cut before the start so the start positions are still valid. For example,
        // with length 100, end 5 and start 3, the calls are deleteBases(95, 100) then
        // deleteBases(0, 2).
        if ((localMatchOffsets != null) && ((localMatchOffsets.start > 0) || (localMatchOffsets.end > 0))) {
          int j = localCopy.getLength();
          if (localMatchOffsets.end > 0)
            localCopy.deleteBases(j - localMatchOffsets.end, j);
          if (localMatchOffsets.start > 0)
            localCopy.deleteBases(0, localMatchOffsets.start - 1);
        }
        if (arrayOfString == null) {
          break;
        }
    }
    return localItemList;
  }

  private void assignUniqueName(Sequence paramSequence)
  {
    paramSequence.reset();
    
    EntryStore localEntryStore = AlignIRApp.getItemTree().getNameRegistry();
    
    // Truncates to ten characters under the session's limit, for example 20 characters for a limit
    // of 30, before the registry makes the name unique.
    String str = paramSequence.getName();int i = this.context.getMaxNameLength() - 10;
    if (str.length() > i) {
      str = str.substring(0, i);
    }
    paramSequence.setName(localEntryStore.uniqueName(str, true));
    
    str = localEntryStore.keyFor(paramSequence.getName());
    // The key comes from the final unique name, not the truncated one.
    localEntryStore.register(paramSequence, str, false);
    
    this.context.results.add(str);
  }
  
  /**
   * Static entry point that forwards to recordEdit on the given copier.
   */
  static void recordEditFor(SequenceCopier paramSequenceCopier, Sequence paramSequence1, Sequence paramSequence2)
  {
    paramSequenceCopier.recordEdit(paramSequence1, paramSequence2);
  }
}
