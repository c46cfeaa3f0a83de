/*
 * Filters and trims a batch of sequencing reads against a k-mer table built from that same batch.
 * filterUnmatched first flags reads with low complexity or long single-base runs into a reject
 * set, replaces nonstandard bases, builds the k-mer index and seed analyzer, and then trims every
 * unflagged record. For each record, trimRecord finds the first window the seed index knows and,
 * working on the reverse complement, extends back toward the read start. It then walks forward
 * window by window, overwriting poorly supported windows with a consensus from graph edges and
 * stopping once corrections pile up; the end of the scan is refined by quality scores and the
 * record is cut in place. Counters in instance and static fields build up across records and
 * batches and are printed by processAll and printStats.
 */
package seq;

import gnu.trove.set.hash.THashSet;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.utilities.NucleotideUtils;

/**
 * Holds tuning parameters in mutable fields set by the constructor and setters before
 * filterUnmatched runs; the counters are never reset, so they keep growing across batches.
 */
public class ReadTrimmer {

	private static final Logger LOG;

	/**
	 * Level for all per-record tracing; every trace is guarded by isLoggable so the strings are
	 * only built when this level is enabled.
	 */
	private Level logLevel = Level.FINE;

	/**
	 * Length of every k-mer slice; a read shorter than this gives a negative last window start in
	 * trimRecord, so findFirstMatch finds nothing and the record fails.
	 */
	private int windowSize = 19;
	private int overlapSize = 19;
	/**
	 * Number of corrected windows at which forward extension stops; trimRecord also treats
	 * reaching it as a reason to cut.
	 */
	private int maxMismatches = 9;

	private boolean trimEnabled = true;
	/**
	 * When false, trimTo always keeps bases from position 0, so only the tail of a read is cut.
	 */
	private boolean keepStart = true;
	private boolean scanEnabled = true;
	private boolean searchBack = true;
	private boolean skipEnabled = true;

	/**
	 * Passed to Analyzer.build to size the seed index.
	 */
	private int seedLength = 4;
	/**
	 * hasEnoughHits needs a count strictly above this, so the default of 1 means a window must
	 * occur at least twice.
	 */
	private int threshold = 1;
	
	/**
	 * An N run longer than this (three or more by default) makes trimRecord cut the read before
	 * the run.
	 */
	private int maxRunCount = 2;
	/**
	 * Homopolymer limits: C and G runs are checked against maxBaseCount and A and T runs against
	 * maxBaseCountAT; a value of 0 or less turns that check off.
	 */
	private int maxBaseCount = 15;
	private int maxBaseCountAT = 60;
	/**
	 * A read is flagged when its most frequent base's share exceeds this.
	 */
	private float maxComplexity = 0.75f;

	private int failedCount = 0;	// count of records where we can't get started
	private int shortCount = 0;		// count of consensus attempts with too low dominance
	private int nullCount = 0;		// count of seed nodes without edges
	private int overflowCount = 0;	// count of error accumulation

	private AssemblyUtils profile;
	/**
	 * When null, mate checks are skipped because extendForward's mateOffset stays -1.
	 */
	private MatchFinder mateFilter;
	
	/**
	 * Running total of bases added back at read starts from backward hit runs in trimRecord.
	 */
	int shiftedBases = 0;
	/**
	 * Static, so these totals are shared by every instance and are only reported by printStats.
	 */
	static int acceptedCount = 0;
	static int rejectedCount = 0;
	static int truncatedCount = 0;

	/**
	 * Only the window and overlap sizes are set here; every other parameter keeps its default
	 * until a setter changes it.
	 */
	public ReadTrimmer(int windowSize, int overlapSize) {
		this.windowSize = windowSize;
		this.overlapSize = overlapSize;
	}

