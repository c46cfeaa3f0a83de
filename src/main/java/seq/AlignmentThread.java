/*
 * Runs one sequence-alignment job on a low-priority daemon thread. It loads sequences through an
 * AlignmentLoader, then takes one of two paths. The linear path builds index buckets, generates
 * scanner-based candidates, sorts them and aligns them pairwise. The other path feeds k-mer words
 * into a Tracker/SearchPanel, scores the planned pairs and merges them greedily through the record
 * index. Results are then written in row order to the ResultListener. Progress moves through four
 * ScanSettings pages in order via advancePage, and nearly every loop polls shouldContinue so
 * release or low memory stops the work; release also runs from run's finally block.
 */
package seq;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JFrame;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;
import seq.utilities.Callback;
import seq.utilities.NucleotideUtils;
import seq.utilities.StatusMessageInterface;

/**
 * Implements LoadContext so the loader and UI can read the task name, kind, title and progress
 * pages. bindListener is expected before start, because writeResults and reportStatus call the
 * stored listener.
 */
public class AlignmentThread extends Thread implements LoadContext{
   private Vector entries;
   private Vector pages;
   private AlignmentLoader loader;
   private ResultListener resultListener;
   /**
    * True only while run executes; waitWhilePaused polls it so release can wait for the worker to
    * end.
    */
   private boolean running = false;
   /**
    * Cleared by release; loops and scoring methods check it to stop early.
    */
   private boolean active;
   /**
    * Set by shouldContinue; once true, shouldContinue stays false for the rest of the run, and run
    * reports a memory error at the end.
    */
   private boolean lowMemory = false;
   private static String altName;
   private static String defaultName;
   private static String altTitle;
   private static String defaultTitle;
   private OptionGroup config;
   /**
    * Page currently receiving progress; null before the first advancePage and after release.
    */
   private ScanSettings currentPage = null;
   /**
    * Index of currentPage in pages; run sets it to -1 so the first advancePage selects page 0
    * without completing a previous page.
    */
   private int pageIndex;
   /**
    * Last value sent to a page; shared by all pages, so advancePage resets it to 0 after a page
    * reaches 100.
    */
   private int  progress;
   private int kind;
   private String name;
   private String title;
   /**
    * Copied from loader.getKeepOrder; isLinearMode depends only on kind, not on this field.
    */
   private boolean linearMode;
   /**
    * sequenceText, offset and wordLength are shared state between runWindow and
    * computeForwardCode/computeReverseCode; runWindow sets all three before each code is computed.
    */
   private String sequenceText;
   int sequenceCount;
   private int offset;
   private int wordLength;
   SequenceData[] sequences;
   RecordIndex recordIndex;
   /**
    * Denominator for the pair-consumption part of reportProgress: queue size in runCandidates,
    * pair count in buildSummary.
    */
   private int initialTotal;
   private Tracker tracker;
   private SearchPanel searchPanel;
   /**
    * Static, so it is shared by every instance; it holds the highest percent reported so far, and
    * reportProgress never reports at or below it.
    */
   private static int lastPercent;
   private StatusMessageInterface statusMessage;
   /**
    * remaining counts pairs not yet consumed, pending counts groups not yet merged, accepted
    * counts successful merges, skipped counts pairs already in one track, and matchCount counts
    * failed attempts.
    */
   private int remaining;
   private int pending;
   private int accepted;
   private int skipped;
   private int matchCount;
   /**
    * Limit on failed attempts read from preferences (default 25); once it is passed, the record
    * index is deactivated and reportRemaining reports the excess.
    */
   private int maxMatches;
   /**
    * True until a merge phase begins; confirmAbort asks the user only while it is false.
    */
   private boolean canClose;
   /**
    * Read and written only through the synchronized isPaused/setPaused; reportProgress spins while
    * it is true.
    */
   private boolean paused;
   private boolean userCancelled;
   static int instances;
   private static NumberFormat decimalFormat;
   /**
    * attempts counts strand-fallback checks in scoreSlot and rejects counts those judged weak.
    */
   private int attempts;
   private int rejects;
   private int revision;

   /**
    * Sets up the thread as a daemon at minimum priority so it never keeps the JVM alive or starves
    * the UI. It picks the option source by kind: kinds 2, 4 and 5 use ConfigItems, and the linear
    * kinds 1 and 6 use OptionsScreen.
    */
   public AlignmentThread (int kind) {
      super(strings[60]);
      pageIndex = 0;
      progress = 0;
      canClose = true;
      paused = false;
      userCancelled = false;
      revision = 0;
      setDaemon(true);
      this.kind = kind;
      // Must follow the assignment of this.kind, because assignNames reads the field through
      // isLinearMode rather than its parameter.
      assignNames(kind);
      maxMatches = (int) (AlignIRApp.getPreferences().getLong(strings[37],25L));
      statusMessage = AlignIRApp.getStatusMessageInterface();
      setPriority(Thread.MIN_PRIORITY);
      if (kind == 2 || kind == 4 || kind == 5) {
         config = (ConfigItems) ConfigItems.current();
      } else {
         if (isLinearMode()) {
            config = (OptionsScreen) OptionsScreen.current();
         }
      }
      // wordLength starts as the configured end value; runWindow may temporarily replace it with
      // an adjusted size.
      entries = config.getItems();
      wordLength = config.getEnd();
      pages = new Vector();
      
   // Add scan pages
   ScanSettings page1 = new ScanSettings(strings[38], strings[33], false, false, 0);
   // Each page's limit is set to the vector size before it is added, so the four pages receive
   // limits 0, 1, 2 and 3 in order. The first and last pages start disabled.
   page1.setLimit(pages.size());
   page1.setEnabled(false);
   pages.addElement(page1);
   
   ScanSettings page2 = new ScanSettings(strings[42], strings[55], false, false, 0);
   page2.setLimit(pages.size());
   pages.addElement(page2);
   
   ScanSettings page3 = new ScanSettings(strings[32], strings[52], false, false, 0);
   page3.setLimit(pages.size());
   pages.addElement(page3);
   
   ScanSettings page4 = new ScanSettings(strings[49], strings[47], false, false, 0);
   page4.setLimit(pages.size());
   page4.setEnabled(false);
   pages.addElement(page4);
   
   active = true;
   sequenceCount = 0;
   recordIndex = null;
   }
   

   // LoadContext Implementation
   @Override
   public String getTaskName() {
      return name;
   }
   
   @Override
   public int getKind() {
      return kind;
   }
   
   @Override
   public String getTitle() {
      return title;
   }
   
   @Override
   public int getPageCount() {
      return pages.size();
   }
   
   @Override
   public ProgressItem getPage(int index) {
      // Vector.elementAt throws ArrayIndexOutOfBoundsException for an index outside 0..size-1, so
      // an out-of-range request yields null instead of an exception.
      ScanSettings page;
      try{
         page = (ScanSettings) pages.elementAt(index);
      }catch ( ArrayIndexOutOfBoundsException e ){
         page = null;
      }
      return page;
   }
   
