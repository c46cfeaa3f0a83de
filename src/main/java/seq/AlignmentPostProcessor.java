/*
 * Compares each aligned input sequence, column by column, with the rows aligned to it, and adds
 * marker features wherever trace profiles or plain bases disagree with the sequence or its model;
 * with edits enabled it also rewrites row bases. The constructor loads thresholds, then for each
 * input builds a profile builder per row with peaks, fits a quality window per trace row, and
 * hands every column not covered by excluded features to processPosition. Helpers pass results
 * through shared fields rather than return values. score, tilt, spanWidth, spanHeight and
 * aspectRatio hold the output of the latest computeStats call, and lastMessage holds the latest
 * threshold verdict. currentLabel must be set before createOp, which stores it as the note and
 * then clears it.
 */
package seq;

import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;

import seq.app.AlignIRApp;
import seq.utilities.AttenuationUtil;
import seq.utilities.Callback;
import seq.utilities.NucleotideUtils;
import seq.utilities.StatusMessageInterface;

/**
 * Post-processor for aligned sequences. Adds features that flag positions
 * where the aligned traces disagree with the sequence and optionally applies
 * the called bases automatically.
 */
public class AlignmentPostProcessor

{
 /**
  * Only read, never written, in this class; when true, scoring steps print diagnostics to standard
  * error and createOp stores lastMessage as the note instead of currentLabel.
  */
 private boolean verbose = false;
 /**
  * When false, scoreCandidates accepts no profile, so its hits come only from countDifferences.
  */
 private boolean checkSecondary = true;
 private final String fixedLabel = TEXTS[13];
 /**
  * The next five limits are set together by loadSettings; minTotalScore is exclusive, since
  * passesThreshold fails on score <= minTotalScore.
  */
 private float minFraction;
 private float minSecondaryScore;
 private float minPrimaryScore;
 private float minRelativeScore;
 private int minTotalScore;
 private boolean useRefinement;
 /**
  * Linear factor derived from the configured attenuation; it is passed with windowSize to both
  * sides of the SegmentAnalyzer window.
  */
 private float sizeFactor;
 private int windowSize;
 /**
  * Inverse of the strict-case option: when true, features are made even where the label equals
  * TEXTS[13], and plain rows equal to the consensus are still flagged.
  */
 private boolean relaxedCase;
 private boolean applyCaseChanges;
 private boolean lowerCaseEnabled;

 /**
  * Every sequence that createOp gave a new feature; cleared at the start of each input and
  * refreshed once at its end.
  */
 private HashSet<Sequence> touchedSequences = new HashSet<Sequence>();
 /**
  * Incremented once per input that finishes processSequence, including an input interrupted by
  * cancellation.
  */
 private int alignedCount;
 /**
  * Rows examined across all inputs, both trace and plain; reported in the final status text.
  */
 private int matchCount;
 /**
  * windowHits and localCount count trace rows and plain rows examined in the current input; both
  * are reset per input and summed for its caption.
  */
 private int windowHits;
 private int localCount;
 /**
  * totalMatches sums columns with hits and totalLength sums the hits themselves, over all inputs.
  */
 private int totalMatches;
 private int totalLength;
 /**
  * Features added rather than merged or reused; never reset, so it grows across all inputs.
  */
 private int insertedCount;
 /**
  * Reason text from the most recent threshold or score test, overwritten by each test.
  */
 private String lastMessage = "";
 /**
  * Note for the next feature; createOp consumes it and resets it to empty.
  */
 private String currentLabel = "";
 /**
  * Rebuilt for each input; supplies the optional model sequence and the labels used as feature
  * notes.
  */
 AlignmentSummary scanner;
 /**
  * When the summary has a model, baseAt reads consensus bases from cachedSeq instead of the input
  * itself.
  */
 private boolean useCachedSeq = false;
 private Sequence cachedSeq;
 /**
  * New for each input, with insertion of missing positions turned off; receives the base edits
  * made in applyCaseToCandidates.
  */
 private SequenceEditor caseTracker;

 /**
  * Copied from the status reporter after each column and each row in buildCandidateMap, so a user
  * cancel stops every loop.
  */
 private boolean cancelled;
 private Sequence2[] inputs;
 /**
  * Maps each trace row to its quality window; collectCandidates skips rows missing from it, while
  * isCandidate treats a missing entry as unlimited.
  */
 private Hashtable windowLookup;
 private StatusMessageInterface statusReporter = AlignIRApp
  .getStatusMessageInterface();

 /**
  * Constructor that applies post-processing to an array of input sequences.
  *
  * @param inputs input sequences that have been aligned
  */
 public AlignmentPostProcessor(Sequence2[] inputs) {
  // Settings are loaded before any input is read, so every threshold is in place for the first
  // column.
  loadSettings();
  resetCounters();
  cancelled = false;
  this.inputs = inputs;
  if (inputs == null)
   {
    // Null input returns after loading settings, without touching the status bar.
    return;
   }
  for (int i = 0; i < inputs.length && !cancelled; i++)
   {
    Sequence2 sequence = this.inputs[i];
    // A fresh summary per input, so the model and the counts never carry over from the previous
    // sequence.
    scanner = new AlignmentSummary(sequence);
    if (scanner.hasModel())
     {
      useCachedSeq = true;
      cachedSeq = scanner.getModel();
     }
    else
     {
      useCachedSeq = false;
      cachedSeq = null;
     }
    caseTracker = new SequenceEditor();
    caseTracker.setInsertMissing(false);
    // The excluded ranges are gathered once per input and checked for each column.
    processSequence(sequence, collectRanges(sequence));
   }
  // Report the totals in the status bar
  if (cancelled)
   {
    // On cancel, a cancel message replaces the totals, although the per-sequence work done so far
    // stays applied.
    statusReporter.setStatusText(TEXTS[6]);
    return;
   }
  // Final text: rows examined, total hits, columns with hits and inputs processed, with the
  // TEXTS[41] suffix only when more than one input finished.
  statusReporter
   .setStatusText(new StringBuilder().append(TEXTS[52]).append(matchCount)
    .append(TEXTS[35]).append(totalLength).append(TEXTS[51])
    .append(totalMatches).append(TEXTS[4]).append(alignedCount)
    .append(TEXTS[43]).append(alignedCount > 1 ? TEXTS[41] : "")
    .toString());
 }

