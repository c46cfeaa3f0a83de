package seq;

import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.TIntIntMap;
import gnu.trove.map.hash.TIntIntHashMap;
import gnu.trove.set.hash.TIntHashSet;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.app.Application;
import seq.utilities.AppException;
import seq.utilities.FileUtils;
import seq.utilities.SizeException;
import seq.utilities.WindowUtils;

/**
 * Task that groups sequencing reads into clusters of similar sequences and
 * writes the clusters together with a summary to the output folder.
 */
public class ReadClusterer extends ReportTask {

	private static final Logger LOG;

	private Level logLevel = Level.FINER;
	private String separator = "\t";
	ScoreSettings settings;
	private int seedLength;
	private int maxMismatches = 10;

	private int startOffset;
	private int endOffset;
	private int stepSize;

	private int limit;

	private boolean appendCounts = true;
	private boolean dumpMembers = false;
	public static String countSeparator;

	private RecordWriter mainWriter;
	private RecordWriter alignmentWriter;
	private RecordWriter summaryWriter;
	private BandOptions matrix;
	private AbstractAligner readIndex;
	private StatsReport clusterStats;
	private SearchMode mode = SearchMode.SEEK_LARGEST;
	private int attachedCount = 0;
	private int failedCount = 0;
	int pendingCount = 0;

	private static final String[] STRINGS;

	static {
		final String[] strings = new String[90];
		final int count = decodeBlock(strings, 0, "", '\u0013', 21);
		decodeBlock(strings, count, "", '\u000b', 1);
		STRINGS = strings;
		LOG = STRINGS[29] == null ? Log.getLogger(ReadClusterer.class.getName()) : Log.getLogger(STRINGS[29]);
		countSeparator = STRINGS[68];
	}

	/**
	 * Creates the task and loads its settings from the user input form.
	 */
	public ReadClusterer(final TaskContext root, final String input,
			final String header) {
		super(root, input, header, false);
		loadConfig();
		this.matrix = new BandOptions();
		matrix.setScoring(startOffset, endOffset, endOffset, stepSize, limit);
		matrix.setNearIdentity(settings.isNearIdentity());

		this.readIndex = SeedFinder.createAligner(this.matrix, startOffset,
				endOffset, limit, stepSize, settings, maxMismatches, seedLength);
	}

	/**
	 * Loads the configuration from the user input form.
	 */
	private void loadConfig() {
		final String modeName = findSetting(STRINGS[61]).getString();
		mode = SearchMode.fromName(modeName);
		settings = new ScoreSettings(0.01F * getMajorVersion(),
				getMinorVersion(), 0.01F * getPatchVersion());
		settings.setNearIdentity(getPatchVersion() == 100);
		seedLength = findSetting(STRINGS[31]).getInt();
		startOffset = findSetting(STRINGS[88]).getInt();
		endOffset = findSetting(STRINGS[83]).getInt();
		stepSize = findSetting(STRINGS[28]).getInt();
		limit = findSetting(STRINGS[53]).getInt();

		appendCounts = findSetting(STRINGS[47]).getBoolean();
		dumpMembers = findSetting(STRINGS[79]).getBoolean();
	}

	/**
	 * Starts the processing.
	 */
	@Override
	void startJob() throws IOException, StatusException {
		prepareOutput();
		writeReport();
		try {
			SeedFinder.setDebugMode(true);
			final List<Record2> reads = loadReads();
			status.stopProgressIndicator();
			final int total = reads.size();

			final Stopwatch timer = new Stopwatch();

			sortReads(reads);
			final ColumnIndex clusters = clusterReads(reads, total);

			clusterStats = computeStats(clusters, reads);

			logStream.println(STRINGS[15]);
			logStream.println(clusterStats.toString());
			status.stopProgressIndicator();

			writeClusters(clusters, reads, clusterStats.total);

			status.stopProgressIndicator();
			final String fileName = getName()
					+ STRINGS[40] + timer.formatDecimal()
					+ STRINGS[20];
			Application.printStatusAndLog(fileName + "\n");
			logStream.println(fileName);
		} catch (final IOException e) {
			// handle the error
			final String inputName = WindowUtils.formatTitle(title)
					+ STRINGS[21];
			try {
				handleFailure(e, inputName);
			} catch (final AppException ex) {
				openResultIfReady();
				throw ex;
			}
		} catch (final StatusException e) {
			// mark the task as cancelled
			cancelled = true;
			throw e;
		} finally {
			closeLogs();
		}
	}