   @Override
   public boolean bindListener(ResultListener listener, Callback callback) {
      // Stores the listener and attaches the callback as an observer of every page so page changes
      // reach it; always returns true.
      resultListener = listener;
      if (callback != null) {
         Enumeration enumeration = pages.elements();
         while (enumeration.hasMoreElements()){
          ((ScanSettings)enumeration.nextElement()).addObserver(callback);
         }
      }
      return true;
   }

   
   @Override
   public void run() {
      try {   
         // Steps, in order: select page 0, load sequences, configure the record index, run the
         // linear or word-tracking path, then advance to the last page and write results. Each
         // later step runs only while shouldContinue holds.
         running = true;
         lowMemory = false;
         // set the app to reflect it is busy...
         Application.setBusyState(0x01);
         Stopwatch stopwatch = new Stopwatch();
         pageIndex = -1;
         advancePage();
         initLoader();
         prepareIndex();
         if (isLinearMode()) {
            runPasses();
         } else {
            runAlignmentStage();
         }
         if (shouldContinue()) {
            advancePage();
            writeResults();
            stopwatch.start();
            reportStatus(stopwatch.formatElapsed());
         }
         if (lowMemory) {
            // Low memory stops the loops quietly through shouldContinue, so it is turned into an
            // explicit memory error here once the work has unwound.
            reportMemoryError(new OutOfMemoryError(strings[40]));
         }
      } catch ( OutOfMemoryError e ) {
         // Frees a cache segment first so the reporting that follows has memory to work with.
         Application.releaseCacheSegment();
         Application.printLine(strings[53]);
         reportMemoryError(e);
      } catch ( Throwable e ) {
         String heading = new StringBuilder().append(strings[59]).append(title).append(strings[20]).append(Application.getSessionInfo()).toString();
         String errorString = title + strings[57];
         Application.reportError(e, heading, errorString);
         // Marks the page done so its observers stop showing it as in progress after a failure.
         if (currentPage != null) {
            currentPage.markDone();
         }
      } finally {
         running = false;
         // release runs after running is cleared, so its waitWhilePaused returns at once on this
         // thread; the cache is reallocated only after the job's references are dropped and
         // collected.
         release();
         System.gc();
         Application.setBusyState(0);
         Application.allocateCache();
      }
   }

   public static void ignore(String msg) { }

   
   private void reportMemoryError(OutOfMemoryError e) {
      // Disposes the search panel and tracker first, since they are the large structures built
      // during the job.
      releaseResources();
      String lowerCaseTitle = title.toLowerCase();
      String target = strings[71] + lowerCaseTitle + "";
      Application.reportErrorWithContext(e,target);
      currentPage.markDone();
   }
   
   private void reportStatus(String elapsed) {
      String msg = title + strings[0]+ elapsed + strings[29];
     // With no accepted merges, the user is warned through a dialog and the status line, and no
     // counts are given.
     if (accepted == 0) {
       msg  = msg + strings[16];
       showWarning();
       statusMessage.showMessage(msg);
       return;
     }
     msg = msg + accepted + strings[23];
     if (accepted > 1)
       msg = msg + "";
     // Sequences left unmerged that were not output: for example pending 10, output count 4 and
     // aligned 3 give skippedTotal 6 and othersCount 3.
     int skippedTotal = pending - resultListener.getOutputCount();
     int aligned = resultListener.getAlignedCount();
     int othersCount = skippedTotal - aligned;
     String non = aligned == 1? "":"";
     msg = msg + strings[10] + aligned + strings[24] + non ;
     if (othersCount > 0) {
       String others = othersCount == 1? "":"";
       msg = msg + strings[22] + othersCount + strings[44] + others;
     }
     msg = msg + "";
     statusMessage.showMessage(msg);
   }

   private void runPasses() {
     SizedTable index = null;
    // Each stage runs only if the job is still live. The page is advanced before index building
    // and again before candidate alignment, while sorting stays on the same page.
    if (shouldContinue()) {
      advancePage();
      index = buildIndex();
    }
     RowCursor5 candidateQueue = null;
     if (shouldContinue()) {
       candidateQueue = buildCandidates(index);
     }
     if (shouldContinue()) {
       // Orders candidates by RowCursor5's natural ordering so runCandidates consumes them in that
       // order.
       Collections.sort(candidateQueue);
     }
     if (shouldContinue()) {
       advancePage();
       runCandidates(candidateQueue);
     }
   }
   
   private RowCursor5 buildCandidates(SizedTable index) {
      if (!shouldContinue()) {
         return null;
      }
      RowCursor5 candidateQueue = new RowCursor5(this);
      NucleotideScanner scanner;
      // A NullPointerException here is treated as the result of a concurrent release clearing
      // config or index: it is swallowed only when the job has stopped, and rethrown otherwise.
      try{
         int baseLength = config.getLength();
         // Window size comes from the sequence count together with the bucket maximum and average
         // that buildIndex stored in createdTime and accessedTime.
         int window = computeWindowSize(sequenceCount, index.createdTime, index.accessedTime);
       scanner = new NucleotideScanner(window);
       scanner.setWindow(baseLength);
      }catch ( NullPointerException e ){
         if (!shouldContinue())
         return null;
         throw e;
      }
      Enumeration bucketLabels = index.elements();
      // The product of the two entry sizes is used only as the progress denominator for
      // reportStep.
      int totalBases = index.firstEntrySize() * index.totalEntrySize();
      int processed = 0;
      while (shouldContinue() && bucketLabels.hasMoreElements()) {
         CacheEntry2 bucket = ( CacheEntry2)bucketLabels.nextElement();
         Enumeration seqIndexes = bucket.getSequenceIndexes();
         // For each sequence in a bucket, its data is indexed into the scanner once, and then
         // every offset in the bucket is matched against it on both strands.
         while (seqIndexes.hasMoreElements()) {
            int sequenceIndex = ((Integer)seqIndexes.nextElement()).intValue();
            scanner.indexData(sequences[sequenceIndex].getData());
            Enumeration offsets = bucket.getOffsets();
            while (offsets.hasMoreElements()) {
               if (!shouldContinue()) {
                  return null;
               }
               int queryOffset = ((Integer)offsets.nextElement()).intValue();
               RowCursor5 forward = candidatesFor(scanner, sequenceIndex, queryOffset,
                  false);
              if ( forward!= null){
               candidateQueue.addAll(forward);
              }
              if (!active){
                 return null;
              }
              RowCursor5 reverse = candidatesFor(scanner, sequenceIndex, queryOffset,
                  true);
              if ( reverse!= null){
               candidateQueue.addAll(reverse);
              }
               // Counts one step per offset, with both strands done, toward the 0–60 percent range
               // that reportStep maps.
               reportStep(++processed, totalBases);
            } 
         } 
      } 
      return candidateQueue;
   }
   