 /**
  * Gathers features of the two excluded types from the sequence and, if it has one, its partner,
  * so processSequence skips any column either of them covers.
  */
 private FeatureList collectRanges(Sequence2 sequence) {
  FeatureList features = new FeatureList();
  FeatureList animal = sequence.getFeatures();
  features.addAllFeatures(animal.ofType(TEXTS[17]));
  features.addAllFeatures(animal.ofType(TEXTS[48]));
  if (sequence.hasPartner())
   {
    Sequence parent = AlignIRApp.getPartnerRegistry().getPartner(sequence);
    FeatureList small = parent.getFeatures();
    features.addAllFeatures(small.ofType(TEXTS[17]));
    features.addAllFeatures(small.ofType(TEXTS[48]));
   }
  return features;
 }

 /**
  * Method that resets the counters before processing
  */
 private void resetCounters() {
  // Only these fields are cleared; windowHits is reset per input and insertedCount is never reset.
  matchCount = 0;
  totalMatches = 0;
  totalLength = 0;
  alignedCount = 0;
  caseChanges = 0;
  localCount = 0;
 }

 /**
  * Inquire if this operation cancelled
  */

 public boolean isCancelled() {
  return cancelled;
 }

 /**
  * Copy the user configuration settings into the fields
  */
 private void loadSettings() {
  // Maps the two configured levels onto numeric limits; a value matching neither text falls to the
  // loosest branch, e.g. an unknown stringency gives 0.05, 0.1 and 54.
  ConfigSettings dest = AlignIRApp.getConfig();
  useRefinement = dest.isRefinementEnabled();
  String refinement = dest.getPeakStringency();
  if (refinement.equals(ConfigSettings.textPrimary))
   {
    minFraction = 0.25f;
    minRelativeScore = 0.3f;
    minTotalScore = 75;
   }
  else if (refinement.equals(ConfigSettings.textSecondary))
   {
    minFraction = 0.1f;
    minRelativeScore = 0.2f;
    minTotalScore = 62;
   }
  else
   {
    minFraction = 0.05f;
    minRelativeScore = 0.1f;
    minTotalScore = 54;
   }
  String threshold = dest.getThresholdLevel();
  // Both ratio limits share one value; e.g. the secondary level sets minPrimaryScore and
  // minSecondaryScore to 0.7.
  if (threshold.equals(ConfigSettings.textPrimary))
   {
    minSecondaryScore = 0.8f;
    minPrimaryScore = 0.8f;
   }
  else if (threshold.equals(ConfigSettings.textSecondary))
   {
    minSecondaryScore = 0.7f;
    minPrimaryScore = 0.7f;
   }
  else
   {
    minSecondaryScore = 0.3f;
    minPrimaryScore = 0.3f;
   }
  // The decibel value is cast to int first, so any fractional part is dropped before conversion.
  sizeFactor = (float) AttenuationUtil.dbToLinear((int) dest.getAttenuationDb());
  windowSize = 10;
  relaxedCase = !dest.isStrictCase();
  applyCaseChanges = dest.isApplyEdits();
  lowerCaseEnabled = dest.isLowerCaseEnabled();
  checkSecondary = !dest.isSecondaryCheckDisabled();
 }

 /**
  * Method that processes all columns corresponding to positions in a single
  * sequence
  */
 private void processSequence(Sequence2 sourceseq, FeatureList segments) {
  if (verbose)
   {
    System.err.println(TEXTS[19] + sourceseq.getName());
   }
  // Per-input counters; they are added to the grand totals only after the column loop.
  alignedRows = 0;
  totalHits = 0;
  Sequence[] others = sourceseq.getAlignedSequences();
  // Building profiles polls for cancel, so the method returns before any feature is added if the
  // user cancelled there.
  Hashtable primaryRuns = buildCandidateMap(others);
  if (cancelled)
   {
    return;
   }
  touchedSequences.clear();
  Sequence reference = null;
  if (sourceseq.hasPartner())
   {
    reference = AlignIRApp.getPartnerRegistry().getPartner(sourceseq);
   }
  // The partner is left out of windowLookup, so collectCandidates never treats it as a trace row;
  // processPosition still adds it to each column's items for the plain-row comparison.
  buildWindowLookup(others, reference);
  windowHits = 0;
  localCount = 0;
  int length = sourceseq.getAlignedLength();
  // Report progress roughly 500 times per sequence
  int statusLimit = Math.max(1, length / 500);
  for (int i = 0; i < length && !cancelled; i++)
   {
    // Skip positions covered by excluded features
    if (segments.hasAnyInRange(i, i))
     continue;
    // Skipped columns do not advance the progress bar, since only processPosition increments it.
    processPosition(sourceseq, i, reference, primaryRuns, statusLimit);
    cancelled = statusReporter.isProcessCanceled();
   }
  // These run after a cancel as well, so a partly processed input is still counted and refreshed.
  alignedCount++;
  totalMatches += alignedRows;
  totalLength += totalHits;
  refreshAll(touchedSequences);
  // Rows examined in this input, trace and plain together, shown in the caption.
  int displayCount = localCount + windowHits;
  String caption = new StringBuilder().append(totalHits).append(TEXTS[53])
   .append(alignedRows).append(TEXTS[4]).append(displayCount)
   .append(TEXTS[32]).toString();
  statusReporter.setStatusText(new StringBuilder().append(sourceseq.getName())
   .append(TEXTS[9]).append(caption).toString());
  ToolbarItem.install(sourceseq, TEXTS[20], caption);
  // Edits are committed only when the option is on and at least one base was changed.
  if (applyCaseChanges && caseChanges > 0)
   {
    sourceseq.commitEdits();
    sourceseq.refreshDisplay();
   }
 }