	/**
	 * Builds the options vector and shows the options dialog.
	 */
	@Override
	protected void buildOptions() {
		final Vector<ScanSettings> options = new Vector<ScanSettings>(5);
		final String[] msgBase = AnalysisAction.getStrings();
		options.add(new ScanSettings(STRINGS[71], STRINGS[36], true, false,
				0));

		if (mode == SearchMode.SEEK_LARGEST) {
			options.add(new ScanSettings(STRINGS[43], STRINGS[43], false,
					false, 0));
			options.add(new ScanSettings(STRINGS[51], STRINGS[13], false,
					false, 0));
			options.add(new ScanSettings(STRINGS[86], STRINGS[86], false,
					false, 0));
			options.add(new ScanSettings(STRINGS[1], STRINGS[1], false, false,
					0));
		}
		if (mode != SearchMode.SEEK_LARGEST || msgBase == null) {
			options.add(new ScanSettings(STRINGS[35], STRINGS[35], false,
					false, 0));
		}
		options.add(new ScanSettings(STRINGS[3], STRINGS[5], false, false, 0));

		final String title = WindowUtils.formatTitle(this.title)
				+ STRINGS[52];
		status.openDialog(title, this.title, options);
		status.setDialogState(false);
	}

	/**
	 * Finishes the task and deletes the output folder of a cancelled run that
	 * used the default output.
	 */
	@Override
	protected void finish() {
		super.finish();

		if (!cancelled)
			return;
		if (!outputFromDefault)
			return;
		outputPath.delete();
	}

	/**
	 * Appends a summary after the job has finished.
	 */
	@Override
	void appendSummary(final StringBuilder string) {
		string.append(STRINGS[77]);
		if (clusterStats != null)
			string.append("\n").append(clusterStats);
		// report the status
		string.append("\n").append(statusText());
	}

	private RecordMerger createIndex(final long maxRead) {
		return new RecordMerger(maxRead, settings);
	}

	/**
	 * Clusters the reads according to the search mode.
	 */
	private ColumnIndex clusterReads(final List<Record2> reads, final int total)
			throws StatusException, IOException {
		final String[] msgBase = AnalysisAction.getStrings();

		logStream.println(STRINGS[32] + reads.size());

		ColumnIndex clusters;
		if (mode == SearchMode.KMERS_ONLY) {
			clusters = clusterKmers(reads);
			if (msgBase != null) {
				clusters.sortGroups();
				return clusters;
			}
		}

		// build an initial index
		clusters = new ColumnIndex(total);

		if (mode == SearchMode.SEEK_LARGEST) {
			if (LOG.isLoggable(Level.WARNING))
				LOG.log(Level.WARNING, STRINGS[46]);
			clusterWithIndex(reads, clusters);
		}
		if (LOG.isLoggable(Level.WARNING))
			LOG.log(Level.WARNING, STRINGS[27]);
		refineClusters(reads, clusters);
		clusters.sortGroups();
		return clusters;
	}

	private void clusterWithIndex(final List<Record2> reads,
			final ColumnIndex clusters) throws StatusException, IOException {
		// create an index of all items
		final RecordMerger db = createIndex(totalReads);

		SeedFinder searcher;
		searcher = createSearcher(db);

		db.buildIndex(reads, Application.getStatusMessageInterface());
		status.stopProgressIndicator();

		final PairList3 results;

		results = runParallelSearch(reads, reads.size(), db);

		final String[] msgBase = AnalysisAction.getStrings();

		status.stopProgressIndicator();
		final int count = results.size();
		if (LOG.isLoggable(logLevel))
			LOG.log(logLevel, STRINGS[38] + count);

		int missed = 0;
		int scored = 0;
		search: {
			for (int idx = 0; idx < count; ++idx) {
				Application.checkCancelled();
				final RankedGroup pair = results.get(idx);
				final int max = pair.index;
				++scored;
				processCandidate(pair, reads, searcher, clusters);
				updateProgress(idx, count);
				if (msgBase == null)
					break search;
			}
			logStream.println(STRINGS[66] + clusters.size());
		}

		if (LOG.isLoggable(logLevel))
			LOG.log(logLevel,
					STRINGS[50] + clusters.size()
							+ STRINGS[7] + scored + STRINGS[4]
							+ missed + "\n");
		clusters.sortGroups();

		status.stopProgressIndicator();
	}