   /**
    * Scans the sequence picked by bucketOffset, on the reverse-complement strand when reversed is
    * set, against data already indexed in the scanner. It then turns the scanner's hits into
    * PendingAlignment items that carry both indexes and the strand flag.
    */
   private RowCursor5 candidatesFor(NucleotideScanner scanner, int seqIndex, int bucketOffset, boolean reversed) {
      SequenceData seq = sequences[bucketOffset];
      byte[] data = reversed ? NucleotideUtils.reverseComplement(seq.getText()).getBytes() :
       seq.getData();
      // At a ratio of 98 or more the scanner chooses its own step; below that, it scans with step
      // 1.
      if (config.getRatio() >= 98.0F) {
         scanner.chooseStep(data);   
      } else {
      scanner.scan(data, 1);
      }
      CandidateGenerator generator = new CandidateGenerator(scanner);
      float weight = computeWeight();
      int len = seq.getLength();
      generator.setWeight(weight,
       chooseWindow(scanner.getDataLength(), len));
     if (!active){
      return null;
     }
      // The threshold uses the configured length and the ratio-based level from computeLevel, so a
      // lower ratio allows a higher level.
      generator.setThreshold(config.getLength(), computeLevel());
      RowCursor5 pendingQueue = new RowCursor5(this);
      Iterator candidateIter = generator.getCandidates().iterator();
      while (active && candidateIter.hasNext()) {
         Candidate cand = ( Candidate)candidateIter.next();
         pendingQueue.add(new PendingAlignment(this, seqIndex, bucketOffset, scanner,
             cand, reversed));
      } 
      return pendingQueue;
   }
   
   /**
    * Scores a planned pair by indexing the first track's data in a fresh scanner and stepping the
    * second track's data through it. A count of Integer.MAX_VALUE is treated by buildSeedPlan as
    * no match.
    */
   private MetricsHolder pairScore(int i, int j) {
      NucleotideScanner scanner = new NucleotideScanner();
      Track node1 = recordIndex.getTrack(i);
      Track node2 = recordIndex.getTrack(j);
      SequenceData sequence1 = node1.getItem();
      SequenceData sequence2 = node2.getItem();
      byte[] sequence1Data = sequence1.getData();
      byte[] sequence2Data = sequence2.getData();
      scanner.indexData(sequence1Data);
      MetricsHolder metrics = new MetricsHolder(this, null);
      metrics.count = scanner.chooseStep(sequence2Data);
      metrics.ratio = scanner.bestScore();
      return metrics;
   }
   
   /**
    * Returns 1 unless the configured end is below 8, the start is at least 15, both sequences have
    * at least 50 bases and together at least 50000. Example: end 7, start 20, lengths 30000 and
    * 30000 give 2; end 6 with the same inputs gives 3.
    */
   private int chooseWindow(int baseLength, int extLength) {
      int windowSize = config.getEnd();
      int minLength = Math.min(baseLength, extLength);
      int combinedLength = baseLength + extLength;
    if (windowSize >= 8 || config.getStart() < 15 || minLength < 50 ||
       combinedLength < 50000)
     return 1;
    return windowSize == 7 ? 2 : 3;
   }
   
   /**
    * Maps the configured ratio to a scanner weight: 98 or more gives 2.0, 90 or more 1.5, 80 or
    * more 1.0, and anything lower 0. An inactive job returns 0 early.
    */
   private float computeWeight() {
      if (!active){
       return 0.0F;
      }
      float ratio = config.getRatio();
      if (ratio >= 98.0F)
         return 2.0F;
      if (ratio >= 90.0F)
         return 1.5F;
      if (ratio >= 80.0F)
         return 1.0F;
      return 0.0F;
   }
   
   /**
    * Minimum pair ratio that buildSeedPlan requires before merging: 15 at a ratio of 98 or more,
    * 10 from 80 up to 98, and 0 below 80, which lets every pair through.
    */
   private float computeThreshold() {
      float ratio = config.getRatio();
      if (ratio >= 98.0F)
         return 15.0F;
      if (ratio >= 80.0F) {
         return 10.0F;
      }
      return 0.0F;
   }
   
   /**
    * Level passed to the candidate generator, rising as the ratio falls: 95 gives 3, 85 gives 4,
    * and 70 gives 6.
    */
   public int computeLevel() {
      float ratio = config.getRatio();
      if (ratio >= 98.0F)
         return 2;
      if (ratio >= 90.0F)
         return 3;
      if (ratio >= 80.0F) {
         return 4;
      }
      return 6;
   }
   
   /**
    * Kind 6 groups sequence indexes by loader-supplied name into one entry per name. Every other
    * kind puts all used indexes, with all other elements as offsets, into a single entry. In both
    * cases the bucket maximum and average are stored for computeWindowSize.
    */
   private SizedTable buildIndex() {
      IndexBuckets buckets = buildBuckets();
      if (kind == 6) {
         SizedTable reloadIndex = groupByKey(buckets.usedElements());
         fillIndex(reloadIndex, buckets);
         reloadIndex.createdTime = IndexBuckets.getMaxValue(buckets);
         reloadIndex.accessedTime = buckets.average();
         return reloadIndex;
      }
      CacheEntry2 entry = new CacheEntry2(this, null);
      Enumeration prefixStream = buckets.usedElements();
      while (prefixStream.hasMoreElements()) {
         entry.addSequence((Integer)prefixStream.nextElement());
     }
      Enumeration suffixStream = buckets.otherElements();
      while (suffixStream.hasMoreElements()) {
         entry.addOffset((Integer)suffixStream.nextElement());
     }
      SizedTable index = new SizedTable(this);
      index.put(strings[36], entry);
      index.createdTime = IndexBuckets.getMaxValue(buckets);
      index.accessedTime = buckets.average();
      return index;
   }
   
   /**
    * Each group vector from the loader must hold exactly one record name per index entry, or the
    * job fails with a printed message. Names are paired with entries by position, so the k-th
    * name's index becomes an offset of the k-th key in the table's key enumeration order.
    */
   private void fillIndex(SizedTable reloadIndex, IndexBuckets buckets) {
      int baseSize = reloadIndex.size();
      IndexBuckets.getUsedVector(buckets).size();
      Hashtable linking = loader.getGroups();
      Enumeration linkingKeys = linking.keys();
      while (linkingKeys.hasMoreElements()) {
         int offset = 0;
         String key = ( String)linkingKeys.nextElement();
         Vector vTemp = ( Vector)linking.get(key);
         if (vTemp.size() != baseSize) {
            String s = (new StringBuilder()).append(strings[43]).append(key).append(strings[21]).
             append(vTemp.size()).append(strings[26]).append(baseSize).append(strings[35]).
             toString();
            Application.printLine(s);
            throw new RuntimeException(s);
         }
         Enumeration indexKeys = reloadIndex.keys();
         while (indexKeys.hasMoreElements()) {
          CacheEntry2 cache = (CacheEntry2)reloadIndex.get((String) indexKeys.nextElement());
          String recordName = (String)vTemp.elementAt(offset++);
          cache.addOffset(buckets.findIndexByName(recordName));
        }
      }
   }
   
   /**
    * Sequences whose key has no name in the loader's map are left out. Every distinct name gets
    * one CacheEntry2, created on first use, that collects its sequence indexes.
    */
   private SizedTable groupByKey(Enumeration pairKeys) {
      Hashtable records = loader.getNamedValues();
      SizedTable reloadIndex = new SizedTable(this);
      while (pairKeys.hasMoreElements()) {
         Integer tempInt = (Integer)pairKeys.nextElement();
         int i = tempInt.intValue();
         String name = ( String)records.get(sequences[i].getKey());
         if (name == null){
          continue;
         }
         CacheEntry2 cache = (CacheEntry2)reloadIndex.get(name);
         if (cache == null) {
            cache = new CacheEntry2(this, null);
            reloadIndex.put(name, cache);
        }
         cache.addSequence(tempInt);
     }
      return reloadIndex;
   }
   