 /**
  * Shared scratch state: computeStats overwrites score, tilt and the span values on each call, so
  * they describe whichever base index was tested last.
  */
 private int totalHits;
 private int alignedRows;
 private int score, caseChanges;
 private float tilt, spanWidth, spanHeight, aspectRatio;

 /**
  * Scores primary trace rows, then secondary trace rows, then plain rows at column y, and sums
  * their hits; a column with any hit gets its own summary feature on the sequence.
  */
 private void processPosition(Sequence2 sequence, int y, Sequence reference,
  Hashtable primaryRuns, int statusLimit) {
  ItemList items = sequence.getItems(y, y);
  if (reference != null)
   {
    // The partner joins the column's rows so countCaseMatches compares it too.
    items.addSequence(reference, (Callback) null);
   }
  // Counts are cleared per column, so the summary set below describes this column only.
  scanner.resetCounts();
  SlotList top = collectCandidates(y, items, primaryRuns, false);
  int mainHits = scoreCandidates(sequence, top, y);
  SlotList bottom = collectCandidates(y, items, primaryRuns, true);
  int nearbyHits = scoreCandidates(sequence, bottom, y);
  int caseHits = countCaseMatches(sequence, y, items);
  int hits = mainHits + nearbyHits + caseHits;
  totalHits += hits;
  if (hits > 0)
   {
    alignedRows++;
    // When only one trace group found hits, the other group's rows are flagged too, so the
    // disagreement shows in both groups.
    if (mainHits > 0 && nearbyHits <= 0)
     applyCandidates(
      collectCandidates(y, items, primaryRuns, true), sequence, y,
      true);
    else if (mainHits <= 0 && nearbyHits > 0)
     applyCandidates(
      collectCandidates(y, items, primaryRuns, false), sequence,
      y, false);
    String name = TEXTS[18];
    // Label set just before createOp, which uses and clears it.
    currentLabel = scanner.summary();
    createOp(sequence, y, y, name);
   }
  // Progress is added only on columns divisible by statusLimit, matching the step computed in
  // processSequence.
  if (y % statusLimit == 0)
   statusReporter.incrementProgressBy(statusLimit);
 }

 /**
  * Refreshes each touched sequence once after the whole input, rather than after each feature.
  */
 private void refreshAll(HashSet<Sequence> alignmentSequences) {
  Iterator iterator = alignmentSequences.iterator();
  // Refresh each touched sequence once the whole sequence is processed
  while (iterator.hasNext())
   {
    Sequence oneSeq = (Sequence) iterator.next();
    oneSeq.refresh(16);
   }
 }

 /**
  * Adds a replacement feature to every row in the list at its own coordinate; x converts the
  * alignment column to the row position, e.g. column 12 with offset 5 gives 7.
  */
 private void applyCandidates(SlotList candidates, Sequence2 sequence,
  int y, boolean applyChanges) {
  int count = candidates.size();
  for (int i = 0; i < count; i++)
   {
    SlotHolder slot = (SlotHolder) candidates.get(i);
    Sequence animal = slot.sequence;
    NucleotideCounter profile = slot.profile;
    int x = y - animal.getOffset();
    String flagOp = replacementFor(sequence, y, profile);
    currentLabel = scanner.describeWithOptions(sequence, y,
     animal, x, profile);
    // In strict mode a row whose label equals TEXTS[13] gets no feature.
    if (relaxedCase || !currentLabel.equals(TEXTS[13]))
     createOp(animal, x, x, flagOp);
   }
 }

 /**
  * Fits a quality window to each trace row that qualifies and marks everything outside it;
  * capacity 2 * count keeps the table below its load factor.
  */
 private void buildWindowLookup(Sequence[] others, Sequence reference) {
  int count = others.length;
  windowLookup = new Hashtable<>(2 * count);
  SegmentAnalyzer peaks = new SegmentAnalyzer();
  peaks.setUseFlagA(false);
  peaks.setUseFlagB(false);
  peaks.setUseFlagC(true);
  peaks.setLeft(sizeFactor, windowSize);
  peaks.setUseFlagD(true);
  peaks.setRight(sizeFactor, windowSize);
  // By default rows that are themselves Sequence2 are excluded; the TEXTS[54] setting lets them
  // in.
  boolean compareAllPeaks = AlignIRApp.getConfig()
   .getBooleanWithDefault(TEXTS[54], false);
  for (int i = 0; i < count; i++)
   {
    Sequence oneSeq = others[i];
    // Ignore the reference sequence and sequences without peak data
    if (oneSeq == reference
     || !oneSeq.hasPeakData()
     || (!compareAllPeaks && oneSeq instanceof Sequence2))
     continue;
    // The window comes from the row's quality values, then is cut back by any TEXTS[2] feature
    // before being stored and used.
    ScoreResult window = peaks.analyzeSimple(oneSeq.getQualities());
    trimWindow(oneSeq, window);
    windowLookup.put(oneSeq, window);
    markOutside(oneSeq, window);
   }
 }

 /**
  * Shrinks a window so it avoids a TEXTS[2] feature: one starting at or before 1 is treated as
  * leading, any other as trailing.
  */
 private void trimWindow(Sequence oneSeq, ScoreResult window) {
  FeatureList features = oneSeq.getFeatures();
  if (features == null || features.size() < 1)
   return;
  SequenceFeature feature = features.findByTypeIgnoreCase(TEXTS[2]);
  if (feature == null)
   return;
  int first = feature.getStart();
  int last = feature.getEnd();
  // Start and end are swapped if reversed, so the tests below can assume first <= last.
  if (last < first)
   {
    int temp = last;
    last = first;
    first = temp;
   }
  // Leading case: feature 1..30 with window start 10 moves the start to 31; a start already at or
  // beyond 30 is left alone.
  if (first <= 1)
   {
    if (window.getStart() >= last)
     return;
    window.setStart(last + 1);
    return;
   }
  // Trailing case: window start 20, length 500 ends at 519; a feature starting at 400 cuts the
  // length to 380, ending at 399.
  int windowLast = window.getStart() + window.getLength() - 1;
  if (windowLast >= first)
   window.setLength(first - window.getStart());
 }