	private SeedFinder createSearcher(final RecordMerger db) {
		final String[] msgBase = AnalysisAction.getStrings();

		final SeedFinder searcher = new SeedFinder(db, settings);
		searcher.setMaxCandidates(maxMismatches);
		searcher.setScoring(startOffset, endOffset, stepSize, limit);
		// set the ranking mode
		if (mode == SearchMode.SEEK_LARGEST) {
			searcher.setRankMode(0);
			if (msgBase != null)
				return searcher;
		}
		searcher.setRankMode(1);
		return searcher;
	}

	/**
	 * Attaches every remaining read to the cluster of its best hit among the
	 * cluster representatives, or starts a new cluster for it.
	 */
	private void refineClusters(final List<Record2> reads,
			final ColumnIndex clusters) throws StatusException, IOException {
		final String[] msgBase = AnalysisAction.getStrings();
		int largestSize = 0;

		clusters.collectIds();
		final RecordMerger dataIndex = createIndex(
				(long) (clusters.size() * 1000));
		// maps a representative read to its cluster
		final TIntIntMap leftToRaw = new TIntIntHashMap(clusters.size() * 2);
		int rebuildCount = 0;
		int rawId = 0;
		indexing: {
			while (rebuildCount < clusters.size()) {
				rawId = clusters.firstValue(rebuildCount);
				final Record2 item = reads.get(rawId);
				dataIndex.addKey(item.getValue(), rawId);
				leftToRaw.put(rawId, rebuildCount);
				rebuildCount++;
				if (msgBase == null)
					break indexing;
			}
			rebuildCount = leftToRaw.size();
			rawId = clusters.size();
		}
		final int initialSize = rawId;
		int unmatched = 0;
		int failedCount = 0;
		int correctedCount = 0;
		final SeedFinder searcher = createSearcher(dataIndex);

		for (int i = 0; i < reads.size(); ++i) {
			Application.checkCancelled();
			final Record2 record = reads.get(i);
			// skip reads that are too short or already clustered
			if (record.getLength() >= settings.getCount()
					&& !clusters.containsId(i)) {
				if (LOG.isLoggable(logLevel))
					LOG.log(logLevel, STRINGS[65] + record.getName());

				final SearchResult best = searcher.selectBestHit(record, reads,
						seedLength, false);
				final int suffixHit = best.bestScore;

				if (LOG.isLoggable(logLevel)) {
					final Record2 dbMatch = suffixHit >= 0
							? reads.get(suffixHit)
							: null;
					final String hitLabel = dbMatch == null
							? STRINGS[81]
							: dbMatch.getName();
					LOG.log(logLevel,
							STRINGS[45] + record.getName()
									+ STRINGS[9] + hitLabel + "\n");
				}

				if (suffixHit >= 0) {
					final int group = leftToRaw.get(suffixHit);
					final TIntArrayList members = clusters.get(group);
					members.add(i);
					appendRecord(record, group, best.bestHit);
					largestSize = Math.max(largestSize, members.size());
					if (group < initialSize)
						++unmatched;
					else
						++correctedCount;
				}
				if (suffixHit < 0 || msgBase == null) {
					// the read starts a new cluster
					dataIndex.addKey(record.getValue(), i);
					leftToRaw.put(i, rebuildCount++);
					final TIntArrayList chunk = new TIntArrayList(8);
					chunk.add(i);
					clusters.add(chunk);
					++failedCount;
					appendRecord(record, clusters.size() - 1, null);
				}
			}
			updateProgress(i, reads.size());
			if (msgBase == null)
				break;
		}
	}