   /**
    * Adds every loaded sequence index from 0 to sequenceCount-1 to a fresh bucket set.
    */
   private IndexBuckets buildBuckets() {
      IndexBuckets buckets = new IndexBuckets(this);
      for (int i = 0; i < sequenceCount; i++) {
       IndexBuckets.addIndexOf(buckets, i);
     }
      return buckets;
   }
   
   /**
    * Word tracking and pair scoring share one page. The search panel and tracker are sized by the
    * sequence count, and the tracker reference is dropped before merging starts. Kind 5 processes
    * sequences by named group and other kinds by passes over all sequences.
    */
   private void runAlignmentStage() {
      if (shouldContinue()) {
         advancePage();
         searchPanel = new SearchPanel(sequenceCount);
         tracker = new Tracker(searchPanel);
         if (kind == 5) {
            runGroups();
         } else {
            runPerSequence();
         }
      } 
      if (shouldContinue()) {
         buildSummary();
      }
      tracker = null;
      if (shouldContinue()) {
         advancePage();
         buildSeedPlan();
      } 
   }
   
   private void showWarning() {
      String heading = title + strings[72];
      String msg = strings[7] + title + strings[50] + title + strings[9];
     JFrame frame = AlignIRApp.getMainFrame();
     // Without a main frame, for example when headless, the warning goes to standard error instead
     // of a dialog.
     if (frame == null){
         System.err.println(msg);
         return;
     }
      new WarningDlg(frame, heading, msg, 1, false);
   }
   
   /**
    * When anything was accepted, it sorts the tracks with RowComparator and writes each non-null
    * track with its 1-based position and the number of rows already written. endBatch always runs,
    * but complete only runs when every write succeeds. Example: 200 rows in total, after a 50-row
    * track progress is 25.
    */
   private void writeResults() {
      setProgress(1);
      if (accepted > 0) {
         Track[] nodes = recordIndex.getTracks();
         Arrays.sort(nodes, new RowComparator(this, null));
         int rows = totalRows(nodes);
         int pos = 0;
        resultListener.beginBatch();
         int done = 0;
        try {
       for (int k = 0; k < nodes.length; k++) {
        if (nodes[k] == null) {
         continue;
        }
        pos++;
        int told = nodes[k].getRowCount();
        loader.writeBatch(pos, nodes[k], done, rows);
        done += told;
        setProgress(100 * done / rows);
       }
     } finally {
          resultListener.endBatch();
     }
        resultListener.complete();
        setProgress(100);
      } else {
       resultListener.cancel();
     }
      // Runs on both branches, so the loader is released and the page closed even when nothing was
      // accepted.
      loader.release();
      currentPage.markDone();
   }
   
   private void assignNames(int kind) {
    if (isLinearMode()) {
     name = defaultName;
     title = defaultTitle;
    } else {
     name = altName;
     title = altTitle;
    }
   }
   
   /**
    * Sums row counts over non-null tracks; this is the denominator for writeResults' progress.
    */
   private int totalRows(Track[] nodes) {
      int count = 0;
      for (int k = 0; k < nodes.length; k++) {
         if (nodes[k] != null) {
            count += nodes[k].getRowCount();
         }
      } 
      return count;
   }
   
   /**
    * Finishes the current page at 100, except on the first call when pageIndex is -1, then selects
    * the next page and starts it at 0. On the first page the initial setProgress(0) changes
    * nothing because progress is already 0.
    */
   private void advancePage() {
    if (currentPage != null && pageIndex >= 0)
     setProgress(100);
    pageIndex++;
    currentPage = (ScanSettings) pages.elementAt(pageIndex);
    if (currentPage == null) {
     System.err.println(strings[5]);
   return;
    }
    currentPage.setRecursive(true);
    setProgress(0);
   }
   
   @Override
   public void setProgress(int newValue) {
    // Repeated values are ignored, and with no page nothing is stored. At 100 or more the page
    // gets its completion text and is hidden; below 100 it shows its name with the percent.
    if (newValue == progress)
     return;
    if (currentPage == null) {
     return;
    }
    progress = newValue;
    if (currentPage != null) {
  currentPage.setDepth(progress);
    }
    if (progress >= 100) {
     if (currentPage != null) {
        currentPage.setFilter(currentPage.getName() + strings[11]);
     }
     if (currentPage == null) {
     return;
     }
     currentPage.setHidden(true);
     return;
    }
    if (currentPage == null) {
     return;
    }
    currentPage.setFilter(currentPage.getName() + strings[62] + progress + strings[56]);
   }
   
   /**
    * Same state changes as setProgress, except that below 100 the caller's text replaces the
    * standard percent text.
    */
   public void setProgressText(int newValue, String text) {
    if (newValue == progress)
     return;
    if (currentPage == null) {
     return;
    }
    progress = newValue;
    if (currentPage != null)
     currentPage.setDepth(progress); 
    if (progress >= 100) {
     if (currentPage != null) {
        currentPage.setFilter(currentPage.getName() + strings[11]);
     }
     if (currentPage == null) {
     return;
     }
     currentPage.setHidden(true);
     return;
} 
    if (currentPage == null) {
     return;
    }
    currentPage.setFilter(text);
   }
   
   /**
    * Loads without the flag set, then takes the sequences, their count and the keep-order flag
    * from the loader. It then posts a status line with the accepted and skipped counts.
    */
   private void initLoader() {
    loader = new AlignmentLoader(this, resultListener);
    loader.load(false);
    sequences = loader.getResults();
    sequenceCount = loader.getTotal();
    linearMode = loader.getKeepOrder();
    int success = loader.getAccepted();
    int fail = loader.getSkipped();
    String s = strings[54] + title + strings[4];
    if (success > 0) {
     String t = strings[15];
     s = s + success + t;
     if (success > 1){
      s = s + "";
     }
    }
    if (fail > 0) {
     if (success > 0)
      s = s + strings[68];
     s = s + fail + strings[24];
     if (fail > 1) {
      s = s + "";
     }
    } 
    s = s + "";
    statusMessage.showMessage(s);
   }
   
   /**
    * Activates the loader's record index and copies the option values it needs for merging and
    * layout onto it.
    */
   private void prepareIndex() {
    recordIndex = loader.getIndex();
    recordIndex.setActive(true);
    String customTitle = config.getTitle();
    float mod = config.getRatio();
    int minLength = config.getOffset();
    int maxLength = config.getStart();
    float sensitivity = config.getMargin();
    boolean wGraphics = config.isReady();
    int threshold = config.getLength();
    int width = config.getHeight();
    int height = config.getWidth();
    int length = config.getDepth();
    int sep = config.getSpacing();
    recordIndex.setTitle(customTitle);
    recordIndex.setRatio(mod);
    recordIndex.setReady(wGraphics);
    recordIndex.setOffset(minLength);
    recordIndex.setStart(maxLength);
    recordIndex.setMargin(sensitivity);
    recordIndex.setLength(threshold);
    recordIndex.setLayout(width,height,length,sep);
   }
   
