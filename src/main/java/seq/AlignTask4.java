/*
 * Runs one batch job over the input sequences: it pairs each sequence that carries the located
 * feature with an unmarked sequence in the same folder, builds an aligned copy for each matched
 * pair, realigns every folder together with those copies, and then writes a note on each row
 * describing its run and where it maps in the parent. The run method drives the order: buildPairs,
 * indexSequences, applyAlignment, processGroups and adjustPairs, with the user's cancel request
 * checked between steps. The fields leftSeq and rightSeq hold the pair that alignPair last
 * handled. The fields reverseSeen and forwardSeen are set while folders are realigned and are then
 * read to choose the summary wording. All user-visible text comes from stringTable, which the
 * static block fills when the class loads.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JOptionPane;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.ShortcutDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.SearchOptions;
import seq.utilities.StatusMessageInterface;

public class AlignTask4 extends AlignTaskBase
{
   /**
    * Only gapLimit is read: buildPlacement uses it as the window shift for its single retry.
    */
   private final int gapLimit = 10;
   private final int matchLimit = 50;
   private final int windowSize = 60;

   /**
    * Shared project model, used for folder lookups, moving items into view and the name registry.
    */
   ItemTree model = AlignIRApp.getProjectModel();
   private ConfigSettings settings = AlignIRApp.getSettings();

   private StatusMessageInterface statusBar = 
      AlignIRApp.getStatusMessageInterface();

   private Sequence leftSeq;
   private Sequence rightSeq;
   
   /**
    * Set by updateStrand, one flag for each orientation of folder realigned; processGroups and
    * showWarningDialog read the pair to choose between the one-orientation texts and a mixed text.
    */
   private boolean reverseSeen = false;
   private boolean forwardSeen = false;

   /**
    * Filled by initWarnings and handed to the status dialog opened there.
    */
   private Vector infoEntries;

   /**
    * Read by buildPairs and by every call of collectCandidates, so a second collection pass sees
    * the same inputs.
    */
   Sequence[] inputSequences;

   /**
    * Indexed by fixed positions throughout the class; index 66 is the feature type that marks a
    * located sequence, and index 45 is the label type that addLabels installs and scoreCandidate
    * penalises.
    */
   private static final String[] stringTable;

   /**
    * Stores the array reference itself; no work happens until run is called.
    */
   public AlignTask4(Sequence[] sequences)
   {
      inputSequences = sequences;
   }

   @Override
   public void run()
   {
      boolean success = true;
      // Starts at the same -10 that applyAlignment returns on cancel, so the summary gets that
      // value when no pair found a match.
      int seqAligned = -10;
      int substituted = 0;
      int seqMatched = 0;

      ItemVector pairs = null;

      // Built from the same feature type that getView looks for, so the closing dialogs filter on
      // the located feature.
      SearchOptions filter = SearchOptions.createWithItems(new String [] {stringTable[66]});

      try
      {
         Application.setBusyState(8);

         statusBar.showMessage(stringTable[51], 1);

         // Opens the settings dialog before any progress indicator starts.
         initWarnings();

         statusBar.startProgressIndicator(stringTable[30], true);

         // The fresh Vector gains every input sequence that lacks the feature; those become the
         // match candidates for the pairs.
         pairs = buildPairs(new Vector());

         if (!statusBar.isProcessCanceled())
         {
            // The count of indexed pairs is stored as substituted for the summary.
            substituted = indexSequences(pairs);
            stopProgress();
            // Alignment is skipped when no pair found a match, but grouping and annotation still
            // run.
            if (pairs.countMatched() > 0)
            {
               if (!statusBar.isProcessCanceled())
                  seqAligned = applyAlignment(pairs);
            }

            if (!statusBar.isProcessCanceled())
            {
               seqMatched = processGroups(pairs);

               // Runs after processGroups, so the notes are computed from the rows as they stand
               // after the folders were realigned.
               adjustPairs(pairs);

               statusBar.showMessage(stringTable[62], 1);

            }
         }
         else
         {
            success = false;
         }
      }
      catch (AlignException e)
      {
         statusBar.showMessage(stringTable[41] + e.getMessage(), 4);
         success = false;
      }
      catch (RuntimeException e)
      {
         statusBar.showMessage(stringTable[35], 1);
         AlignIRApp.reportException(e);
         success = false;
      }
      finally
      {
         // The flag is read before the indicator is stopped and is passed to the summary, which
         // then adds a cancellation line.
         boolean canceled = statusBar.isProcessCanceled();
         statusBar.stopProgressIndicator();
         // A cancel after buildPairs leaves success true, so the summary and the per-sequence
         // dialogs still appear for the partial work.
         if (success)
         {
            showWarningDialog(substituted, pairs.countMatched(), seqAligned, seqMatched, canceled);

            Sequence[] sequences = collectSequences(pairs);

            showWarningDialogs(sequences, filter, stringTable[70], stringTable[32], stringTable[4]);
         }

         AlignIRApp.refreshViews();
         Application.setBusyState(0);
      }
   }

   /**
    * Returns each pair's sequence followed by its aligned copy when one exists, in pair order.
    */
   private Sequence[] collectSequences(ItemVector pairs)
   {
      // Sized for the worst case, in which every pair contributes two sequences.
      Vector results = new Vector(pairs.size() * 2);

      Enumeration enumeration = pairs.elements();
      while (enumeration.hasMoreElements())
      {
         AlignPair pair = (AlignPair) enumeration.nextElement();
         results.add(pair.getSequence());
         Sequence other = pair.getAligned();
         if (other != null)
            results.add(other);
      }

      return (Sequence[]) results.toArray(new Sequence[results.size()]);
   }

   /**
    * For each pair, finds the boundary placement of the sequence and of its aligned copy, shifts
    * the copy's row to the sequence's boundary, and writes notes on both rows.
    */
   private void adjustPairs(ItemVector pairs)
   {
      int unsharedCount = 0;
      boolean offsetAdded;
      RowState rowA;
      RowState rowB;
      Enumeration enumeration = pairs.elements();
      while (enumeration.hasMoreElements())
      {
         AlignPair pair = (AlignPair) enumeration.nextElement();
         Sequence seqA = pair.getSequence();
         Sequence seqB = pair.getAligned();
         Sequence2 spmA = model.getFolderOf(seqA);
         rowA = buildPlacement(seqA, spmA, 0);
         offsetAdded = false;
         if (seqB != null)
         {
            Sequence2 spmB = model.getFolderOf(seqB);
            if (!canShareSlot(seqA, spmA, seqB, spmB))
            {
               unsharedCount++;
            }

            addGapNotice(seqA, seqB, spmB);

            rowB = buildPlacement(seqB, spmB, 0);

            // True when both rows produced the same placement; annotateSequence then omits the
            // marker for both rows unless a branch was followed.
            offsetAdded = rowA.sameAs(rowB);

            annotateSequence(seqB, spmB, rowB, offsetAdded);
         }

         annotateSequence(seqA, spmA, rowA, offsetAdded);
      }
   }

   /**
    * Finds the first column near the feature boundary where exactly one of the sequence row and
    * the parent row has a gap, and records its position, which row had the gap, and the length of
    * the run. Columns in the parent are the sequence columns plus the sequence offset. A failed
    * first search is retried once with the window moved outward by gapLimit.
    */
   private RowState buildPlacement(Sequence sequence, Sequence2 parent, int windowGap)
   {
      RowState state = new RowState(this, null);

      SequenceFeature view = getView(sequence);

      int winStart;
      int step;
      if (sequence.isReverse())
      {
         winStart = view.getEnd() + windowGap;
         step = -1;
      }
      else
      {
         winStart = view.getStart() - windowGap;
         step = 1;
      }

      // Maps the row column into the parent; for example, a forward view starting at 120 with
      // offset 15 gives seqPos 120 and parentPos 135.
      int winEnd = winStart + sequence.getOffset();
      boolean targetFound = false;
      int seqPos = winStart;
      int parentPos = winEnd;
      boolean accepted = false;
      // Caps the look-ahead at 15 columns, so a boundary farther away counts as not found.
      int limit = 15;
      int total = 0;

      // step back while either row shows a gap at the current column
      while (seqPos > 0 && parentPos > 0 && seqPos < sequence.length() && parentPos < parent.length())
      {
         if (!sequence.isGap(seqPos) && !parent.isGap(parentPos))
            break;

         seqPos -= step;
         parentPos -= step;
      }

      // look ahead for the first column where only one of the rows has a gap
      while (!targetFound && total < limit && seqPos > 0 && parentPos > 0
         && seqPos < sequence.length() && parentPos < parent.length())
      {
         // When the sequence row holds the gap, strand 1 is chosen; when the parent row holds it,
         // strand 2 is chosen.
         accepted = sequence.isGap(seqPos);
         if (accepted != parent.isGap(parentPos))
         {
            targetFound = true;
            state.mismatchPos = seqPos;
         }
         else
         {
            seqPos += step;
            parentPos += step;
         }

         total++;
      }

      if (!targetFound)
      {
         // Only the first attempt retries. For a forward view starting at 120, the retry starts at
         // 110; for a reverse view ending at 300, it starts at 310. A second failure returns found
         // false, and annotateSequence then writes nothing.
         if (windowGap == 0)
            return buildPlacement(sequence, parent, gapLimit);

         state.found = false;
         return state;
      }

      state.found = true;
      if (accepted)
         state.strand = 1;
      else
         state.strand = 2;

      state.runLength = measureRun(sequence, seqPos, step, accepted, parent, parentPos, true, state);

      // Strand 2 becomes 3 when the residues of the run match the parent's residues read in either
      // direction.
      if (state.strand == 2)
      {
         markOrientation(sequence, seqPos, step, parent, parentPos, state);
      }

      return state;
   }

   /**
    * Compares runLength residues of the sequence against the same number of parent residues read
    * forward and backward from the parent column, ignoring case.
    */
   private void markOrientation(Sequence sequence, int winStart, int winSpan, Sequence2 parent, int winEnd, RowState state)
   {
      String bases = extractResidues(sequence, winStart, state.runLength, winSpan);
      String og = extractResidues(parent, winEnd, state.runLength, winSpan);
      String bg = extractResidues(parent, winEnd, state.runLength, -winSpan);

      if (bases.equalsIgnoreCase(og) || bases.equalsIgnoreCase(bg))
         state.strand = 3;
      else
         state.strand = 2;
   }

   /**
    * Collects up to winSize non-gap residues, stepping by scanSpan from winPos and stopping early
    * at either end of the row. A negative step gathers them backwards, so the buffer is reversed
    * to read left to right; for example, residues met as C, B, A come back as ABC.
    */
   private String extractResidues(Sequence sequence, int winPos, int winSize, int scanSpan)
   {
      StringBuffer buffer = new StringBuffer(winSize);
      int residuesFound = 0;
      for (int e = winPos, scanDir = scanSpan, seqLen = sequence.length(); residuesFound < winSize;)
      {
         if (e < 0 || e >= seqLen)
            break;

         if (!sequence.isGap(e))
         {
            buffer.append(sequence.getResidue(e));
            residuesFound++;
         }

         e += scanDir;
      }

      if (scanSpan < 0)
         buffer.reverse();
      return buffer.toString();
   }

   /**
    * Writes the run description in front of any earlier note and moves the feature boundary next
    * to the mismatch column: the start goes to one before it on forward rows, and the end goes to
    * one after it on reverse rows. An earlier note equal to stringTable[59] is treated as empty
    * and dropped.
    */
   private void annotateSequence(Sequence sequence, Sequence2 parent, RowState state, boolean flag)
   {
      SequenceFeature view = getView(sequence);
      String appendToNote = "";
      String priorText = view.getNote();
      if (priorText == null || priorText.equalsIgnoreCase(stringTable[59]))
         priorText = "";

      if (state.found)
      {
         String newNote = appendToNote + state.runLength;
         // The marker is added when the two rows of the pair did not share a placement, or when
         // measureRun followed a branch.
         if (!flag || state.hasBranch())
            newNote += stringTable[68];
         newNote += stringTable[10] + state.describeStrand() + stringTable[25];

         int location = state.mismatchPos;

         if (!sequence.isReverse())
            view.setStart(location - 1);
         else
            view.setEnd(location + 1);

         // The parent coordinate is described only for a positive column, mapped through the row
         // offset as in buildPlacement.
         if (parent != null && location > 0)
         {
            MatchTracker cursor = new MatchTracker(location + sequence.getOffset(), parent);
            String offsetNote = stringTable[37] + cursor.describe() + " ";
            newNote += offsetNote;
         }

         view.setNote(newNote + priorText);

      }
   }

   /**
    * Starts one column past the boundary and walks while the anchor row, which is the sequence
    * when useAnchorA is set, still shows a gap. The score starts at 1 and gains one for each such
    * column where the other row has a residue. For example, anchor gaps over three columns against
    * residues in two of them gives 3.
    */
   private int measureRun(Sequence sequence, int winStart, int winSpan, 
      boolean useAnchorA, Sequence2 parent, int winEnd, boolean followBranches, RowState state)
   {
      int maxLookAhead = 6;
      boolean stopped = false;
      int orientationScore = 1;

      int scanDir = winSpan;
      winStart = winStart + scanDir;
      winEnd = winEnd + scanDir;

      // Stops at the first anchor residue or at either row's edge; columns where both rows have
      // gaps are passed without scoring.
      while (!stopped && winStart > 0 && winEnd > 0 && winStart < sequence.length() && winEnd < parent.length())
      {
         boolean residueA = sequence.isGap(winStart);
         boolean residueB = parent.isGap(winEnd);
         if (useAnchorA && !residueA)
            stopped = true;
         else if (!useAnchorA && !residueB)
            stopped = true;
         else if (!(residueA && residueB))
            ++orientationScore;

         winStart += scanDir;
         winEnd += scanDir;
      }

      // Looks up to six columns beyond the stop for a further anchor gap facing a residue. The
      // first such column starts one more run, which is measured without branching, so the
      // recursion is at most one level deep and at most one branch is added.
      if (followBranches)
      {
         Sequence anchor = useAnchorA ? sequence : parent;
         int anchorPos = useAnchorA ? winStart : winEnd;
         for (int offset = 1; offset <= maxLookAhead; ++offset)
         {
            int i = offset * scanDir;

            if (!anchor.isGap(anchorPos + i))
               continue;

            boolean branches;
            if (useAnchorA)
               branches = !parent.isGap(winEnd + offset);
            else
               branches = !sequence.isGap(winStart + offset);

            if (branches)
            {
               orientationScore += measureRun(sequence, winStart + i, scanDir, useAnchorA, parent, winEnd + i, false, state);

               state.extended = true;
               break;
            }
         }
      }

      return orientationScore;
   }

   /**
    * Two rows share a slot only when both belong to the same non-null folder, that folder permits
    * sharing, and both have the same orientation.
    */
   private boolean canShareSlot(Sequence sequence, Sequence2 parent, Sequence sequence2, Sequence2 spm2)
   {

      if (parent == null || parent != spm2)
         return false;
      if (!parent.allowsSharing())
         return false;
      if (sequence.isReverse() != sequence2.isReverse())
         return false;
      return true;
   }

   /**
    * Converts the first row's feature boundary into the second row's columns and shifts the second
    * row there. For example, a start of 100 with offset 20, against a second row with offset 5,
    * gives 115.
    */
   private void addGapNotice(Sequence sequence, Sequence sequence2, Sequence2 spm2)
   {
      int i;
      SequenceFeature view = getView(sequence);
      if (sequence.isReverse())
      {
         i = view.getEnd();
      }
      else
      {
         i = view.getStart();
      }
      int posGap = i + sequence.getOffset() - sequence2.getOffset();

      AlignmentTask.applyShift(sequence2, posGap, stringTable[61]);
   }

   /**
    * Builds the summary text from the counts, picks the orientation wording from the two flags,
    * and adds a cancellation line when asked. It shows the text in a modal information dialog and
    * then pauses briefly.
    */
   private void showWarningDialog(int seqAligned, int substituted, int pairsProcessed, int skipped, boolean gapRemoved)
   {
      String alignedSuffix = "";
      String substitutedSuffix = "";
      String skippedSuffix = "";
      String strandText;
      if (seqAligned > 1)
         alignedSuffix = "";
      if (substituted > 1)
         substitutedSuffix = "";
      if (skipped > 1)
         skippedSuffix = "";

      if (reverseSeen && !forwardSeen)
         strandText = stringTable[53];
      else if (!reverseSeen && forwardSeen)
         strandText = stringTable[42];
      else
         strandText = stringTable[24];

      String message = stringTable[71] + seqAligned + stringTable[29] + alignedSuffix 
         + stringTable[8] + seqAligned + stringTable[29] + alignedSuffix + stringTable[2] + substituted 
         + stringTable[6] + substitutedSuffix + stringTable[56] + strandText + skipped + stringTable[47] + skippedSuffix + "";
      if (gapRemoved)
         message += stringTable[13];

      JOptionPane.showMessageDialog(AlignIRApp.getMainFrame(), message, stringTable[36], JOptionPane.INFORMATION_MESSAGE, null);
      ShortcutDialog.pauseBriefly();
   }

   /**
    * Clears editing and the selection, then indexes each pair's sequence at its feature position
    * while advancing the progress bar by 100 divided by the pair count, so 4 pairs move it 25
    * each. The pair count is never zero here, because buildPairs throws before it can return an
    * empty list. The returned count includes the pair during which cancel was noticed.
    */
   private int indexSequences(ItemVector pairs)
   {
      AlignIRApp.stopEditing();

      AlignIRApp.getProject().setSelection(new ItemList(), false);

      int pairsProcessed = pairs.size();
      int seqAligned = 0;

      double percentM = 0.;
      double inc = 100. / pairsProcessed;

      IndexBuilder mapper = new IndexBuilder();

      for (int i = 0; i < pairsProcessed; i++)
      {
         AlignPair pair = pairs.pairAt(i);
         Sequence seqA = pair.getSequence();

         mapper.index(seqA, pair.getPosition());

         ++seqAligned;

         percentM += inc;

         statusBar.setProgressValue((int) Math.round(percentM));

         statusBar.showMessage(stringTable[5] + seqA.getName(), 1);

         if (statusBar.isProcessCanceled())
         {
            statusBar.showMessage(stringTable[23], 1);
            break;
         }
      }

      statusBar.showMessage(stringTable[12], 1);

      return seqAligned;
   }

   /**
    * Builds an aligned copy for each pair, selects and moves those copies into view, and runs the
    * alignment action on them under a temporary mode setting. It then labels the copies and
    * returns the action's status. A cancel during collection returns -10 before any model change.
    */
   private int applyAlignment(ItemVector pairs)
   {
      statusBar.startProgressIndicator(stringTable[72], true);

      AlignIRApp.stopEditing();

      AlignIRApp.getProject().setSelection(new ItemList(), false);

      ItemList tasks = new ItemList();

      collectPairs(pairs, tasks);

      if (statusBar.isProcessCanceled())
      {
         statusBar.showMessage(stringTable[38], 1);
         return -10;
      }

      AlignIRApp.getProject().setSelection(tasks.getSequences(), false);

      model.deactivate();

      Vector spms = tasks.getSequenceVector();
      model.moveItems(spms, true);

      stopProgress();

      // The user's mode is saved and restored around the run, so the temporary setting from
      // stringTable[52] applies only to this alignment.
      String msgType = settings.getMode();

      String settingLabel = stringTable[52];
      settings.setMode(settingLabel);

      AlignRunAction2.getInstance().run(tasks, null);

      settings.setMode(msgType);

      addLabels(pairs);

      int seqAligned = AlignRunAction2.getInstance().getStatus();

      String message;
      // The action's status values -10 and -20 each choose their own message; any other value is
      // passed back as the aligned count.
      if (seqAligned == -10)
         message = stringTable[48];
      else if (seqAligned == -20)
         message = stringTable[9];
      else
         message = stringTable[34];

      statusBar.showMessage(message, 1);

      return seqAligned;
   }

   /**
    * Calls alignPair for each pair while updating the progress bar. The returned count includes
    * pairs that had no match and the pair during which cancel was noticed.
    */
   private int collectPairs(ItemVector pairs, ItemList tasks)
   {
      int pairsProcessed = pairs.size();
      int added = 0;

      double percentM = 0.;
      double gain = 100. / pairsProcessed;

      for (int i = 0; i < pairsProcessed; i++)
      {
         AlignPair pair = pairs.pairAt(i);

         alignPair(pair, tasks);

         ++added;

         percentM += gain;

         statusBar.setProgressValue((int) Math.round(percentM));

         if (statusBar.isProcessCanceled())
            break;
      }
      return added;
   }

   /**
    * Only pairs with a match get a label. It is installed on the aligned copy and names the source
    * sequence, the match and the position. Because scoreCandidate adds 2500 for this label type,
    * labelled rows rank lower as candidates in later runs.
    */
   private void addLabels(ItemVector pairs)
   {
      Enumeration enumeration = pairs.elements();
      while (enumeration.hasMoreElements())
      {
         AlignPair pair = (AlignPair) enumeration.nextElement();

         if (pair.getMatch() != null)
         {
            Sequence seqA = pair.getSequence();

            Sequence seqB = pair.getAligned();

            String cutDescr = "" + pair.getMatch().getName();
            cutDescr += stringTable[11] + pair.getPosition();
            String combined = "" + seqA.getName() + stringTable[64] + cutDescr;

            ToolbarItem.install(seqB, stringTable[45], combined);
         }
      }
   }

   /**
    * Groups the aligned copies by the folder of their source sequence, then moves and realigns
    * each folder in turn, advancing the indicator once per folder. It returns how many folders
    * were handled, up to and including the one during which cancel was noticed.
    */
   private int processGroups(ItemVector pairs)
   {
      statusBar.showMessage(stringTable[58], 1);

      statusBar.startProgressIndicator(stringTable[0], true);

      GroupMap molecTable = groupByMolecule(pairs);

      statusBar.setProgressIndicatorMaximum(molecTable.size());

      fillGroups(molecTable, pairs);

      boolean canceled = false;
      int processed = 0;
      Enumeration keys = molecTable.keys();
      while (keys.hasMoreElements())
      {
         Sequence2 spm = (Sequence2) keys.nextElement();

         ItemList seqs = molecTable.getList(spm);

         updateSelection(spm, seqs);

         updateStrand(spm, seqs);
         ++processed;

         statusBar.showDefaultIndicator();
         canceled = statusBar.isProcessCanceled();
         if (canceled)
            break;
      }
      // The flag is read again after the loop, so a cancel made during the last folder still
      // selects the cancellation message.
      canceled = statusBar.isProcessCanceled();

      if (canceled)
      {
         statusBar.showMessage(stringTable[40], 1);
         return processed;
      }

      String compType;
      if (reverseSeen && !forwardSeen)
         compType = stringTable[63];
      else if (!reverseSeen && forwardSeen)
         compType = stringTable[20];
      else
         compType = stringTable[39];

      statusBar.showMessage(stringTable[22] + compType + stringTable[15], 1);

      return processed;
   }

   /**
    * Creates one empty list for each distinct folder among the pair sequences; fillGroups fills
    * them afterwards.
    */
   private GroupMap groupByMolecule(ItemVector pairs)
   {
      GroupMap molecTable = new GroupMap(this);

      Enumeration enumerator = pairs.elements();

      while (enumerator.hasMoreElements())
      {
         Sequence seq = ((AlignPair) enumerator.nextElement()).getSequence();

         Sequence2 spm = model.getFolderOf(seq);

         if (molecTable.get(spm) == null)
            molecTable.put(spm, new ItemList());
      }
      return molecTable;
   }

   /**
    * Adds each aligned copy to its source folder's list. Pairs without a copy or without a folder
    * are skipped with a level 3 status message.
    */
   private void fillGroups(GroupMap molecTable, ItemVector alignTasks)
   {
      Enumeration enumeration = alignTasks.elements();
      while (enumeration.hasMoreElements())
      {
         AlignPair pair = (AlignPair) enumeration.nextElement();

         Sequence seq = pair.getSequence();
         Sequence seqB = pair.getAligned();

         Sequence2 spm = model.getFolderOf(seq);

         if (seqB == null)
         {
            statusBar.showMessage(stringTable[69] + pair.getDescription() + "", 3);
            continue;
         }

         if (spm == null)
         {
            statusBar.showMessage(stringTable[55] + seq.getName() + "", 3);
            continue;
         }

         ItemList molecSeqs = (ItemList) molecTable.get(spm);

         molecSeqs.addSequence(seqB);
      }
   }

   /**
    * Moves the folder and the copies in its group into view together, then refreshes the views.
    */
   private void updateSelection(Sequence2 spm, ItemList molecSeqs)
   {
      Vector spmVector = new Vector();
      spmVector.add(spm);

      if (molecSeqs.getCount() > 0)
         spmVector.addAll(molecSeqs.getSequenceVector());

      model.moveItems(spmVector, true);

      AlignIRApp.refreshViews();
   }

   /**
    * Appends the folder's consensus as an extra sequence, so the group list keeps that row, and
    * realigns the group. Mode 1 is used for complement folders and mode 2 for all others, and the
    * matching orientation flag is recorded for the summary wording.
    */
   private void updateStrand(Sequence2 spm, ItemList molecSeqs)
   {
      boolean saveConsensus = false;

      AlignmentJob3 misa = new AlignmentJob3();

      Sequence2 extra[] = null;

      molecSeqs.addSequence(new Sequence(spm.getName(), spm.getConsensus()));

      misa.load(molecSeqs.getSequences().toItemArray(), extra);

      String strand;
      if (spm.isComplement())
      {
         misa.setMode(1);
         strand = stringTable[67];
         reverseSeen = true;
      }
      else
      {
         misa.setMode(2);
         strand = stringTable[28];
         forwardSeen = true;
      }
      statusBar.showMessage(stringTable[65] + strand + "" + spm.getName(), 1);

      misa.execute(saveConsensus);
   }

   /**
    * Aligns the pair's sequence against its match after moving the start position to a column
    * where both rows have residues. It registers the result in the project name registry, queues
    * it in tasks and stores it on the pair. It also overwrites rightSeq and leftSeq for the status
    * line.
    */
   private void alignPair(AlignPair pair, ItemList tasks)
   {
      rightSeq = pair.getSequence();
      leftSeq = pair.getMatch();
      if (leftSeq == null)
      {
         statusBar.showMessage(stringTable[21] + rightSeq.getName(), 3);
         return;
      }

      SpectrumAligner aligner = new SpectrumAligner();
      aligner.setTarget(leftSeq);
      aligner.setReference(rightSeq);

      int position = pair.getPosition();
      // Maps the position into the match's columns; for example, position 50 with offsets 10 and 4
      // gives 56.
      int offset = position + (rightSeq.getOffset() - leftSeq.getOffset());

      boolean side = leftSeq.isGap(offset);
      boolean anchorSide = rightSeq.isGap(position);
      int step;
      // Reverse rows walk right and forward rows walk left while searching for a residue in both
      // rows.
      if (rightSeq.isReverse())
         step = 1;
      else
         step = -1;

      // move on while either row shows a gap, staying inside both rows
      for (;;)
      {
         if (!anchorSide && !side)
            break;
         // Stops one column inside the ends of both rows, so gap lookups stay in range even if no
         // residue column is reached.
         if (offset <= 1 || position <= 1 || offset >= leftSeq.length() - 1)
            break;
         if (position >= rightSeq.length() - 1)
            break;

         offset += step;
         position += step;
         side = leftSeq.isGap(offset);
         anchorSide = rightSeq.isGap(position);
      }

      // The aligner offset is the difference in residue numbering at the chosen columns of the two
      // rows.
      int jump = leftSeq.getResidueNumber(offset) - rightSeq.getResidueNumber(position);
      aligner.setOffset(jump);

      Sequence aligned = aligner.align(position);

      EntryStore store = model.getNameRegistry();
      store.register(aligned, store.keyFor(aligned.getName()), false);

      tasks.addSequence(aligned);

      pair.setAligned(aligned);

      statusBar.showMessage(stringTable[3] + aligned.getName() + stringTable[18] + leftSeq.getName()
         + stringTable[26] + rightSeq.getName() + stringTable[19] + position, 1);
   }

   /**
    * Splits the input into located sequences and match candidates. If none is located, it asks the
    * user whether to run the locating action and then collects again; if still none is located, it
    * throws. Each pair then gets its best match, and pairs without one keep a null match.
    */
   private ItemVector buildPairs(Vector matches) throws AlignException
   {
      if ((inputSequences == null) || (inputSequences.length == 0))
         throw new AlignException(this, stringTable[50]);

      ItemVector pairs = new ItemVector(this);

      int candidates = collectCandidates(pairs, matches);

      boolean skipItem = false;
      if (candidates < 1)
      {
         skipItem = confirmContinue();
         if (skipItem)
         {
            AlignAction3.getInstance().execute((ActionEvent) null);
            candidates = collectCandidates(pairs, matches);
         }
      }

      if (candidates < 1)
         throw new AlignException(this, stringTable[14]);

      int changedCount = 0;
      int skippedCount = 0;
      for (int i = 0; i < pairs.size(); i++)
      {
         AlignPair pair = pairs.pairAt(i);
         Sequence leftSeq = findBestMatch(matches, pair);

         if (leftSeq != null)
         {
            ++changedCount;
            pair.setMatch(leftSeq);
         }
         else
         {
            ++skippedCount;
         }
      }
      // The indicator is stopped here only when the locating action did not run.
      if (!skipItem)
         stopProgress();
      return pairs;
   }

   /**
    * Returns true when the warning was not shown at all or when the user chose OK, and false
    * otherwise.
    */
   private boolean confirmContinue()
   {
      String message = stringTable[7];

      WarningDlg warning = new WarningDlg(AlignIRApp.getMainFrame(), stringTable[16], message, 0,
         true, stringTable[1], stringTable[46]);

      if (!warning.isShown())
         return true;

      if (warning.isOk())
         return true;

      return false;
   }

   /**
    * Returns the first feature whose type matches stringTable[66] ignoring case, or null when the
    * row has no feature list or no such feature.
    */
   private SequenceFeature getView(Sequence sequence)
   {
      SequenceFeature align = null;
      FeatureList dom = sequence.getFeatures();
      if (dom != null)
      {
         align = dom.findByTypeIgnoreCase(stringTable[66]);
      }
      return align;
   }

   /**
    * Both collections are cleared first, so the retry in buildPairs does not duplicate entries. A
    * located sequence yields a pair at its feature end when reversed, or at its feature start
    * otherwise. Every other sequence becomes a match candidate. The returned value is the number
    * of pairs.
    */
   private int collectCandidates(ItemVector tasks, Vector matches)
   {
      int count = 0;
      tasks.clear();
      matches.clear();
      for (int i = 0; i < inputSequences.length; i++)
      {
         Sequence seq = inputSequences[i];

         SequenceFeature view = getView(seq);

         int position;
         if (view == null)
         {
            matches.add(seq);
         }
         else
         {
            ++count;

            if (seq.isReverse())
            {
               position = view.getEnd();
            }
            else
            {
               position = view.getStart();
            }

            tasks.add(new AlignPair(this, seq, null, position));
         }
      }
      return count;
   }

   /**
    * Considers only candidates that are members of the sequence's folder, have the same
    * orientation, and cover the feature position in parent coordinates. The lowest score wins, and
    * the earlier candidate wins a tie. An unusable candidate scores 99999, which never beats the
    * starting minimum, so it is never chosen.
    */
   private Sequence findBestMatch(Vector matches, AlignPair task)
   {
      Sequence domSeq = null;
      Sequence seqB = task.getSequence();

      int position = task.getPosition() + seqB.getOffset();

      int minDist = 99999;

      Sequence2 spm = model.getFolderOf(seqB);
      Vector spmSeqs = new Vector(java.util.Arrays.asList(spm.getMembers()));

      for (int i = 0; i < matches.size(); i++)
      {
         Sequence matchSeq = (Sequence) matches.elementAt(i);
         if (spmSeqs.contains(matchSeq))
            if (seqB.isReverse() == matchSeq.isReverse())
               if (spm.covers(matchSeq, position))
               {
                  int dist = scoreCandidate(seqB, matchSeq);
                  if (dist < minDist)
                  {
                     minDist = dist;
                     domSeq = matchSeq;
                  }
               }
      }
      return domSeq;
   }

   /**
    * Lower is better. Offsets of 10 and 30 give a gap of 20 and a base of 100, which is reduced by
    * the candidate's score. A strand mismatch adds 5000, and a label of type stringTable[45] adds
    * 2500.
    */
   private int scoreCandidate(Sequence reference, Sequence candidate)
   {
      int gap = Math.abs(reference.getOffset() - candidate.getOffset());

      int dist = gap * 5;
      int strandPenalty = 1000;
      int labelPenalty = 500;

      if (!candidate.isUsable())
         dist = 99999;
      else
      {
         dist -= candidate.getScore(30);
         if (reference.isReverse() != candidate.isReverse())
         {
            dist += 5 * strandPenalty;
         }

         if (candidate.getFeatures().findByTypeIgnoreCase(stringTable[45]) != null)
            dist += 5 * labelPenalty;
      }
      return dist;
   }

   /**
    * Rebuilds the entry list on every run and opens the dialog with it. The entries from
    * AlignmentTask2 sit between the third and last fixed entries.
    */
   private void initWarnings()
   {
      infoEntries = new Vector();

      ScanSettings warnEntry = new ScanSettings(stringTable[57], 
         stringTable[33], false, false, 0);
      infoEntries.add(warnEntry);

      warnEntry = new ScanSettings(stringTable[43], 
         stringTable[49], 
         false, false, 0);
      infoEntries.add(warnEntry);

      warnEntry = new ScanSettings(stringTable[54], 
         stringTable[27], false, false, 0);
      infoEntries.add(warnEntry);

      infoEntries.addAll(AlignmentTask2.getButtons());

      warnEntry = new ScanSettings(stringTable[60], 
         stringTable[44], false, false, 0);

      infoEntries.add(warnEntry);

      statusBar.openDialog(stringTable[31], stringTable[17], infoEntries);
   }

   private void stopProgress()
   {
      statusBar.stopProgressIndicator();
   }

   /**
    * Returns the characters of the text; a one-character text has that character XORed with 4.
    */
   private static char[] toChars(String text)
   {
      char[] chars = text.toCharArray();
      if (chars.length < 2)
      {
         chars[0] ^= 4;
      }
      return chars;
   }

   /**
    * XORs each character with the key XOR a mask that cycles with the index modulo 7, then returns
    * the interned string.
    */
   private static String decodeString (int length, char key[])
   {
      for (int i = 0; i < key.length; i++)
      {
         int mask;
         switch (i % 7)
         {
         case 0:
            mask = 47;
            break;
         case 1:
            mask = 108;
            break;
         case 2:
            mask = 67;
            break;
         case 3:
            mask = 92;
            break;
         case 4:
            mask = 59;
            break;
         case 5:
            mask = 124;
            break;
         default:
            mask = 4;
            break;
         }

         key[i] = ((char) (key[i] ^ (length ^ mask)));
      }
      return new String(key).intern();
   }   

   // decodes the message table when the class is loaded
   static
   {
      // Reads length-prefixed pieces, in which the character just before each piece gives its
      // length, and stores the decoded pieces in order. Pieces of the first data block use key 25;
      // when that block ends, the next block is read with key 81 until it also ends.
      String[] table = new String [73];
      int count = 0;
      String data = "";
      int length = "".length();
      char chunk = '!';
      int pos = -1;
      if (length > 0) outer:
      while (true)
      {
         int key = 25;
         pos++;
         String piece = data.substring(pos, pos + chunk);
         int stage = -1;
         while (true)
         {
            String decoded = decodeString(key, toChars(piece));
            switch (stage)
            {
            case 0:
               table[count++] = decoded;
               if ((pos += chunk) < length)
               {
                  chunk = data.charAt(pos);
                  break;
               }
               break outer;
            default:
               table[count++] = decoded;
               if ((pos += chunk) < length)
               {
                  chunk = data.charAt(pos);
                  continue outer;
               }
               data = "";
               length = "".length();
               chunk = '\t';
               pos = -1;
               break;
            }
            key = 81;
            pos++;
            piece = data.substring(pos, pos + chunk);
            stage = 0;
         }
      }
      stringTable = table;
   }

}