	/**
	 * Clusters the reads by attaching each read to the cluster of its best
	 * match or starting a new cluster for it.
	 *
	 * @param reads
	 *            reads to cluster
	 * @return the clusters
	 */
	private ColumnIndex clusterKmers(final List<Record2> reads)
			throws StatusException, IOException {
		final ColumnIndex clusters = new ColumnIndex(reads.size());
		clusters.collectIds();
		final RecordMerger tempIndex = createIndex(
				(long) (clusters.size() * 1000));
		final SeedFinder searcher = createSearcher(tempIndex);
		tempIndex.sizeHint = (int) ((settings.getCount() / tempIndex.getCapacity())
				* settings.getValue());
		final String[] msgBase = AnalysisAction.getStrings();

		final TIntIntMap leftToRaw = new TIntIntHashMap(clusters.size() * 2);
		int lastIndex = 0;
		int failedCount = 0;
		int correctedCount = 0;
		int invalidCount = 0;
		int largestSize = 0;
		int knownSize = 0;
		int skippedCount = 0;
		for (int i = 0; i < reads.size(); ++i) {
			Application.checkCancelled();
			final Record2 record = reads.get(i);
			if (msgBase == null)
				return clusters;
			// skip any reads that are too short or already clustered
			if (record.getLength() < settings.getCount()
					|| clusters.containsId(i)) {
				++skippedCount;
			} else {
				// search for best match and then attach to group
				final int suffixHit = searcher.findBestMatchIndex(
						record.getValue(), settings.getValue(), reads);
				if (LOG.isLoggable(logLevel))
					LOG.log(logLevel, STRINGS[82] + i + STRINGS[70]
							+ suffixHit);
				if (suffixHit >= 0) {
					// found a match, so lookup the cluster
					final int group = leftToRaw.get(suffixHit);
					final TIntArrayList members = clusters.get(group);
					members.add(i);
					appendRecord(record, group, null);
					largestSize = Math.max(largestSize, members.size());
					if (group < knownSize)
						++invalidCount;
					else
						++correctedCount;
				} else {
					// the read starts a new cluster
					tempIndex.addKey(record.getValue(), i);
					leftToRaw.put(i, lastIndex++);
					final TIntArrayList chunk = new TIntArrayList(8);
					chunk.add(i);
					clusters.add(chunk);
					++failedCount;
					appendRecord(record, clusters.size() - 1, null);
				}
			}
			updateProgress(i, reads.size());
		}
		status.stopProgressIndicator();
		return clusters;
	}

	/**
	 * Returns the candidate reads of a ranked group.
	 */
	private TIntArrayList resolveCandidates(final RankedGroup pair,
			final List<Record2> reads, final SeedFinder searcher) {
		if (pair instanceof CountedGroup) {
			return searcher.findCandidatePositions(
					reads.get(pair.index).getValue());
		}
		return pair.members;
	}