 /**
  * Flags both sides of the window with TEXTS[21] features: start 31, length 369 on a 500-long row
  * marks 0..30 and 400..499.
  */
 private void markOutside(Sequence oneSeq, ScoreResult window) {
  int first = window.getStart();
  if (first > 0)
   createOp(oneSeq, 0, first - 1, TEXTS[21]);
  int last = first + window.getLength();
  if (last < oneSeq.getLength())
   createOp(oneSeq, last, oneSeq.getLength() - 1, TEXTS[21]);
 }

 /**
  * Compares non-trace rows with the consensus base at y; it returns only true differences, but may
  * also flag equal bases in relaxed mode.
  */
 private int countCaseMatches(Sequence2 sequence, int y,
  ItemList excluded) {
  int colCount = excluded.getRowCount();
  int hits = 0;
  // Upper-casing both sides makes the comparison ignore case.
  char consensus = Character.toUpperCase(baseAt(sequence, y));
  for (int i = 0; i < colCount; i++)
   {
    Sequence animal = excluded.getSequence(i);
    if (animal.isTraceBased())
     continue;
    int x = y - animal.getOffset();
    if (!isCandidate(animal, x))
     continue;
    localCount++;
    matchCount++;
    char prime = Character.toUpperCase(animal.getBaseAt(x));
    char first = prime;
    char second = prime;
    boolean isGap = NucleotideUtils.isGap(prime);
    boolean isValid = consensus != prime || relaxedCase;
    // && binds tighter than ||, so a row is skipped for N, for an equal base in strict mode, or
    // for a gap in a partnered Sequence2 with coverage below 2.
    if (prime == 'N' || !isValid || isGap
     && animal instanceof Sequence2
     && ((Sequence2) animal).hasPartner()
     && ((Sequence2) animal).getCoverageAt(x) < 2)
     continue;
    // In relaxed mode an equal base still gets a feature below but adds no hit.
    if (consensus != prime)
     hits++;
    boolean isAmbiguous = NucleotideUtils.isAmbiguous(prime);
    // An ambiguity code is split into its two bases so the replacement text names both.
    if (isAmbiguous)
     {
      first = NucleotideUtils.resolveToBase(prime);
      second = NucleotideUtils.resolveToAltBase(prime);
     }
    String body = chooseReplacement(consensus, first, second);
    currentLabel = scanner.describeColumn(sequence, y, animal, x,
     isGap, isAmbiguous, first, second);
    createOp(animal, x, x, body);
   }
  return hits;
 }

 /**
  * Decides which trace profiles support a different base at y; accepted profiles are marked
  * finished and later drive edits.
  */
 private int scoreCandidates(Sequence2 sequence, SlotList candidates,
  int y) {
  if (verbose)
   System.err.print(y + 1);
  int hits = 0;
  int count = candidates.size();
  // Weights are scaled before testing so the fixed limits apply on a common scale.
  normalizeWeights(y, candidates);
  Hashtable messages = new Hashtable();
  for (int k = 0; k < count; k++)
   {
    SlotHolder slot = (SlotHolder) candidates.get(k);
    Sequence animal = slot.sequence;
    NucleotideCounter profile = slot.profile;
    if (profile == null)
     continue;
    matchCount++;
    windowHits++;
    if (checkSecondary && acceptCandidate(candidates, profile))
     {
      profile.setFinished();
      hits++;
     }
    // Each profile's verdict is kept, because later tests overwrite lastMessage before
    // applyCaseToCandidates needs it.
    messages.put(profile, lastMessage);
   }
  if (hits <= 0)
   {
    // No candidate was accepted, so count plain differences instead
    hits += countDifferences(sequence, candidates, y);
   }
  if (hits > 0)
   applyCaseToCandidates(sequence, y, candidates, messages);
  if (verbose)
   System.err.println(TEXTS[46] + hits);
  return hits;
 }

 /**
  * Adds a feature to each row and, where a profile was accepted, may rewrite the row base; it runs
  * only when scoreCandidates found hits.
  */
 private void applyCaseToCandidates(Sequence2 sequence, int y,
  SlotList candidates, Hashtable messages) {
  int count = candidates.size();
  for (int i = 0; i < count; i++)
   {
    SlotHolder slot = (SlotHolder) candidates.get(i);
    Sequence animal = slot.sequence;
    NucleotideCounter profile = slot.profile;
    int x = y - animal.getOffset();
    // The saved verdict for this profile is restored so the feature records why this row was
    // flagged.
    if (profile == null)
     lastMessage = "";
    else
     lastMessage = (String) messages.get(profile);
    currentLabel = scanner.describeWithOptions(sequence, y,
     animal, x, profile);
    String body = replacementFor(sequence, y, profile);
    if (relaxedCase
     || !currentLabel.equals(TEXTS[13]))
     {
      // Taken before createOp, which clears the current label
      boolean changeCase = currentLabel != ""
       && !currentLabel.equals(TEXTS[13]);
      // createOp may return an existing overlapping feature instead of a new one; annotations then
      // go on that one.
      SequenceFeature added = createOp(animal, x, x, body);
      // A gap in the sequence never counts as incorrect, so a gap column only gets the lower-case
      // branch.
      boolean incorrect = !NucleotideUtils.isGap(baseAt(
       sequence, y)) && profile != null
       && profile.isFinished();
      if (incorrect)
       {
        if (applyCaseChanges)
         {
          char current = animal.getBaseAt(x);
          // The called base and the second base are combined into one character, which is written
          // only if it differs from the row base ignoring case.
          char calledBase = NucleotideUtils
           .addBase(
            profile.getCalledBase(),
            profile.getBase());
          if (Character.toUpperCase(current) != Character
           .toUpperCase(calledBase))
           {
            added.annotateMismatch(animal, x, calledBase);
            caseTracker.applyEdit((Sequence2) animal, x, calledBase);
            caseChanges++;
           }
         }
       }
      else if (changeCase && lowerCaseEnabled)
       {
        // Only an upper-case base is lowered, so a base already in lower case is left unchanged.
        char previous = animal.getBaseAt(x);
        if (Character.isUpperCase(previous))
         {
          char newcal = Character.toLowerCase(previous);
          added.annotateMismatch(animal, x, newcal);
          caseTracker.applyEdit((Sequence2) animal, x, newcal);
         }
       }
     }
   }
 }

