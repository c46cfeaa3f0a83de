/*
 * A worker that shares an AtomicInteger cursor and a Record2 array with other workers. Each pass
 * claims the next unclaimed index, builds a SegmentBuilder for that record using the shared
 * KmerIndex3, and has it add its results to the shared collection, tagged with this thread's
 * index. The loop ends when the cursor passes the end of the array or when Analyzer.checkCancelled
 * throws StatusException.
 */
package seq;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicInteger;

class ParallelWorkerThread extends Thread {

  /////////////////////////////////////////////////////////////////////////////
  //                            Instance Variables                           //
  /////////////////////////////////////////////////////////////////////////////

    private Record2[] items;
    private KmerIndex3 processor;
    /**
     * getAndIncrement hands each index to exactly one worker.
     */
    private AtomicInteger nextIndex;
    private int threadIndex;
    private Collection<SequencePair> results;

    /////////////////////////////////////////////////////////////////////////////
    //                               Constructors                              //
    /////////////////////////////////////////////////////////////////////////////

    private ParallelWorkerThread(int tid, Record2[] itm, 
		                         AtomicInteger next,
			                     KmerIndex3 proc, 
			                     Collection<SequencePair> res) {
        threadIndex = tid;
        nextIndex = next;
        processor = proc;
        items = itm;
        results = res;
    }

    /**
     * The WorkerAccess argument is ignored.
     */
    ParallelWorkerThread(int tid, Record2[] itm, AtomicInteger next,
                         KmerIndex3 proc, Collection res, WorkerAccess access) {
        this(tid, itm, next, proc, res);
    }

    /////////////////////////////////////////////////////////////////////////////
    //                                   Methods                               //
    /////////////////////////////////////////////////////////////////////////////

    @Override
    public void run() {
        // A StatusException ends only this worker's loop, and the thread then returns normally.
        try {
            int i;
            // With 3 items and two workers, indices 0, 1 and 2 are each claimed once; the next two
            // calls return 3 and 4, both at least the length, so both workers exit.
            while((i = nextIndex.getAndIncrement()) < items.length) {
      
                // Build segments for the next item

                Record2 a = items[i];
                SegmentBuilder table = new SegmentBuilder(a,processor);

                // Add its results to the shared collection

                table.collectSplits(results,threadIndex);

                // Stop here if a stop was requested

                Analyzer.checkCancelled();
            }
        } catch (StatusException e) {
            // Worker stops
        }
    }
}