   /**
    * Greedy merge loop over pairs from the search panel. It stops when pairs run out, one group or
    * fewer remains, cycleIndex failures happen in a row, the user cancels or the job stops.
    * Returns the number of groups left. Example: with pages 3, three failed pairs with no merge
    * between them end the loop.
    */
   private int buildSeedPlan() {
      pending = sequenceCount;
      accepted = 0;
      skipped = 0;
      matchCount = 0;
      remaining = initialTotal;
      canClose = false;
      int scored = 0;
      // consecutive pairs that could not be merged
      int cycleIndex = 0;
      int pages = ((ConfigItems)config).getPages();
      float targetScore = computeThreshold();
      // When the title option matches strings[2], the ratio threshold is skipped and every scored
      // pair goes to mergePair.
      boolean nameOnly = config.getTitle().equalsIgnoreCase(strings[2]);
      // Records failed pairs so they are not tried again until the next successful merge clears
      // them.
      PairIndex seenPairs = new PairIndex(this, pages * 2);
      while (shouldContinue()) {
         PairCandidate pair = searchPanel.nextPair();
         if (pair == null || pending <= 1 || cycleIndex >= pages)
            break;
         if (userCancelled)
            break;
         int i = pair.getFirst();
         int j = pair.getSecond();
         if (seenPairs.areLinked(i, j))
          continue;
         seenPairs.selectKeys(i, j);
         Track node1 = recordIndex.getTrack(i);
         Track node2 = recordIndex.getTrack(j);
         int score;
         // Both indexes already in the same track count as skipped, with no scoring.
         if (node2.equals(node1)) {
            score = -1;
         } else {
            recordIndex.prepareMerge(i, j, pair.getScore(), node2);
            if (!shouldContinue())
               break;
            MetricsHolder metrics = pairScore(i, j);
            // A count of Integer.MAX_VALUE from the scanner means no usable match, so the pair
            // fails without a merge attempt.
            if (metrics.count == Integer.MAX_VALUE) {
               score = 0;
            } else if (!nameOnly && metrics.ratio < targetScore) {
               if (PairAligner.isLogging()){
                PairAligner.logStatus(node1,node2, strings[61] + PairAligner.scoreFormat.format(metrics.ratio) + strings[19]);
               }
               score = 0;
            } else {
               if (!shouldContinue())
                  break;
               score = recordIndex.mergePair(i, j, metrics.count, pair.getScore());
            }
         }
      
         // -1 counts as skipped. 0 is a failure: it extends the failure run, blocks the pair, and
         // past maxMatches deactivates the record index. 1 is a merge: it reduces pending, resets
         // the run and clears the blocked pairs.
         switch(score) {
            case  -1: 
               skipped++;
               break;
            case 0: 
               matchCount++;
               cycleIndex++;
               seenPairs.link(i, j);
               if (matchCount > maxMatches)
                  recordIndex.setActive(false);
               break;
            case 1: 
               pending--;
               accepted++;
               cycleIndex = 0;
               seenPairs.unlink();
               break;
            default:
               break;
         } 
         // Each pair taken from the panel uses up one unit of remaining, whatever its outcome, so
         // progress reflects pairs consumed.
         remaining--;
         scored++;
         reportProgress(remaining,initialTotal,pending,sequenceCount);
      }
      if (matchCount > maxMatches && maxMatches > 0) {
         reportRemaining(matchCount, maxMatches);
   }
      releaseResources();
      return pending;
   }
   
   /**
    * For each named group, the word size is adjusted to the group's size. The tracker is flushed
    * before the group's words are added. runWindowDefault passes strandFlag 1, so every window is
    * kept.
    */
   private void runGroups() {
      Hashtable records = loader.getNamedValues();
      GroupTable groups = new GroupTable(this, records, sequences, null);
      Enumeration groupKeys = groups.keys();
      int processed = 0;
      while (groupKeys.hasMoreElements() && shouldContinue()) {
         Vector members = (Vector) groups.get((String) groupKeys.nextElement());
         int size = members.size();
         int slideStep = chooseSlideStep(size);
         int chunkBases = adjustWindow(wordLength, size);
         tracker.flush();
         for (int k = 0; k < members.size() && shouldContinue(); k++) {
            runWindowDefault(((Integer) members.elementAt(k)).intValue(), slideStep, chunkBases);
            processed++;
            reportStep(processed, sequenceCount);
         }
      }
   }
   
   /**
    * Splits word collection into passCount passes. Each pass keeps only words whose leading bases
    * select that pass (see matchesForward), and the tracker is flushed and memory collected after
    * each pass.
    */
   private void runPerSequence() {
      int slideStep = chooseSlideStep(sequenceCount);
      int chunkBases = adjustWindow(wordLength, sequenceCount);
      int processed = 0;
      int passCount = passCountFor(sequenceCount);
      int totalSteps = sequenceCount * passCount;
      for (int pass = 0; pass < passCount && shouldContinue(); pass++) {
         for (int k = 0; k < sequenceCount; k++) {
            if (!active)
               break;
            // check for cancellation every tenth sequence and on long ones
            if (k % 10 == 0 || sequences[k].getLength() > 5000) {
               if (!shouldContinue())
                  break;
            }
            runWindow(k, slideStep, chunkBases, pass, passCount);
            reportStep(processed++, totalSteps);
         }
         tracker.flush();
         System.gc();
      }
   }
   
   /**
    * More than 20000 sequences use 16 passes, 5000 or fewer use 1, and anything in between uses 4.
    */
   private int passCountFor(int count) {
      if (count > 20000)
         return 16;
      if (count <= 5000)
         return 1;
      return 4;
   }
   
   /**
    * Always 1, so every offset of each sequence is visited.
    */
   private int chooseSlideStep(int count) {
      return 1;
   }
   
   /**
    * Consumes the sorted candidate queue while more than one group remains. Each successful
    * alignment is buffered and its second index is excluded from later candidates. The buffered
    * results are applied when the job is still live or the user cancelled, so a cancel keeps what
    * was found.
    */
   private void runCandidates(RowCursor5 candidateQueue) {
      pending = sequenceCount;
      accepted = 0;
      skipped = 0;
      matchCount = 0;
      remaining = candidateQueue.size();
      initialTotal = remaining;
      canClose = false;
      ResultBuffer results = new ResultBuffer(sequenceCount);
      candidateQueue.rewind();
      while (shouldContinue() && pending > 1) {
         PendingAlignment alignment = (PendingAlignment) candidateQueue.nextItem();
         if ((alignment == null) || userCancelled)
            break;
         // Fixed at 0, so the diagnostic printing below never runs.
         int verbose = 0;
        int i = alignment.first;
        int j = alignment.second;
         Track node1 = recordIndex.getTrack(j);
         Track node2 = recordIndex.getTrack(i);
         String name1 = node1.getRecord().getLabel();
         String name2 = node2.getRecord().getLabel();
         int score = alignment.score;
         AlignmentResult2 result = recordIndex.alignPair(i, j, score, alignment.strand);
         if (result == null) {
          matchCount++;
          // Uses ==, unlike buildSeedPlan's >, so the record index is deactivated at exactly
          // maxMatches failures.
          if (matchCount == maxMatches) {
           recordIndex.setActive(false);
          }
         } else {
          if (verbose != 0) {
           System.err.println(strings[18] + name1 + strings[31] + name2);
           System.err.println(strings[3] + alignment.label);
           System.err.println(strings[69] + alignment.score);
          }
          pending--;
          accepted++;
          results.add(result);
          candidateQueue.addExclusion(j);
         }
         remaining--;
         if (shouldContinue()) {
            reportProgress(remaining,initialTotal,pending,sequenceCount);
         }
      } 
      if (matchCount > maxMatches && maxMatches > 0){
       reportRemaining(matchCount, maxMatches);
      }
      if (shouldContinue() || userCancelled)
       recordIndex.applyResults(results);
   }
   