	/**
	 * Replaces nonstandard bases in place in every non-empty value and returns how many were
	 * replaced. The cancellation check after each record lets a cancel abort the batch with
	 * StatusException partway through.
	 */
	public static int compactAll(Collection<Record2> records) throws StatusException {
		int replacedCount = 0;
		for(Record2 r : records){
			byte[] b = r.getValue();
			if(b!=null && b.length >0){
				replacedCount += NucleotideUtils.replaceNonStandard(b);
				r.setValue(b);
			}
			Analyzer.checkCancelled();
		}
		return replacedCount;
	}

	/**
	 * Main entry point.
	 * 
	 * @param records
	 * @param rejects
	 * @return the records not in rejects, or null if there are no rejects
	 * @throws StatusException 
	 */
	public List<Record2> filterUnmatched(List<Record2> records,
			Set<Record2> rejects) throws StatusException {

		// Stays null when nothing was rejected, which matches the documented return.
		List<Record2> unmatched = null;

		System.out.println(messages[30] + windowSize
				+ messages[28] + trimEnabled
				+ messages[31] + keepStart
				+ messages[16] + scanEnabled
				+ messages[20] + searchBack);

		int failedCount = 0;

		// A set created here is local, so a caller that passed null sees the rejects only through
		// the returned list.
		if(rejects == null){
			rejects = new THashSet<Record2>(200);
		}

		// Step 0: Mark reads with long single-base runs
		// or insufficient complexity
		failedCount += countCandidates(records, rejects);
		
		// Step 1: Compact all reads in the batch
		compactAll(records);
		
		// Built after compaction so k-mers hold only standard bases; flagged reads still go into
		// the statistics and index because they remain in records.
		Statistics stats = new Statistics(windowSize, records);
		KmerIndex2 kmerTable = new KmerIndex2(windowSize, records, stats, overlapSize);
		Analyzer seedAnalyzer = Analyzer.build(windowSize, records, seedLength, kmerTable);

		// Step 2: Trim each remaining record against the k-mer table
		failedCount += processAll(records, rejects, kmerTable, seedAnalyzer);

		// Step 3: Records that were not rejected get added to the output
		if(rejects.size() > 0){
			// Used only as a capacity hint for the output list.
			int matchedCount = records.size() - rejects.size();
			unmatched = new ArrayList<Record2>(matchedCount);
			
			// Preserves the input order of the kept records.
			for(Record2 r : records){
				if(!rejects.contains(r)){
					unmatched.add(r);
				}
			}
			
		}

		return unmatched;
	}