	/**
	 * Aligns the candidates of a ranked group against its read and collects
	 * the accepted ones into a new cluster.
	 */
	private void processCandidate(final RankedGroup pair,
			final List<Record2> reads, final SeedFinder searcher,
			final ColumnIndex clusters) throws IOException {
		final int candidateId = pair.index;
		final String[] msgBase = AnalysisAction.getStrings();

		if (clusters.rightIds.contains(candidateId)) {
			if (LOG.isLoggable(logLevel)) {
				LOG.log(logLevel,
						STRINGS[11] + candidateId + STRINGS[12]
								+ clusters.rightIds.size() + "");
			}
			return;
		}
		if (clusters.leftIds.contains(candidateId)) {
			if (LOG.isLoggable(logLevel)) {
				LOG.log(logLevel,
						STRINGS[64] + candidateId + STRINGS[12]
								+ clusters.leftIds.size() + "");
			}
			return;
		}

		final TIntArrayList candidates = resolveCandidates(pair, reads,
				searcher);
		if (LOG.isLoggable(logLevel)) {
			LOG.log(logLevel,
					STRINGS[33] + candidateId + STRINGS[55] + pair.size());
		}
		int attached = 0;
		int failed = 0;
		final TIntArrayList newSet = new TIntArrayList(32);
		// use the current item as reference
		final Record2 target = reads.get(candidateId);
		boolean report;
		candTest: {
			for (int chkIndex = 0; chkIndex < candidates.size();
					++chkIndex) {
				final int candId = candidates.get(chkIndex);
				final boolean seen = clusters.leftIds.contains(candId);
				if (msgBase == null) {
					report = seen;
					break candTest;
				}
				if (seen)
					continue;
				clusters.leftIds.add(candId);
				if (clusters.rightIds.contains(candId)) {
					++attached;
					continue;
				}
				if (candidateId == candId)
					continue;
				readIndex.setData(target.getValue(), target.getName());
				final Record2 other = reads.get(candId);
				if (LOG.isLoggable(logLevel))
					LOG.log(logLevel,
							STRINGS[6] + target.getName()
									+ STRINGS[56] + other.getName());

				final Alignment4 hit = readIndex.align(other.getValue());
				if (hit != null && hit.isValid(settings)) {
					hit.setQueryName(other.getName());
					if (newSet.size() == 0) {
						// the reference read opens the new cluster
						newSet.add(candidateId);
						clusters.add(newSet);
						clusters.rightIds.add(candidateId);
						appendRecord(target, clusters.size() - 1, null);
					}
					newSet.add(candId);
					clusters.rightIds.add(candId);
					appendRecord(other, clusters.size() - 1, hit);
					++attachedCount;
					continue;
				}
				++failedCount;
			}
			report = LOG.isLoggable(logLevel);
		}
		if (!report)
			return;
		if (newSet != null && newSet.size() > 0)
			LOG.log(logLevel,
					STRINGS[49] + candidateId
							+ STRINGS[69] + newSet.size()
							+ STRINGS[0] + attached);
		LOG.log(logLevel,
				STRINGS[30] + attachedCount + STRINGS[34]
						+ WindowUtils.formatNumber(failedCount)
						+ STRINGS[41] + clusters.rightIds.size()
						+ STRINGS[75] + clusters.leftIds.size() + STRINGS[37]
						+ newSet.size());
	}

	/**
	 * Appends a line with the group, the read length, the identity of the
	 * alignment if one is given and the read name to the alignment output.
	 */
	private void appendRecord(final Record2 item, final int group,
			final Alignment4 hit) throws IOException {
		final String[] msgBase = AnalysisAction.getStrings();

		if (hit == null)
			alignmentWriter.write("");
		if (hit != null || msgBase == null)
			alignmentWriter.write("");
		alignmentWriter
				.write(separator + group + separator + item.getLength()
						+ separator);
		if (hit == null)
			alignmentWriter.write("");
		if (hit != null || msgBase == null)
			alignmentWriter.write(WindowUtils.formatNumber(
					hit.getIdentity(), 1, false));
		alignmentWriter.writeLine(separator + item.getName());
	}

	/**
	 * Writes the clusters to the result files and the cluster summary to the
	 * log.
	 */
	private void writeClusters(final ColumnIndex clusters,
			final List<Record2> reads, final int revIndexSize)
			throws IOException, StatusException {
		logStream.println(STRINGS[63]);
		logStream.print(STRINGS[22] + separator);
		final String[] msgBase = AnalysisAction.getStrings();
		logStream.print(STRINGS[78] + separator);
		logStream.print(STRINGS[8] + separator);
		logStream.print(STRINGS[17] + separator);
		logStream.println(STRINGS[2]);
		for (int i = 0; i < clusters.size(); ++i) {
			Application.checkCancelled();
			final TIntArrayList members = clusters.get(i);
			if (msgBase == null)
				return;
			final RecordWriter out;
			if (members.size() == 1) {
				// single-member cluster
				out = summaryWriter;
			} else {
				out = mainWriter;
			}
			final int first = clusters.firstValue(i);
			final Record2 item = reads.get(first);
			String name = item.getName();
			if (appendCounts) {
				name += countSeparator + members.size();
			}
			// write the record name and sequence
			out.write("" + name);
			out.writeLine("" + new String(item.getValue()));

			if (members.size() > 1) {
				final int clusterSize = members.size();
				final double percent = 100. * clusterSize / reads.size();
				final double total = 100. * clusterSize / revIndexSize;
				logStream.print(i + separator);
				logStream.print(clusterSize + separator);
				logStream.print(WindowUtils.formatNumber(percent, 2, false)
						+ separator);
				logStream.print(WindowUtils.formatNumber(total, 2, false)
						+ separator);
				logStream.println(name);

				if (dumpMembers)
					writeClusterFile(members, i, reads);
			}
			if (updateProgress(i, clusters.size()))
				Application.waitABit(50);
		}
		logStream.println();
	}