   /**
    * Blocks, polling every 500 ms, while the user is being asked to confirm an abort. The percent
    * is the larger of the share of pairs consumed and the share of groups merged. Example: 30 of
    * 100 pairs left gives 70, and 40 of 50 groups left gives 20, so 70 is reported.
    */
   private void reportProgress(int pending1, int initialTotal, int reported1, int reported2) {
      if (!shouldContinue()){
       return;
      }
      int newLevel;
      while (isPaused()){
         Application.waitABit(500L);
     }
      // One group left means all merging is done: the page completes and lastPercent resets for
      // the next run.
      if (reported1 == 1) {
         newLevel = 100;
         lastPercent = 0;
      } else {
         newLevel = (int)Math.max(100.0F * (1.0F - (float) pending1 /
        initialTotal) + 0.5D, 100.0F * (1.0F -
        (float) reported1 / reported2) + 0.5D);
      } 
      // Reports only increases, so the shown percent never falls between the two measures.
      if (newLevel <= lastPercent) {
         return;
   }
      String non = reported1 > 1? "":"";
      String message = currentPage.getName() + strings[62] + progress + strings[34] +
        reported1 + strings[70] + non;
      setProgressText(newLevel, message);
      // lastPercent stays below 100 so the completion call is never suppressed.
      if (newLevel < 100){
       lastPercent = newLevel;
      }
   }
   
   /**
    * Updates about 60 times over total and maps steps onto 0–60 percent, leaving the rest for
    * later phases. Example: total 600 gives an update every 10 steps, and step 300 shows 30.
    */
   private void reportStep(int step, int total) {
      if (!active){
       return;
      }
      int freq = Math.max(1, total / 60);
      if (step % freq == 0 && shouldContinue()) {
       setProgress((int)(60.0F * step / total));
     }
   }
   
   /**
    * Encodes the word at offset as a base-4 number with the first base least significant, using
    * A=0, G=1, C=2, T=3. Example: "CA" gives 2·1 + 0·4 = 2. Letters not listed count as 1, and N
    * throws, which runWindow catches to skip that offset.
    */
   private long computeForwardCode() {
      long multiplier = 1L;
      long code = 0L;
      for (int k = 0; k < wordLength; k++) {
         int idx = offset + k;
         int value = 1;
         switch (sequenceText.charAt(idx)) {
            case 'A': 
            case 'a': 
               value = 0;
           break;
            case 'C': 
            case 'c': 
               value = 2;
           break;
            case 'G': 
            case 'g': 
               value = 1;
           break;
            case 'T': 
            case 't': 
               value = 3;
           break;
            case 'W': 
            case 'w': 
            case 'M': 
            case 'm': 
            case 'R': 
            case 'r': 
               value = 0;
            break;
            case 'N': 
            case 'n': 
               throw new RuntimeException(strings[30]);
         }
         
         code += value * multiplier;
         multiplier *= 4L;
      }
      return code;
   }
   
   /**
    * Walks the word from its last base with complemented values (A=3, C=1, G=2, T=0), so the
    * result equals computeForwardCode of the reverse complement. Example: "CA" gives 3·1 + 1·4 =
    * 7, the same as "TG" forward.
    */
   private long computeReverseCode() {
      long multiplier = 1L;
      long code = 0L;
      for (int k = wordLength - 1; k >= 0; k--) {
         int idx = offset + k;
         int value = 1;
         switch (sequenceText.charAt(idx)) {
            case 'A': 
            case 'a': 
               value = 3;
           break;
            case 'C': 
            case 'c': 
               value = 1;
           break;
            case 'G': 
            case 'g': 
               value = 2;
           break;
            case 'T': 
            case 't': 
               value = 0;
           break;
            case 'W': 
            case 'w': 
            case 'k': 
            case 'K': 
            case 'y': 
            case 'Y': 
               value = 0;
            break;
            case 'N': 
            case 'n': 
               throw new RuntimeException(strings[30]);
         }
         
         code += value * multiplier;
         multiplier *= 4L;
      }
      return code;
   }
   
   private void runWindowDefault(int seqIndex, int slideStep, int chunkBases) {
      runWindow(seqIndex, slideStep, chunkBases, -1, 1);
   }
   
   /**
    * Uses chunkBases as the word length for this sequence and restores the caller's length
    * afterwards. A sequence shorter than the word produces no offsets. Each offset adds a forward
    * and a reverse code to the tracker when it passes the pass filter.
    */
   private void runWindow(int seqIndex, int slideStep, int chunkBases, int limit, int strandFlag) {
      int previousLength = wordLength;
      wordLength = chunkBases;
      sequenceText = sequences[seqIndex].getText();
      int maxOffset = sequenceText.length() - wordLength + 1;
      for (offset = 0; offset < maxOffset; offset += slideStep) {
         try {   
            boolean isMatch = strandFlag != 1 ? 
             matchesForward(offset, sequenceText, limit, strandFlag) :
      true;
            if (isMatch) {
               long k = computeForwardCode();
               tracker.addWord(k, seqIndex, false);
           }
            isMatch = (strandFlag != 1) ?  matchesReverse(offset, sequenceText, limit,
            strandFlag) :
      true;
            if (isMatch) {
               long k = computeReverseCode();
               tracker.addWord(k, seqIndex, true);
           }
         } catch ( RuntimeException e ) {
         }
      } 
      // Short sequences, with fewer than 2000 offsets, are finished even after a stop request.
      if (maxOffset < 2000 || shouldContinue()) {
         tracker.finishSequence(seqIndex);
     }
      wordLength = previousLength;
   }
   
   /**
    * Pass filter for forward words, with window as the pass index and stride as the pass count.
    * The first base must be A, C, G or T by window % 4, and when there are more than 4 passes the
    * second base must match window / 4. Example: pass 6 of 16 keeps words starting with "GC".
    */
   private boolean matchesForward(int offset, String text, int window, int stride) {
      char mid;
      switch (window % 4) {
         case 0: 
            mid = 'A';
        break;
         case 1: 
            mid = 'C';
        break;
         case 2: 
            mid = 'G';
        break;
         default: 
            mid = 'T';
      } 
      if (mid != Character.toUpperCase(text.charAt(offset))){
       return false;
   }
      if (stride <= 4){
       return true;
   }
      switch (window / 4) {
         case 0: 
            mid = 'A';
        break;
         case 1: 
            mid = 'C';
        break;
         case 2: 
            mid = 'G';
        break;
         default: 
            mid = 'T';
      } 
      return mid == Character.toUpperCase(text.charAt(offset + 1));
   }
   