 /**
  * Method that converts from sequence base, called base and additional base
  * to create a feature description
  */
 private String chooseReplacement(char original, char calledBase,
  char extraBase) {
  // Four cases: both gaps give TEXTS[22], exactly one gap gives TEXTS[12], and two bases give the
  // joined called and extra bases.
  String flagOp;
  if (NucleotideUtils.isGap(calledBase))
   if (NucleotideUtils.isGap(original))
    flagOp = TEXTS[22];
   else
    flagOp = TEXTS[12];
  else
   {
    if (NucleotideUtils.isGap(original))
     flagOp = TEXTS[12];
    else
     flagOp = SequenceFeature.joinChars(calledBase, extraBase);
   }
  return flagOp;
 }

 /**
  * Method that converts from sequence base to create a feature description
  * at a given position of the sequence.
  */
 private String replacementFor(Sequence2 sequence, int y,
  NucleotideCounter profile) {
  char original = baseAt(sequence, y);
  // A row without a profile reads as a gap, and the extra base differs from the called base only
  // for an accepted profile.
  char calledBase = profile == null ? '-' : profile.getCalledBase();
  char extraBase = calledBase;
  if (profile != null && profile.isFinished())
   extraBase = profile.getBase();
  return chooseReplacement(original, calledBase, extraBase);
 }

 /**
  * Counts rows whose called base differs from the sequence base, ignoring case; a null profile
  * gives an empty string and so always counts.
  */
 private int countDifferences(Sequence2 sequence, SlotList candidates,
  int y) {
  int hits = 0;
  for (int i = 0, count = candidates.size(); i < count; i++)
   {
    SlotHolder slot = (SlotHolder) candidates.get(i);
    Sequence animal = slot.sequence;
    NucleotideCounter profile = slot.profile;
    int x = y - animal.getOffset();
    String original = baseAt(sequence, y) + "";
    String current = profile == null ? "" : profile.getCalledBase() + "";
    if (!original.toUpperCase().equals(current.toUpperCase()))
     hits++;
   }
  return hits;
 }

 /**
  * Consensus read from the model when the summary has one, otherwise from the sequence.
  */
 private char baseAt(Sequence2 sequence, int y) {
  if (useCachedSeq)
   return cachedSeq.getBaseAt(y);
  return sequence.getBaseAt(y);
 }

 /**
  * First tests the flagged base index with the full thresholds and rejects a strong single;
  * failing that, retries the best other index if its slot is in use, then falls back to the looser
  * ratio checks.
  */
 private boolean acceptCandidate(SlotList candidates,
  NucleotideCounter profile) {
  int blankBase = profile.getFlagMask();
  int maxPos = profile.indexOfMaxExcept(blankBase);
  if (passesThreshold(blankBase, candidates, profile)
   && !isStrongSingle(profile))
   return true;
  if (verbose)
   System.err.println(new StringBuilder().append(TEXTS[15])
    .append(blankBase).append(TEXTS[29]).append(maxPos)
    .append(" ").append(profile.getBase())
    .append(TEXTS[16])
    .append(profile.getWeightByIndex(0)).append(TEXTS[46])
    .append(profile.getWeightByIndex(1)).append(TEXTS[46])
    .append(profile.getWeightByIndex(2)).append(TEXTS[46])
    .append(profile.getWeightByIndex(3)).append(TEXTS[46])
    .append(profile.getCountByIndex(3)).append(TEXTS[46])
    .toString());
  // Retry the threshold with the next best base
  if (candidates.isSlotUsed(maxPos))
   {
    if (verbose)
     System.err.println(TEXTS[1]);
    if (passesThreshold(maxPos, candidates, profile))
     {
      if (verbose)
       System.err.println(TEXTS[47]);
      return true;
     }
    if (verbose)
     System.err.println(TEXTS[39]);
   }
  // Stats are recomputed for the flagged index because the retry above may have left values for
  // maxPos in the shared fields.
  computeStats(blankBase, candidates, profile);
  return checkScores(spanWidth, aspectRatio, tilt, score, candidates,
   profile);
 }

 /**
  * Derives the shared stats for one base index; a zero spanHeight makes aspectRatio infinite or
  * NaN rather than throwing.
  */
 private void computeStats(int blankBase, SlotList candidates,
  NucleotideCounter profile) {
  spanWidth = profile.getMaxWeightExcept(blankBase);
  spanHeight = profile.getWeightByIndex(blankBase);
  aspectRatio = spanWidth / spanHeight;
  tilt = 1f - profile.getWeightedCount(blankBase);
  // Tilt above 0.55 folds back: 0.7 becomes 0.4 and anything above 1.1 becomes 0.
  if (tilt > 0.55f)
   tilt = Math.max(0, 1.1f - tilt);
  float coverage = Math.min(spanHeight, spanWidth);
  // Example: tilt 0.4, spanHeight 0.6, spanWidth 0.9 gives 200 * (0.2668 + 0.1998) = 93.
  score = (int) (200 * (tilt * 0.667f + coverage * 0.333f));
  if (verbose)
   System.err.println(new StringBuilder().append(TEXTS[46]).append(tilt)
    .append(TEXTS[46]).append(spanWidth).append(TEXTS[46])
    .append(score).toString());
 }

 private boolean passesThreshold(int blankBase, SlotList candidates,
  NucleotideCounter profile) {
  computeStats(blankBase, candidates, profile);
  // All four limits must hold; with the primary stringency the example above passes, since 93 >
  // 75, both spans reach 0.25 and tilt 0.4 reaches 0.3.
  if (score <= minTotalScore || spanHeight < minFraction
   || spanWidth < minFraction || tilt < minRelativeScore)
   {
    if (verbose)
     System.err.println(TEXTS[45]);
    return false;
   }
  lastMessage = new StringBuilder().append(TEXTS[44]).append(tilt)
   .append(TEXTS[28]).append(spanWidth).append(TEXTS[38])
   .append(score).toString();
  if (verbose)
   System.err.println(TEXTS[11]);
  return true;
 }