	private void writeClusterFile(final TIntArrayList members,
			final int group, final List<Record2> reads)
			throws IOException {
		final String[] msgBase = AnalysisAction.getStrings();

		// write the members of the group into their own file
		final File file = new File(outputPath,
				STRINGS[26] + group + ""
						+ members.size() + STRINGS[73]);
		RecordWriter out = null;
		try {
			out = new RecordWriter(file);
			for (int idx = 0; idx < members.size(); ++idx) {
				final Record2 sample = reads.get(members.get(idx));
				// write the name and length, then the sequence
				out.writeLine("" + sample.getName() + " "
						+ sample.getLength());
				out.writeLine(new String(sample.getValue()));
				if (msgBase == null)
					return;
			}
		} catch (final Throwable e) {
			if (out != null)
				out.close();
			throw e;
		}
		if (out != null)
			out.close();
	}

	/**
	 * Searches the reads with several worker threads and collects the found
	 * pairs.
	 *
	 * @param reads
	 *            full list of reads tested
	 * @param revIndexSize
	 *            number of reads
	 * @param dataIndex
	 *            index of the reads
	 * @return the sorted pairs
	 */
	private PairList3 runParallelSearch(
			final List<Record2> reads, final int revIndexSize,
			final RecordMerger dataIndex)
			throws StatusException, IOException {
		final PairList3 globalEdges = new PairList3(2000);
		final AtomicInteger scoredCount = new AtomicInteger();
		final TIntHashSet matched = new TIntHashSet(revIndexSize * 2);
		final String[] msgBase = AnalysisAction.getStrings();

		long nextTime = 0;
		int lastScored = -1;
		Throwable failure = null;

		final int numThreads = findSetting(STRINGS[59]).getInt();
		searchReads = reads;
		searchIndex = dataIndex;
		final ItemWorker[] threadSet = new ItemWorker[numThreads];
		for (int idx = 0; idx < numThreads; ++idx) {
			threadSet[idx] = new ItemWorker(this, idx, reads, scoredCount,
					dataIndex, seedLength, maxMismatches, globalEdges);
			threadSet[idx].start();
			if (msgBase == null)
				break;
		}
		// wait for the threads to finish
		for (int idx = 0; idx < numThreads; ++idx) {
			try {
				threadSet[idx].join();
				// keep the first failure
				if (failure == null)
					failure = threadSet[idx].getFailure();
			} catch (final InterruptedException e) {
				// interruption is ignored
			}
			if (msgBase == null)
				break;
		}
		String errorMessage = "";
		if (failure != null) {
			errorMessage += STRINGS[84] + failure + "";
			if (failure instanceof IOException)
				throw (IOException) failure;
			final IOException error = new IOException(errorMessage);
			error.initCause(failure);
			throw error;
		}
		// check if the user cancelled the process
		if (status.isProcessCanceled())
			throw new StatusException(errorMessage);
		if (LOG.isLoggable(logLevel))
			LOG.log(logLevel, STRINGS[44] + globalEdges.size());
		Collections.sort(globalEdges);
		return globalEdges;
	}