   /**
    * Mirror of matchesForward on the word's last bases, using complements. Pass 6 of 16 keeps
    * words ending in "GC", whose reverse complement starts with "GC", so each pass collects the
    * same prefix on both strands.
    */
   private boolean matchesReverse(int offset, String text, int window, int stride) {
      char right;
      switch (window % 4) {
         case 0: 
            right = 'T';
        break;
         case 1: 
            right = 'G';
        break;
         case 2: 
            right = 'C';
        break;
         default: 
            right = 'A';
      } 
      if (right != Character.toUpperCase(text.charAt(offset + wordLength - 1))){
       return false;
   }
      if (stride <= 4){
       return true;
   }
      switch (window / 4) {
         case 0: 
            right = 'T';
        break;
         case 1: 
            right = 'G';
        break;
         case 2: 
            right = 'C';
        break;
         default: 
            right = 'A';
      } 
      return right == Character.toUpperCase(text.charAt(offset + wordLength - 2));
   }
   
   /**
    * Raises the word size with the item count unless the preference strings[46] disables this; it
    * never lowers it. Example: 12000 items with a requested size of 11 gives 12 and posts a status
    * message. Below 1000 items the requested size is kept.
    */
   private int adjustWindow(int requested, int observed) {
      if (Application.getPreferences().getBoolean(strings[46], false))
       return requested;
      int capacity = requested;
      if (observed >= 1600000){
       capacity = 16;
      }else if (observed >= 400000) {
       capacity = 15;
      }else if (observed >= 100000) {
       capacity = 14;
      }else if (observed >= 30000) {
       capacity = 13;
      }else if (observed >= 10000) {
       capacity = 12;
      }else if (observed >= 3000) {
       capacity = 11;
      }else if (observed >= 1000){
       capacity = 10;
   }
      if (capacity > requested) {
         statusMessage.showMessage(strings[45] + requested + strings[58] + capacity + strings[48]);
         return capacity;
     }
      return requested;
   }
   
   /**
    * Below 50000 items, or with the preference set, the configured end is used as is. Otherwise
    * the size is log base 4 of the product of its two long arguments, rounded, plus 1 from 125000
    * items and plus 2 from 500000 items, and capped at 16. Example: a product of 16777216 with
    * 200000 items gives 12 + 1 = 13.
    */
   private int computeWindowSize(int observed, long sequences, long length) {
      int requested = config.getEnd();
    if (observed < 50000 || Application.getPreferences().getBoolean(strings[46], false))
     return requested;
    double exponent = Math.log10(sequences * length) / Math.log10(4.0D);
    int capacity;
    if (observed >= 500000)
     capacity = (int)(2L + Math.round(exponent));
    else if (observed >= 125000)
     capacity = (int)(1L + Math.round(exponent));
    else
     capacity = (int)Math.round(exponent);
    capacity = Math.min(capacity, 16);
    if (capacity > requested) {
     statusMessage.showMessage(strings[45] + requested + strings[58] + capacity + strings[48]);
     return capacity;
    } 
    return requested;
   }
   
   /**
    * Runs from 60 to 99 percent on the shared page. It records the pair count as the total for
    * buildSeedPlan's progress and stores computed scores on the search panel.
    */
   private void buildSummary() {
      setProgress(60);
      initialTotal = searchPanel.getPairCount();
      if (!shouldContinue()){
       return;
      }
      int[] scores = computeScores(searchPanel.getPlan());
      searchPanel.setScores(scores);
      setProgress(99);
   }
   
   /**
    * Scores every plan row. The scanner is re-indexed only when the first index changes, so rows
    * grouped by first index share one indexing. The score and weight are each capped at 100 and
    * their sum scaled by 100, giving a range of 0 to 20000; for example 80 and 120 give 18000.
    */
   private int[] computeScores(AlignmentPlan plan) {
     new Stopwatch();
     int scoreRows = plan.size();
     int[] scores = new int[scoreRows];
     int currentFirst = -1;
     NucleotideScanner scanner = new NucleotideScanner(7);
     scanner.setWindow(1);
     int twoBitWindow = 3;
     int indexCount = 0;
     int updatesRemaining = 0;
     int nextLevel = 60;
     // About 39 progress ticks, enough to move from 60 toward 99.
     int rowTicks = Math.max(1, scoreRows / 39);
     for (int idx = 0; idx < scoreRows && active; idx++) {
      int first = plan.firsts[idx];
      int second = plan.seconds[idx];
      if (first != currentFirst) {
       scanner.indexData(recordIndex.getTrack(first).getItem().getData());
       currentFirst = first;
       indexCount++;
      }
      ScanResult best = scoreSlot(second, idx, plan, scanner, twoBitWindow);
      float primary = best.score;
      boolean capped = false;
      if (primary > 100.0F) {
        primary = 100.0F;
        capped = true;
      }
      float secondary = best.weight();
      float cap = 100.0F;
      if (secondary > cap) {
        secondary = cap;
        if (capped)
          ++updatesRemaining;
      }
      scores[idx] = (int)((primary + secondary) * 100.0F);
      if ((idx + 1) % rowTicks == 0)
        setProgress(nextLevel++);
    } 
     return scores;
   }
   
   /**
    * Mode 1 scans the forward strand and mode 2 the reverse complement. Modes 3 and 4 scan one
    * strand first and fall back to the other when isStrong rejects the result. The chosen strand
    * is written back into the plan as mode 1 or 2.
    */
   private ScanResult scoreSlot(int queryIndex, int slotIndex, AlignmentPlan plan,
    NucleotideScanner scanner, int encodingWindow) {
  ScanResult forward = null;
  ScanResult reverse = null;
  Track target = recordIndex.getTrack(queryIndex);
  SequenceData seq = target.getItem();
  byte existingStrand = plan.modes[slotIndex];
  if (existingStrand == 1 || existingStrand == 3) {
   scanner.scan(seq.getData(),
    encodingWindow);
   forward = scanner.bestResult();
  } 
  if (existingStrand == 2 || existingStrand == 4) {
   scanner.scan(NucleotideUtils.reverseComplement(seq.getData()),
    encodingWindow);
   reverse = scanner.bestResult();
  } 
  // modes 3 and 4 also score the other strand when the first result is weak
  if (existingStrand == 3 || existingStrand == 4) {
   ++attempts;
   if (!isStrong(forward, reverse)) {
    ++rejects;
    if (existingStrand == 3) {
     scanner.scan(NucleotideUtils.reverseComplement(seq.getData()),
      encodingWindow);
     reverse = scanner.bestResult();
    } else {
    scanner.scan(seq.getData(),
     encodingWindow);
    forward = scanner.bestResult();
    } 
   } 
  } 
  ScanResult best = pickBest(forward, reverse);
  if (best == reverse) {
   plan.modes[slotIndex] = 2;
  } else {
   plan.modes[slotIndex] = 1;
  }
  return best;
   }
   
   /**
    * Judges the forward result when there is one, and the reverse result otherwise; it is strong
    * only above a score of 50.
    */
   private boolean isStrong(ScanResult fwd, ScanResult rev) {
     ScanResult probe = rev;
     if (fwd != null) {
      probe = fwd;
     }
     if (probe.score > 50.0F)
      return true;
   return false;
   }
   