 /**
  * Accepts when spanWidth reaches minPrimaryScore, otherwise when aspectRatio reaches
  * minSecondaryScore; with refinement on, a candidate for which passesNeighborhood returns true is
  * rejected.
  */
 private boolean checkScores(float spanWidth, float aspectRatio,
  float tilt, int score, SlotList targets, NucleotideCounter profile) {
  boolean success = false;
  targets.reset();
  if (spanWidth >= minPrimaryScore)
   {
    lastMessage = TEXTS[40] + spanWidth;
    success = true;
   }
  else if (aspectRatio >= minSecondaryScore)
   {
    lastMessage = TEXTS[0] + aspectRatio;
    success = true;
   }
  else
   {
    if (verbose)
     System.err.println(TEXTS[45]);
    lastMessage = new StringBuilder().append(TEXTS[26]).append(tilt)
     .append(TEXTS[28]).append(spanWidth).append(TEXTS[38])
     .append(score).toString();
    success = false;
   }
  if (!success)
   return false;
  return !(useRefinement && passesNeighborhood(targets, profile));
 }

 /**
  * Returns true for a strong single, or when at least 10 percent of comparable neighbours fall
  * short of 90 percent of the score limits.
  */
 private boolean passesNeighborhood(SlotList candidates,
  NucleotideCounter profile) {
  // Minimum percentage of weak neighbours
  int threshold = 10;
  // Maximum weight difference of the flagged base for a neighbour
  float delta = 0.2f;
  // Fraction of the score limits a neighbour must reach
  float tolerance = 0.9f;
  if (isStrongSingle(profile))
   {
    lastMessage = TEXTS[5] + lastMessage;
    return true;
   }
  int allCount = 0;
  int goodHits = 0;
  int ambigHits = 0;
  int blankBase = profile.getFlagMask();
  float lastScore1 = 0, lastScore2 = 0, lastScore3 = 0;
  for (int i = 0, count = candidates.size(); i < count; i++)
   {
    SlotHolder holder = (SlotHolder) candidates.get(i);
    NucleotideCounter countList = holder.profile;
    if (countList == null || countList == profile)
     continue;
    float bestHeight = countList.getWeightByIndex(blankBase);
    float worstHeight = profile.getWeightByIndex(blankBase);
    // Only neighbours whose weight at the flagged index is within 0.2 of this profile's are
    // compared.
    if (Math.abs(bestHeight - worstHeight) > delta)
     continue;
    allCount++;
    lastScore1 = countList.getMaxWeightExcept(blankBase);
    lastScore2 = countList.getWeightByIndex(blankBase);
    lastScore3 = lastScore1 / lastScore2;
    if (lastScore1 >= minPrimaryScore * tolerance
     || lastScore3 >= minSecondaryScore
     * tolerance)
     {
      goodHits++;
     }
    else
     {
      ambigHits++;
     }
   }
  // With no comparable neighbour the result is false, so refinement then keeps the candidate.
  if (allCount < 1)
   {
    if (verbose)
     System.err.println(TEXTS[3]);
    return false;
   }
  // Integer percent: 1 weak neighbour among 7 gives 14, which reaches the threshold of 10.
  int percent = 100 * ambigHits / allCount;
  if (percent >= threshold)
   {
    if (verbose)
     {
      lastMessage = new StringBuilder().append(TEXTS[7])
       .append(percent).append(TEXTS[14]).append(blankBase)
       .append(TEXTS[37]).append(allCount)
       .append(TEXTS[25]).append(goodHits)
       .append(TEXTS[27]).append(ambigHits)
       .append(TEXTS[8]).append(lastScore1)
       .append(TEXTS[50]).append(lastScore2)
       .append(TEXTS[36]).append(lastScore3)
       .append("\n").append(lastMessage).toString();
      System.err.println(lastMessage);
     }
    return true;
   }
  else
   {
    if (verbose)
     System.err.println(new StringBuilder().append(TEXTS[31])
      .append(percent).append(TEXTS[14])
      .append(blankBase).append(TEXTS[37])
      .append(allCount).append(TEXTS[25])
      .append(goodHits).append(TEXTS[27])
      .append(ambigHits).append(TEXTS[8])
      .append(lastScore1).append(TEXTS[50])
      .append(lastScore2).append(TEXTS[36])
      .append(lastScore3).append("\n")
      .append(lastMessage).toString());
    return false;
   }
 }

 /**
  * True when the strongest remaining base among indices 0 to 2, excluding the flagged and best
  * ones, reaches 40 percent of the top weight; e.g. top 0.9 gives limit 0.36.
  */
 private boolean isStrongSingle(NucleotideCounter profile) {
  float tolerance = 0.4f;
  int blankBase = profile.getFlagMask();
  int maxPos = profile.getBestIndex();
  float topScore = profile.getMaxWeightExcept(blankBase);
  float lastScore = 0;
  // Highest weight among the remaining bases
  for (int i = 0; i < 3; i++)
   if (i != blankBase && i != maxPos)
    lastScore = Math.max(lastScore, profile.getWeightByIndex(i));
  float limit = topScore * tolerance;
  if (!(lastScore >= limit))
   {
    if (verbose)
     System.err.println(new StringBuilder().append(TEXTS[42])
      .append(topScore).append(TEXTS[46]).append(lastScore)
      .toString());
    return false;
   }
  else
   {
    if (verbose)
     System.err.println(new StringBuilder().append(TEXTS[10])
      .append(topScore).append(TEXTS[46]).append(lastScore)
      .toString());
    return true;
   }
 }