	/**
	 * Writes each record in printRecord's layout to the file name inside directory path; an
	 * IOException is printed and the method returns normally.
	 */
	public void dumpToFile(Collection<Record2> records, String path,
			String name) {
		try {
			PrintStream out = new PrintStream(new File(path, name));
			for(Record2 r : records){
				printRecord(out, r);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Prints the name, the sequence, a separator line and the qualities; the qualities are
	 * zero-padded to the record length before BitReverser.reverse runs on them.
	 */
	private void printRecord(PrintStream out, Record2 r) {
		out.print("");
		out.println(r.getName());
		out.println(new String(r.getValue()));
		byte[] q = r.getExtra();
		byte[] reverseQuals = new byte[r.getLength()];
		
		if(q!=null){
			System.arraycopy(q, 0, reverseQuals, 0, q.length);
		}
		
		BitReverser.reverse( reverseQuals );
		out.println("");
		out.println(new String(reverseQuals));		
	}
	
	/**
	 * Sorts trimRecord results: negative counts as a failure, zero as unchanged, and a positive
	 * value is counted and added to lengthSum. Only records not already in rejects are trimmed.
	 */
	private int processAll(Collection<Record2> records, Collection<Record2> rejects, 
			KmerIndex2 kmerTable, Analyzer seedAnalyzer) {
		int counter = 0;
		int lengthSum = 0;
		int noChangeCount = 0;
		int failedCount = 0;
		for(Record2 record : records){
			if(!rejects.contains(record)){
				int d = trimRecord(record, kmerTable, seedAnalyzer);
				if(d < 0){
					failedCount ++;
					// With keepFailed set, failed records join rejects and are left out of
					// filterUnmatched's output.
					if(keepFailed){
						rejects.add(record);
					}
				}else if(d == 0){
					noChangeCount++;
				}else{
					counter++;
					lengthSum += d;
				}
			}
		}
		System.out.println(counter + messages[36] 
			+ lengthSum + messages[0] + noChangeCount
			+ messages[11] + failedCount + messages[2]);
		// These are instance counters, so the totals printed here include earlier batches.
		System.out.println(messages[52] + this.failedCount 
			+ messages[12] + nullCount + messages[24]
			+ shortCount + messages[21] + overflowCount);
		return failedCount;
	}

	/**
	 * A window missing from the index counts as zero hits.
	 */
	private boolean hasEnoughHits(byte[] wtBytes, KmerIndex2 kmerTable) {
		Kmer trial = kmerTable.lookup(wtBytes);
		int count = trial == null ? 0 : trial.getCount();
		return count > threshold;
	}

	/**
	 * Returns -1 when no seed window is found, when the scan stops before any window hits, or when
	 * the trimmed read would be too short. Otherwise it returns the number of corrected windows
	 * from both passes, which may be 0. The value and qualities of the record are changed in
	 * place.
	 */
	private int trimRecord(Record2 record, KmerIndex2 trie, Analyzer seedAnalyzer) {
		KmerIndex2 seedTrie = seedAnalyzer.index();

		byte[] bytes = record.getValue();
		byte[] quals = record.getExtra();

		// trim at the first long run of N's
		if(NucleotideUtils.longestRun('N', record.getValue()) > maxRunCount){
			trimAtN(record);
			bytes = record.getValue();
			quals = record.getExtra();
		}

		// Runs after the N check, because replacing bases first would hide the N runs from that
		// check.
		NucleotideUtils.replaceNonStandard(bytes);

		if(LOG.isLoggable(logLevel)){
			LOG.log(logLevel, messages[47] + record.getName() + "\n" + new String(bytes));
		}

		// Last valid window start; for example a 50-base read with windowSize 19 gives k = 31, so
		// windows start at 0 through 31.
		int k = bytes.length - windowSize;

		int offset = findFirstMatch(bytes, k, trie, seedTrie);

		if(offset < 0){
			return -1;
		}

		// Placeholder used when no backward pass runs.
		ScanState backwards = new ScanState(this, null);
		// Bases come before the first seeded window, so the read is reverse-complemented and the
		// same forward walk heads toward the original start. The forward window offset..offset+w-1
		// begins at rc.length-1-(offset+w-1) in the complement; for length 50, w 19 and offset 5
		// that is 26.
		if(offset > 0){
			// no use in scanning backwards if we found a match right away
			byte[] rc = NucleotideUtils.reverseComplement(bytes);
			record.setValue(rc);
			reverseQuality(record, quals);

			backwards = extendForward(record, rc, quals, 
					rc.length - 1 - (offset + windowSize - 1), k,
					trie, seedTrie);

			// Converting back carries the corrections made on the complement into the forward
			// bases, and the qualities are flipped back to their original order.
			bytes = NucleotideUtils.reverseComplement(rc);
			record.setValue(bytes);
			reverseQuality(record, quals);

			// Corrections from the backward pass may have changed the bases, so the first seed
			// window is searched again.
			if(backwards.first > 0){
				offset = findFirstMatch(bytes, k, trie, seedTrie);
			}
		}

		ScanState state = extendForward(record, bytes, quals, offset, k, trie, seedTrie);
		state.first += backwards.first;

		// The scan stopped with no hit at all, so the record fails.
		if(state.last == 0 && state.done){
			if(LOG.isLoggable(logLevel)){
				LOG.log(logLevel, new String(bytes) + "\n" +
						state.first + messages[19]);
			}
			return -1;
		}

		int cutoff = state.first;

		int maxBase = bytes.length - 1;

		// The cut lands at the last base of the window before count: with w 19 and count 30,
		// maxBase = 18 + 29 = 47, the end of the window starting at 29, capped at the last index.
		if(state.done || state.first >= maxMismatches){
			// short/missing consensus, or too many errors

			// end of the scanned region
			maxBase = Math.min(windowSize - 1 + state.count - 1, record.getLength() - 1);

			// use quals to refine the cut
			if(scanEnabled){
				maxBase = findQualityCut(record, maxBase);
			}

			// mask with '=' for cutoff
			if(maxBase + 1 < bytes.length){
				// A cut is only marked when it falls before the last base.
				maskBase(record, maxBase);
			}
		}

		if(LOG.isLoggable(logLevel)){
			LOG.log(logLevel, messages[22] + maxBase);
		}

		if(trimEnabled){
			// With no corrections made backward, the run of backward hits pushes the start
			// earlier; for example offset 5 with 3 hits gives 2, clamped at 0.
			if(backwards.first <= 0){
				offset = Math.max(0, offset - backwards.last);
				shiftedBases += backwards.last;
			}
			int trimmedLength = maxBase - offset + 1;
			// The kept span must be longer than windowSize + 1, for example at least 21 bases when
			// w is 19; otherwise the record is left uncut and -1 is returned.
			if(trimmedLength > windowSize + 1){
				trimTo(record, offset, maxBase);
			}else{
				if(LOG.isLoggable(logLevel)){
					LOG.log(logLevel, messages[53] + trimmedLength + messages[48]);
				}
				cutoff = -1;
			}
		}


		if(LOG.isLoggable(logLevel)){
			LOG.log(logLevel, new String(bytes) + "\n" +
					state.first + messages[19]);
		}

		return cutoff;
	}

	/**
	 * Keeps bases 0..nStart-1, and always at least 0..1; for example an N run starting at 10 keeps
	 * bases 0 through 9.
	 */
	private void trimAtN(Record2 record) {
		int nStart = findNRun(record.getValue());
		if(nStart < 0){
			System.out.println(messages[38] + record.getName() + " " + new String(record.getValue()));
			return;
		}
		
		int last = Math.max(1, nStart-1);
		trimTo(record, 0, last);

	}

	/**
	 * Returns the start of the first run of N or n longer than maxRunCount, as soon as the run
	 * passes the limit. With limit 2, "ACNNNG" returns 2 when i reaches 4.
	 */
	private int findNRun(byte[] value) {
		int len = 0;
		int firstN = -1;

		for(int i=0; i<value.length; i++){
			// look for N sequence
			if(value[i] == 'N' || value[i] == 'n'){
				if(++len == 1){
					// init first trigger base
					firstN = i;
				}
				if(len > maxRunCount){
					return firstN;
				}
			}else{
				// reset N state
				len = 0; firstN = -1;
			}
		}
		return -1;
	}

	/**
	 * Reverses the qualities in place and stores the same array back; null qualities are left
	 * alone.
	 */
	private void reverseQuality(Record2 record, byte[] quals) {
		if(quals != null){
			int n = quals.length;
			for(int i=0; i< n /2; i++){
				byte t = quals[i];
				quals[i] = quals[n - i - 1];
				quals[n - i - 1] = t;
			}
			record.setExtra(quals);
		}
	}

	/**
	 * Walks window starts from foff+1 to k. In ScanState, count is the current start, last the
	 * number of hits, first the number of corrections, and done marks a stop caused by a failed
	 * consensus or a truncation. A hit lowers the mismatch score by 1, down to 0, and a correction
	 * raises it by 2. Example: misses at 10, 11 and 12 give scores 2, 4 and 6; 6 is above 4, so
	 * count becomes 9 and the bases from 10 on are restored.
	 */
	private ScanState extendForward(Record2 record, byte[] bytes, byte[] qualityBytes, int foff, int k,
			KmerIndex2 fwdTree, KmerIndex2 seedTree) {
		byte[] seedBytes = slice(foff, bytes);
		// Snapshot taken before any correction so truncateRecord can undo them.
		byte[] originalBytes = new byte[bytes.length];
		System.arraycopy(bytes, 0, originalBytes, 0, bytes.length);
		
		int mateOffset = mateFilter==null ? -1 : mateFilter.find(seedBytes);

		Kmer seedNode = seedTree.lookup(seedBytes);
		if(seedNode == null){
			System.out.println(messages[14] + bytes.length +
					messages[32] + foff);
			System.out.println(messages[9] + new String(seedBytes) +
					messages[49] + new String(NucleotideUtils.reverseComplement(seedBytes)));
		}
		// True when the index node holds the reverse complement of this window.
		boolean seedOriented = !seedNode.matchesBytes(seedBytes);

		int mismatchCount = 0;

		// Start of the current run of corrections, the point truncation restores from.
		int lastCorrected = foff + 1;
		int penalty = 2;
		int maxScore = 2 * penalty;
		ScanState fstate = new ScanState(this, null);
		fstate.count = foff + 1;
		while(fstate.count <= k){

			// the seed node of this k-mer becomes the next seed node
			byte[] test = slice(fstate.count, bytes);
			boolean seen = hasEnoughHits(test, fwdTree);

			Kmer  node1 = seedTree.lookup(test);
			boolean o = false;
			if(node1 != null){
				o = !node1.matchesBytes(test);
			}

			if(seen){
				// hit
				fstate.last++;

				mismatchCount = Math.max(0, mismatchCount - 1);
			}else{
				// miss

				if(fstate.first >= maxMismatches){
					// no use continuing with too many errors
					if(LOG.isLoggable(logLevel)){
						LOG.log(logLevel, messages[6]);
					}
					overflowCount++;
					return fstate;
				}

				// The consensus comes from the previous window's node, following its edges.
				byte[] consensus = consensusOf(test, seedNode, seedOriented);
				if(consensus == null){
					fstate.done = true;
					return fstate;
				}

				// each correction adds to the mismatch score
				mismatchCount += penalty;

				// remember where the current run of corrections started
				if(mismatchCount <= penalty){
					lastCorrected = fstate.count;
				}else if(mismatchCount > maxScore) {
					// Stop now; too much error
					// restore the original bases from the last corrected position
					fstate.count = lastCorrected - 1;
					
					truncateRecord(record, fstate, originalBytes, lastCorrected);

					return fstate;
				}

				// put the new bases into the original record
				copyInto(consensus, o, bytes, 
						fstate.count);

				fstate.first++;
				if(LOG.isLoggable(logLevel)){
					LOG.log(logLevel, messages[26] + 
							fstate.first + messages[13] + new String(record.getValue()));
				}
				// continue from the node of the corrected k-mer
				node1 = seedTree.lookup(consensus);
				// The corrected window's node seeds the next step.
				o = !node1.matchesBytes(consensus);                        
				
				if(mateOffset >= 0){
					logMismatch(record, foff, mateOffset, fstate, test, consensus);
				}
			}

			seedNode = node1;
			seedOriented = o;
			fstate.count++;
		}
		return fstate;
	}

	/**
	 * Copies the original bases back from lastCorrected to the end, undoing the corrections there,
	 * and sets done so trimRecord cuts the read.
	 */
	private void truncateRecord(Record2 record, ScanState fstate,
			byte[] originalBytes, int lastCorrected) {
		truncatedCount++;
		byte[] fwdBytes = record.getValue();
		// restore overwritten errors
		System.arraycopy(originalBytes, lastCorrected, fwdBytes, lastCorrected, fwdBytes.length - lastCorrected);
		record.setValue(fwdBytes);
	
		fstate.done = true;
		return;
	}

	/**
	 * mapPosition is the current window's distance from the seed window. mateFilter decides
	 * whether the consensus fits there, and only rejected cases are logged, at INFO.
	 */
	private void logMismatch(Record2 record, int offset, int matchedOffset, 
			ScanState fstate, byte[] kmer, byte[] consensus) {
		Level level = Level.INFO;
		
		int mapPosition = fstate.count - offset;
		
		if(mateFilter.matches(consensus, matchedOffset, mapPosition)){
			acceptedCount++;
		}else{
			rejectedCount++;
			if(LOG.isLoggable(level)){
				LOG.log(level, record.getName() + " " + fstate.count + " " +
							new String(kmer) + " " + matchedOffset + messages[17] +
						mapPosition + messages[4] + 
						new String(consensus) + " " +
								mateFilter.describe(consensus));				
			}
		}
	}

	/**
	 * Prints the static totals shared across instances and this instance's shifted-base count.
	 */
	void printStats() {
		System.out.println(messages[39] + (acceptedCount + rejectedCount));
		System.out.println(messages[42] + acceptedCount);
		System.out.println(messages[50] + rejectedCount);
		System.out.println(messages[29] + truncatedCount);
		System.out.println(messages[40] + shiftedBases);
	}

	/**
	 * Searches from end+4 for the first 4-base window whose integer average falls below 4. With
	 * searchBack it returns the nearest earlier index, not before end, whose own quality is at
	 * least 4, or end if there is none; without it, it returns the position just before the
	 * failing window. If no window fails, it returns the last index.
	 */
	private int findQualityCut(Record2 record, int end) {
		byte[] quals = record.getExtra();
		if(quals == null){
			return end;
		}

		int k = 4;
		int minAvgScore = 4;

		if(end + k >= quals.length){
			// avoid iterating past the end of the array
			return end;
		}

		// scan forward for the first window whose average quality
		// drops below the minimum
		for(int ii = end + k; ii < quals.length; ii++){
			int avg = averageAt(quals, ii, k);
			if(avg < minAvgScore){
				// decline continues; we're done
				if(searchBack){
					// and now we have to back up a few bases to find the true end
					for(int j = ii - 1; j >= end; j--){
						if(quals[j] >= minAvgScore){
							// scan to the break point in the quals
							return j;
						}
					}
					return end;
				}
				return ii - 1;
			}
		}
		return quals.length -1;
	}

	/**
	 * Integer mean of quals[max(end-k+1,0)..end]; for end 44 and k 4 that is positions 41 to 44,
	 * with a count of 4.
	 */
	private int averageAt(byte[] quals, int end, int k) {
		int sum = quals[end];
		int i1 = end;
		int count = 1;
		int i0 = Math.max(end - (k-1), 0);
		while(i1-- > i0){
			sum += quals[i1];
			count++;
		}
		return count == 0 ? 0 : sum/count;
	}

	/**
	 * Writes '=' into the quality at the cut position and leaves the sequence unchanged.
	 */
	private void maskBase(Record2 record, int maxBase) {
		byte[] qualArray = record.getExtra();
		
		if(qualArray != null){
			// mark the cut position in the qualities
			qualArray[maxBase] = '=';
		}
	}

	/**
	 * Keeps the inclusive range start..end of both the sequence and the qualities; the qualities
	 * must be at least as long as the range.
	 */
	private void trimTo(Record2 record, int start, int end) {
		
		if(!keepStart){
			start = 0;
		}
		
		int len = end - start + 1;
		// trim sequence
		byte[] value = new byte[len];
		System.arraycopy(record.getValue(), start, value, 0, len);
		record.setValue(value);
		
		// trim quality
		byte[] qvalue = record.getExtra();
		if(qvalue != null && qvalue.length > 0){
			byte[] qval = new byte[len];
			System.arraycopy(qvalue, start, qval, 0, len);
			record.setExtra(qval);
		}
		
		if(LOG.isLoggable(logLevel)){
			LOG.log(logLevel, messages[43] + record.getName() +
					messages[34] + start + messages[15] + end + messages[7]  + 
					record.getLength());
		}
	}

	/**
	 * Places the consensus in the orientation of the target read before copying it over the
	 * window.
	 */
	private void copyInto(byte[] consensus, boolean oriented, byte[] target, int offset) {
		byte[] fwd = 
			oriented ? NucleotideUtils.reverseComplement(consensus) : consensus;
							System.arraycopy(fwd, 0, target, offset, fwd.length);
	}

	/**
	 * Returns null when there is no start node, when the node has no edges in the chosen
	 * direction, or when the edge dominance is below 0.75. Otherwise it aligns the first edge
	 * after sorting to the start node and reverse-complements the bases when flipped XOR
	 * startOriented; for example, flipped and oriented together cancel out.
	 */
	private byte[] consensusOf(byte[] wtBytes, Kmer startNode, boolean startOriented) {
		if(LOG.isLoggable(logLevel)){
			// this could be quite long, so no sense going here unless we're watching
			LOG.log(logLevel, messages[41] + new String(wtBytes));
		}

		byte[] consensus;
		if(startNode == null){
			consensus = null;
		}else{
			// if we have a mismatch, try to correct in the direction of
			// the seed node
			double threshold = 0.75;
			boolean dir = !startOriented;

			NodeList2 edges = startNode.getEdges(dir);
			if(edges == null){
				if(LOG.isLoggable(logLevel)){
					LOG.log(logLevel, messages[10] + 
							startNode.describe());
				}
				nullCount++;
				return null;
			}
			
			// in hope of saving a little work, we only
			// look for and attempt to use the consensus
			// if it's good enough
			double dominance = edges.dominance();
			if(dominance < threshold){
				if(LOG.isLoggable(logLevel)){
					LOG.log(logLevel, 
							messages[35] + dominance);
				}
				shortCount++;
				return null;
			}
			
			edges.sort();
			Alignment3 top = edges.first();
			Alignment3 aligned = top.alignTo(startNode);
			consensus = aligned.getBases();

			boolean flipped = top.isForward() ^ 
			top.isReversed(); 
			boolean reverse = flipped ^ startOriented;
			if(reverse){
				consensus = NucleotideUtils.reverseComplement(consensus);
			}
			
			if(LOG.isLoggable(logLevel)){
				LOG.log(logLevel, messages[27] + startNode.getSequence() 
						+ messages[37] + dir + messages[23] +
				new String(consensus) + messages[18] + 
				new String(NucleotideUtils.reverseComplement(consensus)) +
				messages[1] + startOriented + messages[46] +
				flipped + messages[44] +
				reverse);
			}
		}
		if(LOG.isLoggable(logLevel)){
			LOG.log(logLevel, messages[51] + 
					(consensus == null ? messages[5] : new String(consensus)));
		}
		return consensus;
	}

	/**
	 * Returns the first start from 0 to k whose window is in the seed index; only the seed index
	 * is consulted. If there is none, it returns -1 and adds to failedCount.
	 */
	private int findFirstMatch(byte[] bytes, int k, KmerIndex2 fwdTree, KmerIndex2 seedTree) {
		int offset = -1;
		for(int i = 0; i <= k; i++){
			byte[] seedBytes = slice(i, bytes);
			Kmer seedNode  = seedTree.lookup(seedBytes);

			if(seedNode != null){
				offset = i;
				break;
			}
		}
		if(LOG.isLoggable(logLevel)){
			LOG.log(logLevel, messages[45] + offset);
		}
		if(offset < 0){
			if(LOG.isLoggable(logLevel)){
				LOG.log(logLevel, messages[25]);
			}
			failedCount++;
		}
		return offset;
	}

	/**
	 * Adds to noMatches each record that fails the complexity test or a homopolymer test; checks
	 * stop at the first failure. Only newly added records are counted, so duplicates and earlier
	 * rejects do not add to the total.
	 */
	public int countCandidates(Collection<Record2> records, Set<Record2> noMatches) {
		int matchCount = 0;
		int count = 0;

		for(Record2 record : records){
			count++;
			boolean match = false;			
			byte[] value = record.getValue();
			BaseCounts baseCounts = new BaseCounts(value);
			float max = baseCounts.maxFrequency();
			
			if(max > maxComplexity){
				// complexity is too low; eliminate
				match = true;
			}
			
			if(!match && maxBaseCount > 0){
				int longestRun = NucleotideUtils.longestRun('C', value);
				if(longestRun > maxBaseCount){
					match = true;
				}
			}
			
			if(!match && maxBaseCount > 0){
				int longestRun = NucleotideUtils.longestRun('G', value);
				if(longestRun > maxBaseCount){
					match = true;
				}
			}
			
			if(!match && maxBaseCountAT > 0){
				int longestRun = NucleotideUtils.longestRun('A', value);
				if(longestRun > maxBaseCountAT){
					match = true;
				}
			}
			
			if(!match && maxBaseCountAT > 0){
				int longestRun = NucleotideUtils.longestRun('T', value);
				if(longestRun > maxBaseCountAT){
					match = true;
				}
			}
			
			if(match){
				if(noMatches.add(record)){
					matchCount++;
				}
			}			
		}
		
		System.out.println(matchCount + messages[8] + 
				records.size() + messages[33]);
		return matchCount;
	}

	/**
	 * Copies windowSize bytes from position i; i + windowSize must not exceed the array length.
	 */
	private byte[] slice(int i, byte[] wtBytes) {
		byte[] copy = new byte[windowSize];
		System.arraycopy(wtBytes, i, copy, 0, windowSize);
		return copy;
	}

	///////////////////////////////////////////////////////////////////
	// accessors
	///////////////////////////////////////////////////////////////////

	public void setTrimEnabled(boolean trimEnabled) {
		this.trimEnabled = trimEnabled;
	}

	/**
	 * On by default, so failed trims are removed from the output.
	 */
	private boolean keepFailed = true;
	public void setKeepFailed(boolean keep) {
		this.keepFailed = keep;
	}

	public void setSeedLength(int seedLength) {
		this.seedLength = seedLength;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setKeepStart(boolean keepStart) {
		this.keepStart = keepStart;
	}

	public void setScanEnabled(boolean scanEnabled) {
		this.scanEnabled = scanEnabled;
	}

	public void setSearchBack(boolean searchBack) {
		this.searchBack = searchBack;
	}

	public void setProfile(AssemblyUtils profile) {
		this.profile = profile;
	}

	/**
	 * Text fragments indexed by number and used in every console and log line.
	 */
	private static final String[] messages;
	static {
		String[] msg = new String[54];
		int index = 0;
		String encoded = "";
		int length = "".length();
		char key = 14;
		int pos = -1;
		if (length > 0) decrypt:
			while(true){
				int seed = 57;
				pos++;
				String part = encoded.substring(pos, pos + key);
				int state = -1;
				while(true){
					String decoded = xorDecode(seed, toChars(part));
					switch(state){
					case 0:
						msg[index++] = decoded;
						if((pos += key) < length){
							key = encoded.charAt(pos);
							break;
						}
						break decrypt;
					default:
						msg[index++] = decoded;
						if((pos += key) < length){
							key = encoded.charAt(pos);
							continue decrypt;
						}
						encoded = "";
						length = "".length();
						key = 17;
						pos = -1;
						break;
					}
					seed = 44;
					pos++;
					part = encoded.substring(pos, pos + key);
					state = 0;
				}
			}
		messages = msg;
		// Uses entry 3 as the logger name when it is set, and the class name otherwise.
		LOG = messages[3] == null ? Log.getLogger(ReadTrimmer.class.getName()) : Log.getLogger(messages[3]);
	}

	/**
	 * Copies the string to an array and XORs a lone character with 'B'.
	 */
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		if(chars.length < 2){
			chars[0] ^= 'B';
		}
		return chars;
	}

	/**
	 * XORs each character with the seed combined with one of seven masks picked by position mod 7,
	 * and interns the result.
	 */
	private static String xorDecode(int seed, char[] chars) {
		char mask;
		int count;
		int len = chars.length;
		for(count=0; count < len; count++){
			switch(count % 7){
			case 0: mask = ((char)125); break;
			case 1: mask = ((char)7); break;
			case 2: mask = ((char)88); break;
			case 3: mask = ((char)14); break;
			case 4: mask = ((char)44); break;
			case 5: mask = ((char)33); break;
			default: mask = ((char)66); break;
			}
			chars[count] ^= (seed ^ mask);
		}
		return new String(chars).intern();
	}
}