  /**
   * A result that is at least as good on both score and hits wins outright. Otherwise a result
   * shorter than the configured offset loses, and otherwise the higher weight plus four times the
   * capped score wins. Example: forward 90/10 hits against reverse 80/20 hits compares weight+360
   * with weight+320.
   */
  private ScanResult pickBest(ScanResult forward, ScanResult reverse) {
    if (forward == null)
     return reverse;
    if (reverse == null)
     return forward;
    if (forward.score >= reverse.score &&
     forward.hits >= reverse.hits)
     return forward;
    if (forward.score <= reverse.score &&
     forward.hits <= reverse.hits)
     return reverse;
    int minLength = this.config.getOffset();
    if (forward.length() < minLength)
     return reverse;
    if (reverse.length() < minLength)
     return forward;
    float forwardMax = Math.min(100.0F, forward.score);
    float reverseMax = Math.min(100.0F, reverse.score);
    float a = forward.weight() * 1.0F + forwardMax * 4.0F;
    float b = reverse.weight() * 1.0F + reverseMax * 4.0F;
    if (a >= b)
     return forward;
    return reverse;
  }
   
   /**
    * Synchronized so concurrent releases run one after another. When called from another thread,
    * it waits up to about 10 seconds for run to finish. The listener is cancelled only on the
    * first call while active, and pages become null so later calls skip observer cleanup. Failures
    * are reported rather than thrown.
    */
   @Override
   public synchronized void release() {
      if (loader != null)
         loader.closeIndex();
      try{
      boolean wasActive = active;
      active = false;
      waitWhilePaused();
      if (wasActive) {
         if (resultListener != null) {
         resultListener.cancel();
         }
           }
      if (pages != null) {
         Enumeration enumeration = pages.elements();
         while (enumeration.hasMoreElements()){
          ScanSettings page = (ScanSettings)enumeration.nextElement();
          if (page != null)
             page.clearObservers();
         }
         pages.clear();
         pages = null;
         currentPage = null;
      }
      clearFields();
      }catch ( Throwable error ){
         AlignIRApp.reportException(error, strings[1] + error, null);
      }
   }
   
   private void clearFields() {
      entries = null;
      config = null;
      releaseResources();
      loader = null;
      resultListener = null;
      sequences = null;
      recordIndex = null;
      statusMessage = null;
   }
   
   /**
    * Synchronized and idempotent; each disposed structure is also set to null so a second call
    * does nothing.
    */
   private synchronized void releaseResources() {
      if (searchPanel != null) {
         searchPanel.dispose();
         searchPanel = null;
      } 
      if (tracker != null) {
         tracker.dispose();
         tracker = null;
      } 
   }
   
   /**
    * Polls every 100 ms while run is still executing, and prints a notice once the 10000 ms limit
    * is reached.
    */
   private void waitWhilePaused() {
      int interval = 100;
      int maxWait = 10000;
      for (int waited = 0; running && waited <= maxWait; waited += interval) {
         if (waited == maxWait){
          AlignIRApp.printLine(strings[25] + maxWait + strings[27]);
      }
         Application.waitABit(interval);
     } 
   }
   
   /**
    * Reports how many failed attempts went past the limit, with wording chosen by mode.
    */
   private void reportRemaining(int found, int maxAllowed) {
      int totalFound = found - maxAllowed;
      String report = strings[28] + totalFound + strings[8];
      if (isLinearMode()) {
       report = report + strings[17] + (totalFound == 1 ? "" : "");
      } else {
       report = report + strings[67] + (totalFound == 1 ? "" : strings[12]);
     } 
      report = report + strings[64];
      Application.getStatusMessageInterface().showMessage(report);
   }
   
   private boolean isLinearMode() {
      return (kind == 1 || kind == 6);
   }
   
   /**
    * Polls Application.hasEnoughMemory on every live call and caches the result in lowMemory,
    * continuing only while that cached value is false.
    */
   private boolean shouldContinue() {
    if (!active)
     return false;
    if (lowMemory)
     return false;
    lowMemory = Application.hasEnoughMemory();
    return !lowMemory;
   }
   
   private synchronized boolean isPaused() {
      return paused;
   }
   
   private synchronized void setPaused(boolean state) {
      paused = state;
   }
   
   /**
    * While merging has not started it returns true at once. Otherwise it pauses the worker's
    * progress loop while a modal dialog is shown. On OK it sets userCancelled, which makes the
    * merge loops break and keep partial results, and returns false; otherwise it returns true.
    */
   @Override
   public boolean confirmAbort() {
    if (canClose){
     return true;
    }
    setPaused(true);
    String heading = strings[14];
    String message = strings[65] + title + "";
    WarningDlg dialog = new WarningDlg(AlignIRApp.getMainFrame(), heading, message, 0, true,
             strings[39], strings[51]);
    setPaused(false);
    if (dialog.isOk()) {
     userCancelled = true;
     statusMessage.showMessage(strings[13] + title + strings[6]);
     return false;
    } 
    return true;
   }

   /**
    * Returns a fresh char array for decodeString to change in place; a one-character input also
    * has its character XORed with 0x32.
    */
   private static char[] toChars(String s) {
      char[] cs = s.toCharArray();
      if (cs.length < 2) {
         cs[0] ^= 0x32;
      }
      return cs;
   }

   /**
    * XORs each character with the key combined with one of seven masks chosen by position modulo
    * 7, then interns the result so equal texts share one instance.
    */
   private static String decodeString(int key, char[] cs) {
      for (int i = 0; i < cs.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 8;
               break;
            case 1:
               mask = 83;
               break;
            case 2:
               mask = 21;
               break;
            case 3:
               mask = 54;
               break;
            case 4:
               mask = 61;
               break;
            case 5:
               mask = 89;
               break;
            default:
               mask = 50;
               break;
         }
         cs[i] = (char) (cs[i] ^ (key ^ mask));
      }
      return new String(cs).intern();
   }

   private static final String[] strings;
   static{
      // When the data is not empty, it reads segments whose length is given by the character
      // before each one, decodes each with decodeString and stores them in order. A second data
      // pass with a different starting key then follows. The 73 slots supply every message used
      // above.
      String[] array = new String[73];
      int counter = 0;
      String data = "";
      int len = data.length();
      int key = 14;
      int index = -1;
      if (len > 0) decode:
      while( true ){
         int eLen = 11;
         index ++;
         String s1 = data.substring( index, index + key );
         int stage = -1;
         while( true ){
            String s2 = decodeString( eLen, toChars( s1 ) );
            switch( stage ){
               case 0:
                  array[ counter ++ ] = s2;
                  if( ( index += key ) < len ){
                     key = data.charAt( index );
                     break;
                  }
                  break decode;
               default:
                  array[ counter ++ ] = s2;
                  if( ( index += key ) < len ){
                     key = data.charAt( index );
                     continue decode;
                  }
                  data = "";
                  len = data.length();
                  key = 34;
                  index = -1;
                  break;
            }
            eLen = 59;
            index += 1;
            s1 = data.substring( index, index + key );
            stage = 0;
         }
      }
      strings = array;
      // Task names and titles are fixed once here, and assignNames picks a pair by mode.
      altName = strings[63];
      defaultName = strings[41];
      altTitle = strings[66];
      defaultTitle = strings[32];
      instances = 0;
      // Shared formatter fixed at exactly one fraction digit.
      decimalFormat = NumberFormat.getInstance();
      decimalFormat.setMinimumFractionDigits( 1 );
      decimalFormat.setMaximumFractionDigits( 1 );
   }
   
}