 /**
  * Method that adds a feature at given position of a sequence
  *
  * @param target
  *         reference to sequence being processed
  * @param first
  *         first coordinate of the range
  * @param last
  *         last coordinate of the range
  * @param text
  *         text description of operator to add
  */
 private SequenceFeature createOp(Sequence target, int first, int last,
  String text) {
  // The feature label depends on whether the target is a Sequence2.
  String name;
  if (target instanceof Sequence2)
   name = TEXTS[33];
  else
   name = TEXTS[23];
  FeatureList features = target.getFeatures();
  FeatureList overlaps = filterOps(features, first, last);
  SequenceFeature feature;
  // An existing removable marker at this range is returned as is, so repeated passes over a column
  // do not stack features.
  if (overlaps.count() > 0)
   return overlaps.featureAt(0);
  feature = OpbFactory.newOpb(text, target);
  feature.setLabel(name);
  feature.setText(text);
  feature.setSource(AlignIRApp.getSettings().getCurrentUser());
  feature.setStart(first);
  feature.setEnd(last);
  // Verbose mode records why the position was flagged
  if (verbose)
   {
    feature.setNote(lastMessage);
   }
  else
   feature.setNote(currentLabel);
  // Cleared here so a stale label never reaches the next feature.
  currentLabel = "";
  // An adjacent compatible feature is extended instead of adding a new one; only new features
  // count in insertedCount.
  if (canMerge(feature, features))
   {
    mergeOp(feature, features);
   }
  else
   {
    features.addFeature(feature);
    insertedCount++;
   }
  touchedSequences.add(target);
  return feature;
 }

 /**
  * Method that returns the marker features that exist between two
  * coordinates
  *
  * @param features
  *         features of the sequence
  * @param first
  *         left coordinate of range being searched
  * @param last
  *         right coordinate of range being searched
  * @return List of marker features that overlap with the given coordinates
  */
 private FeatureList filterOps(FeatureList features, int first, int last) {
  // Keeps overlapping features that the list allows removing and that come from the source or
  // carry a marker in their note.
  FeatureList overlaps = features.overlapping(first, last);
  FeatureList originalSet = new FeatureList();
  if (overlaps != null)
   for (int j = 0, count = overlaps.count(); j < count; j++)
    {
     SequenceFeature candidate = overlaps.featureAt(j);
     if (!overlaps.isRemovable(candidate))
      continue;
     if (candidate.isFromSource() || candidate.hasMarkerInNote())
      originalSet.addFeature(candidate);
    }
  return originalSet;
 }

 /**
  * Method that returns true if a prospective feature can be merged with
  * the current last feature
  *
  * @param perspective
  *         feature being proposed
  * @param features
  *         features stored at the current position
  * @return true if the feature can be merged
  */
 private boolean canMerge(SequenceFeature perspective,
  FeatureList features) {
  SequenceFeature current = null;
  try
   {
    current = features.last();
    if (current == null)
     return false;
    // Only adjacent features can be merged
    if (current.getEnd() != perspective.getStart() - 1)
     return false;
    String operator = perspective.getType();
    // Only two TEXTS[12] features whose texts are compatible versions can merge; every other type
    // returns false.
    if (operator.equals(TEXTS[12])
     && current.getType().equals(TEXTS[12]))
     {
      PackageVersion technology = new PackageVersion(
       perspective.getText());
      PackageVersion predecessor = new PackageVersion(
       current.getText());
      return technology.isCompatibleWith(predecessor);
     }
    if (operator.equals(TEXTS[18]))
     {
      return false;
     }
    return false;
   }
  catch (Exception e)
   {
    // Any parse or lookup failure is reported and treated as not mergeable.
    AlignIRApp.reportException(e,
     new StringBuilder().append(TEXTS[30])
      .append(perspective.getDescription()).append("\n")
      .append(current == null ? TEXTS[49] : current.getDescription())
      .toString(), null);
    return false;
   }
 }

 /**
  * Method that merges this feature with the current last feature. Only
  * proceeds if the canMerge method returns true.
  *
  * @param perspective
  *         new feature to be merged
  * @param features
  *         features stored so far, the last one of which will be merged
  */
 private void mergeOp(SequenceFeature perspective, FeatureList features) {
  // Falls back to adding the feature when the list is empty, so nothing is lost.
  SequenceFeature current = features.last();
  if (current == null)
   {
    AlignIRApp.logWarning(TEXTS[34]);
    features.addFeature(perspective);
    return;
   }
  String opName = perspective.getType();
  if (opName.equals(TEXTS[12]))
   {
    PackageVersion technology = new PackageVersion(perspective.getText());
    PackageVersion predecessor = new PackageVersion(current.getText());
    // The new text is merged into the previous feature's, stored as its note, and its end is moved
    // to cover the new position.
    predecessor.merge(technology);
    current.setNote(predecessor.format());
    current.setEnd(perspective.getEnd());
    return;
   }
  if (opName.equals(TEXTS[18]))
   {
    // Extend the previous feature instead of adding a new one
    current.setEnd(perspective.getEnd());
    return;
   }
  AlignIRApp.logWarning(TEXTS[24] + opName);
  features.addFeature(perspective);
 }

 /**
  * Method that normalizes the weight of each nucleotide to the largest
  * weight found among the candidates
  *
  * @param y
  *         current column coordinate in the alignment
  */
 private void normalizeWeights(int y, SlotList candidates) {
  // For each of the four base indices, finds the largest weight among non-null profiles, floored
  // at 0.1, and rescales all of them by its inverse.
  float weight;
  float[] capacity = new float[4];
  float max = 0.1f;
  int count = candidates.size();
  for (int i = 0; i < 4; i++)
   {
    capacity[i] = max;
    for (int j = 0; j < count; j++)
     {
      NucleotideCounter counter = ((SlotHolder) candidates.get(j)).profile;
      if (counter == null)
       continue;
      weight = counter.getWeightByIndex(i);
      if (weight > capacity[i])
       capacity[i] = weight;
     }
    // Example: weights 2 and 4 give scale 0.25, so 0.5 and 1.0; weights 0.05 and 0.08 stay under
    // the 0.1 floor, giving 0.5 and 0.8.
    float scale = 1f / capacity[i];
    for (int j = 0; j < count; j++)
     {
      NucleotideCounter counter = ((SlotHolder) candidates.get(j)).profile;
      if (counter == null)
       continue;
      // Normalize to 1
      counter.computeWeighted(i, scale);
     }
   }
 }