	/**
	 * Computes the statistics from the final cluster set.
	 *
	 * @param clusters
	 *            generated clusters
	 * @return statistics report
	 */
	private StatsReport computeStats(final ColumnIndex clusters,
			final List<Record2> reads) {
		final StatsReport result = new StatsReport(this, null);
		final String[] msgBase = AnalysisAction.getStrings();
		for (int i = 0; i < clusters.size(); ++i) {
			final TIntArrayList members = clusters.get(i);
			final int clusterSize = members.size();
			if (msgBase == null)
				return result;
			result.errors = Math.max(clusterSize, result.errors);
			if (clusterSize == 1) {
				++result.flagged;
			} else {
				++result.count;
				result.total += clusterSize;
			}
			// size of the cluster at which half of the reads are covered
			if (result.peakIndex < 0
					&& result.total + result.flagged >= (reads.size() + 1) / 2)
				result.peakIndex = clusterSize;
		}
		return result;
	}

	/**
	 * Creates the output files.
	 */
	@Override
	void execute() throws IOException {
		final File file = new File(outputPath, STRINGS[58]);
		inputFiles.add(file);
		mainWriter = new RecordWriter(file);
		closeables.add(mainWriter);

		final File out2 = new File(outputPath, STRINGS[74]);
		inputFiles.add(out2);
		alignmentWriter = new RecordWriter(out2);
		closeables.add(alignmentWriter);

		final File out3 = new File(outputPath, STRINGS[60]);
		inputFiles.add(out3);
		summaryWriter = new RecordWriter(out3);
		closeables.add(summaryWriter);
	}

	/**
	 * @return <code>true</code>
	 */
	@Override
	protected boolean isPairedMode() {
		return true;
	}

	/**
	 * Loads the reads from the input files prior to analysis.
	 *
	 * @throws IOException
	 */
	List<Record2> loadReads() throws IOException, StatusException {
		final String[] msgBase = AnalysisAction.getStrings();

		final List<File> files = context.getGroup()
				.findItemIgnoreCase(STRINGS[54]).getFiles();

		// load all records from the files
		final Vector<Record2> reads = new Vector<Record2>(200000);
		final DecimalFormat format = new DecimalFormat(STRINGS[76]);

		File source = null;
		try {
			scan: {
				for (final File input : files) {
					source = input;
					SequenceSource track;
					try {
						track = TrackFileFactory.openTrackFile(input);
					} catch (final IOException io) {
						status.showMessage(io.getMessage(),
								STRINGS[89], 4);
						throw new AppException();
					}
					if (msgBase == null)
						break scan;
					track.save();
					track.setEntries(reads);
					maxReadLength = Math.max(maxReadLength, track.getCount());
					long sourceIndex = track.getIndex();
					totalReads += sourceIndex;
					totalBases += track.getTimestamp();
				}

				checkMinimumLength(maxReadLength);
				Collections.sort(reads, new RecordComparator());
			}

			final int oldSize = reads.size();

			// remove short reads
			int skipped = settings.getCount();
			skipped = removeShortReads(reads, skipped);
			String recall = STRINGS[14]
					+ format.format(oldSize) + STRINGS[18] + files.size()
					+ STRINGS[42]
					+ (files.size() == 1 ? "" : "")
					+ STRINGS[16] + averageLength()
					+ STRINGS[72] + format.format(totalReads)
					+ STRINGS[39];
			// append a note on the number of short sequences removed
			if (skipped > 0) {
				recall += skipped + STRINGS[19]
						+ (skipped == 1 ? STRINGS[87] : STRINGS[67])
						+ STRINGS[23] + settings.getCount()
						+ STRINGS[25];
			}
			Application.printStatusAndLog(recall);

		} catch (final SizeException se) {
			reportError(files, source, se);
		}
		return reads;
	}

	private void sortReads(final List<Record2> reads) {
		final String[] msgBase = AnalysisAction.getStrings();

		// reorder the reads by the computed order
		final CompactingMap order = new KmerCounter(11, reads).countAll(reads);
		final Record2[] copy = reads.toArray(new Record2[reads.size()]);
		for (int idx = 0; idx < order.size(); ++idx) {
			reads.set(idx, copy[order.secondAt(idx)]);
			if (msgBase == null)
				break;
		}
	}