 /**
  * Method returns the candidate sequences at a given alignment column, along
  * with their profiles.
  *
  * @param y
  *         current column coordinate in the alignment
  * @param items
  *         items of the alignment at the desired column coordinate
  * @param primaryRuns
  *         Hashtable storing profiles for each sequence
  * @param secondaryMatch
  *         which group of sequences to collect
  * @return List of candidate slots
  */
 private SlotList collectCandidates(int y, ItemList items,
  Hashtable primaryRuns, boolean secondaryMatch) {
  // Keeps rows of the requested group that are trace based, have a window and pass isCandidate; a
  // blank position still gets a slot, with a null profile.
  int size = items.getRowCount();
  SlotList pairs = new SlotList(this, size);
  for (int i = 0; i < size; i++)
   {
    Sequence prospectiveSeq = items.getSequence(i);
    int x = y - prospectiveSeq.getOffset();
    ScoreResult window = (ScoreResult)windowLookup
     .get(prospectiveSeq);
    if (prospectiveSeq.isSecondary() != secondaryMatch
     || !isCandidate(prospectiveSeq, x) || !prospectiveSeq.isTraceBased()
     || window == null)
     continue;
    NucleotideCounter profile = null;
    if (!prospectiveSeq.isBlankAt(x))
     {
      ProfileBuilder builder = (ProfileBuilder) primaryRuns
       .get(prospectiveSeq);
      profile = builder.getColumn(x);
     }
    pairs.add(new SlotHolder(this, prospectiveSeq, profile));
   }
  return pairs;
 }

 /**
  * Method that returns true if a given position of a sequence is a
  * candidate: inside the clear range, not covered by excluded features and
  * inside the sequence's window
  *
  * @param prospectiveSeq
  *         Sequence corresponding to the current row
  * @param x
  *         unaligned coordinate corresponding to the current column
  * @return true if candidate-column criteria are met
  */
 private boolean isCandidate(Sequence prospectiveSeq, int x) {
  ScoreResult window = (ScoreResult)windowLookup
   .get(prospectiveSeq);
  FeatureList features = prospectiveSeq.getFeatures();
  SequenceFeature firstMarker = null, secondMarker = null;
  if (features != null)
   {
    firstMarker = features.findByTypeAt(TEXTS[17], x);
    secondMarker = features.findByTypeAt(TEXTS[48], x);
   }
  // The clear range is inclusive at both ends, and x must also avoid both excluded feature types.
  return x >= prospectiveSeq.getClearStart()
   && x <= prospectiveSeq.getClearEnd() && firstMarker == null
   && secondMarker == null && (window == null || window.contains(x));
 }

 /**
  * Method that gets the number of features added by this processing
  * element
  */
 public int getInsertedCount() {
  return insertedCount;
 }

 /**
  * Only rows with peaks and peak data get a profile builder.
  */
 private boolean hasScore(Sequence animal) {
  return animal.getPeakCount() > 0 && animal.hasPeakData();

 }

 /**
  * Builds one profile builder per scored row, keyed by the row, and polls for cancel after each
  * row.
  */
 private Hashtable buildCandidateMap(Sequence[] others) {
  Hashtable primaryRuns = new Hashtable(2 * others.length);
  for (int i = 0; i < others.length && !cancelled; i++)
   {
    Sequence oneSeq = others[i];
    if (hasScore(oneSeq))
     primaryRuns.put(oneSeq, new ProfileBuilder(oneSeq));
    statusReporter.showDefaultIndicator();
    cancelled = statusReporter.isProcessCanceled();
   }
  return primaryRuns;
 }

 /**
  * Turns text into a char array for decoding; a single-character array has its first char XOR-ed
  * once more before decoding.
  */
 private static char[] toChars(String text) {
  char[] chars = text.toCharArray();
  if (chars.length < 2) {
   chars[0] ^= 38;
  }
  return chars;
 }

 /**
  * XORs each char with the key combined with a mask that repeats every seven positions, and
  * interns the result.
  */
 private static String decodeString(int key, char[] chars) {
  for (int i = 0; i < chars.length; i++) {
   int mask;
   switch (i % 7) {
    case 0:
     mask = 100;
     break;
    case 1:
     mask = 17;
     break;
    case 2:
     mask = 21;
     break;
    case 3:
     mask = 124;
     break;
    case 4:
     mask = 65;
     break;
    case 5:
     mask = 6;
     break;
    default:
     mask = 38;
     break;
   }
   chars[i] ^= key ^ mask;
  }
  return new String(chars).intern();
 }

 /**
  * Label, feature-type and message strings, indexed by number and built once in the static block.
  */
 private static final String[] TEXTS;

 static {
  // Each piece's length is read from the char that follows the previous piece, starting with a
  // length of 31 and key 125.
  String[] texts = new String[55];
  int index = 0;
  String src = "";
  int len = src.length();
  char chunk = 31;
  int pos = -1;
  // The loop runs only when the source has chars.
  if (len > 0) outer:
  while (true) {
   int key = 125;
   pos++;
   String part = src.substring(pos, pos + chunk);
   int stage = -1;
   while (true) {
    String decoded = decodeString(key, toChars(part));
    if (stage == 0) {
     texts[index++] = decoded;
     if ((pos += chunk) < len) {
      chunk = src.charAt(pos);
     } else {
      break outer;
     }
    } else {
     texts[index++] = decoded;
     if ((pos += chunk) < len) {
      chunk = src.charAt(pos);
      continue outer;
     }
     // When the first source runs out, decoding moves to the second source with length 18 and key
     // 22.
     src = "";
     len = src.length();
     chunk = 18;
     pos = -1;
    }
    key = 22;
    pos++;
    part = src.substring(pos, pos + chunk);
    stage = 0;
   }
  }
  TEXTS = texts;
 }
}