	/**
	 * Truncates the sorted reads at the first read that is shorter than the
	 * given length.
	 *
	 * @param reads
	 *            sorted reads
	 * @return number of reads removed
	 */
	private int removeShortReads(final Vector<Record2> reads, int skipped) {
		final int total = reads.size();
		final String[] msgBase = AnalysisAction.getStrings();

		for (int index = 0; index < reads.size(); ++index) {
			final int length = reads.get(index).getLength();
			if (msgBase == null)
				return length - skipped;
			if (length < skipped) {
				reads.setSize(Math.max(0, index - 1));
				break;
			}
		}
		return total - reads.size();
	}

	private void checkMinimumLength(final int dataSize) {
		final String[] msgBase = AnalysisAction.getStrings();

		if (dataSize < settings.getCount()) {
			final String title = STRINGS[48];
			final int minSize = findSetting(STRINGS[62]).getInt();
			String msg;
			String help;
			if (dataSize < minSize && msgBase != null) {
				msg = STRINGS[57] + minSize + STRINGS[85]
						+ dataSize + STRINGS[10];
				help = "";
			} else {
				msg = STRINGS[57] + settings.getCount() + STRINGS[80]
						+ dataSize + STRINGS[10];
				help = STRINGS[24];
			}
			// show the message and stop
			Application.showError(msg + help, title);
			throw new AppException(msg.replace('\n', ' '));
		}
	}

	/**
	 * Returns the total file size of all input files.
	 *
	 * @return size in bytes
	 */
	@Override
	long totalInputSize() {
		return FileUtils.sizeOf(context.getGroup().getAllFiles());
	}

	/** The reads and the index of the parallel search, for its workers. */
	private List<Record2> searchReads;
	private RecordMerger searchIndex;
	private final ThreadLocal<SeedFinder> workerSearchers = ThreadLocal
			.withInitial(() -> createSearcher(searchIndex));

	/**
	 * Counts the candidates of the read at the position among the count reads
	 * from it on, and adds the read with that count to the shared results.
	 */
	void compareWithRemaining(final PairList3 target, final int current,
			final int count) {
		final TIntArrayList hits = workerSearchers.get()
				.findCandidatePositions(searchReads.get(current).getValue());
		int found = 0;
		for (int i = 0; hits != null && i < hits.size(); ++i)
			if (hits.get(i) > current && hits.get(i) < current + count)
				++found;
		if (found > 0)
			addToResults(target, current, found);
	}

	/**
	 * Adds a pair to the shared results.
	 *
	 * @param target
	 *            shared result list
	 * @param small
	 *            first value of the pair
	 * @param large
	 *            second value of the pair
	 */
	synchronized void addToResults(final PairList3 target, final int small,
			final int large) {
		target.addPair(small, large);
	}

	/**
	 * Decodes the segments of a block into the target array; every segment
	 * after the first is preceded by its length.
	 */
	private static int decodeBlock(final String[] target, int count,
			final String blob, final int firstLength, final int key) {
		int length = firstLength;
		int pos = 0;
		if (blob.length() == 0)
			return count;
		while (true) {
			target[count++] = decode(key,
					unmaskChars(blob.substring(pos, pos + length)));
			pos += length;
			if (pos >= blob.length())
				return count;
			length = blob.charAt(pos);
			pos++;
		}
	}

	private static char[] unmaskChars(final String text) {
		final char[] chars = text.toCharArray();
		if (chars.length < 2)
			chars[0] ^= 0x5a;
		return chars;
	}

	private static String decode(final int key, final char[] chars) {
		for (int idx = 0; idx < chars.length; ++idx) {
			final int mask;
			switch (idx % 7) {
			case 0:
				mask = 76;
				break;
			case 1:
				mask = 39;
				break;
			case 2:
				mask = 43;
				break;
			case 3:
				mask = 2;
				break;
			case 4:
				mask = 76;
				break;
			case 5:
				mask = 105;
				break;
			default:
				mask = 90;
				break;
			}
			chars[idx] ^= (key ^ mask);
		}
		return new String(chars).intern();
	}
}
