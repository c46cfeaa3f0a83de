/*
 * Groups sequences into clusters from pairwise alignment hits, then merges, orients and exports
 * those clusters. Input arrives through one of three constructors: sequences plus alignment stats
 * (turned into parallel source and target segment vectors), ready-made segment vectors, or a
 * collection of sequence pairs. solveWithMode fits a Model on hits within one parent, loads
 * cross-parent hits into the NodeGraph context in both directions, and then orderNodes grows one
 * Alignment2 per visited root and indexes them in a KmerIndex; solveDefault does the same starting
 * from the pair collection. mergeClusters drops dominated clusters, orients the rest, links
 * overlapping pairs under a parent and prunes the linked ones, and buildSequenceSet and
 * buildResults render what remains. The fields context, stats, clusters and graph are rebuilt in
 * that order, so a solve method must run before merging or export.
 */
package seq;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import seq.app.AlignIRApp;
import seq.utilities.NucleotideUtils;
import seq.utilities.PrimitiveList;
import seq.utilities.WindowUtils;

public class Clusterer {
	/**
	 * Created in the static initializer only after the messages table has been filled.
	 */
	static final Logger logger;

	/**
	 * Passed to NodeGraph.buildEdges and PeakSet.select, so setDepth only has an effect if it is
	 * called before a solve method.
	 */
	private int depth = 4;
	/**
	 * Parallel to targetNodes: index i of both vectors is one hit, and the two vectors are always
	 * filled together.
	 */
	Vector<Segment> sourceNodes;
	Vector<Segment> targetNodes;
	/**
	 * Read only by initFromPairs, which solveDefault calls.
	 */
	private Collection<SequencePair> pairs;
	/**
	 * The model picked by solveWithMode, which is handed to every SequencePair built in
	 * buildPairState.
	 */
	private Model chosen;
	private NodeGraph context;
	/**
	 * Replaced as a whole by orderNodes, removeDominated and pruneClusters, and re-sorted in place
	 * by the export methods.
	 */
	private Vector<Alignment2> clusters;
	/**
	 * Built in orderNodes before any cluster is created, because buildScores reads it.
	 */
	private EdgeIndex stats;
	/**
	 * Rebuilt each time clusters is replaced, so partner lookups match the current list.
	 */
	KmerIndex graph;

	/**
	 * Only stored and returned through setTables and getTables.
	 */
	private static CodeTable[] tables;
	/**
	 * Fixed-position table of log text fragments, filled by the static initializer.
	 */
	private static final String[] messages;


	/**
	 * The hits are reduced to segment vectors here, so this form is meant for solveWithMode.
	 */
	public Clusterer(Sequence[] nodes, AlignmentStats align) {
		initEdges(nodes, align);
	}

	public Clusterer(Vector<Segment> source, Vector<Segment> target) {
		sourceNodes = source;
		targetNodes = target;
	}	

	/**
	 * This form supplies the pairs that solveDefault expects.
	 */
	public Clusterer(Collection<SequencePair> collection) {
		pairs = collection;
	}

	/**
	 * Builds the requested model and tries the other mode when skipped hits outnumber used ones.
	 * For example, if mode 0 gives skipCount 30 and size 10, mode 1 is built, and it replaces mode
	 * 0 only if its size is larger than its own skip count (say 25 against 5). Any choice other
	 * than 0 falls back to 0. A SolveException from either buildModel call propagates, including
	 * one from the fallback attempt.
	 */
	public void solveWithMode(int choice) throws SolveException {
		chosen = buildModel(choice);
		
		if (chosen.skipCount() > chosen.size()) {
			int other = choice == 0 ? 1 : 0;

			Model m = buildModel(other);

			if (m.size() > m.skipCount()) {
				choice = other;
				chosen = m;
			}
		}
		
		// The context must be built with the final mode and model before logEntries and orderNodes
		// read it.
		buildPairState(choice);
		context.logEntries(chosen);
		orderNodes();
		graph = new KmerIndex(this, clusters);
	}


	/**
	 * Uses NodeGraph mode 2 and fits no model, so unlike solveWithMode it cannot throw
	 * SolveException.
	 */
	public void solveDefault() {
		initFromPairs(2);
		orderNodes();
		graph = new KmerIndex(this, clusters);
	}


	/**
	 * Stores each pair twice, the original under the first sequence's parent and a copy under the
	 * second's, both with the empty model, so every linked sequence gets an entry. A null pair
	 * collection leaves the new context empty.
	 */
	private void initFromPairs(int mode) {
		context = new NodeGraph(mode);

		if (pairs == null) {
			if (logger.isLoggable(Level.FINE)) logger.fine(messages[54]);
			
		} else {
			logger.fine(messages[0] + pairs.size() + messages[2]);

			for (SequencePair c: pairs) {
				// The parents of both pair endpoints are cast to Sequence.
				Sequence a = (Sequence) c.first.getParent();
				Sequence b = (Sequence) c.second.getParent();

				context.addEntry(c, a, Model.getEmpty());

				if (logger.isLoggable(Level.FINE)) logger.fine(messages[71] + a.getName() + messages[27] + b.getName() + messages[16] + c.getSpan() + " " + c.getDataAsString());
				
				SequencePair cr = c.copy();
				context.addEntry(cr, b, Model.getEmpty());
				
				if (logger.isLoggable(Level.FINE)) logger.fine(messages[71] + b.getName() + messages[27] + a.getName() + messages[16] + cr.getSpan() + " " + cr.getDataAsString());
			}
			
			if (logger.isLoggable(Level.FINE)) logger.fine(messages[57]);
		}
	}


	/**
	 * Requires clusters and graph from a solve method, and returns the number of links made. Each
	 * overlapping pair is resolved on its current roots, so a pair whose clusters were already
	 * joined earlier in the loop is counted as same rather than merged again.
	 */
	public int mergeClusters() {
		removeDominated();
		orientClusters(clusters);
		// This local shadows the pairs field.
		OverlapPairs pairs = new OverlapPairs(this, graph);

		int n = 0;
		int nMade = 0;
		int nFail = 0;
		int nSame = 0;

		for (SeqPair p: pairs.pairs) {
			Alignment2 c1 = p.first.getRoot();
			Alignment2 c2 = p.second.getRoot();

			logger.fine(messages[32] + c1.getLabel() + messages[67] + c2.getLabel() + "\n");

			n++;

			if (c1 == c2) {
				logger.fine(messages[24]);
				nSame++;
				
			} else {	
				// The cluster returned by pickWinner is the one given the other as parent, and
				// pruneClusters later drops every cluster that has a parent.
				Alignment2 master = pickWinner(c1, c2);
				
				if (master == c1) {
					c1.setParent(c2);
					logger.fine(messages[28]);
					nMade++;

				} else if (master == c2) {
					c2.setParent(c1);
					logger.fine(messages[47]);
					nMade++;

				} else {
					logger.fine(messages[76]);
					nFail++;
				}
			}
		}

		logger.info(messages[56] + n + messages[61] + nMade + messages[31] + nFail + messages[36] + nSame + messages[68]);
		// nMade serves only as the capacity hint for the surviving list.
		pruneClusters(nMade);
		assignClusters();

		return nMade;
	}


	/**
	 * Reindexes the clusters and, for each overlapping pair that shares sequences, trims one side.
	 * If exactly one side holds the shared sequences contiguously, that side drops them; if both
	 * or neither do, the smaller side is used, dropping the sequences when both are contiguous and
	 * keeping only them when neither is. Clusters emptied by dropping are removed from the list
	 * after the loop.
	 */
	private void assignClusters() {
		graph = new KmerIndex(this, clusters);
		KmerIndex oigraph = graph.copyRepeated();
		OverlapPairs pairs = new OverlapPairs(this, oigraph);
		Vector<Alignment2> grownClusters = new Vector<Alignment2>();
		Vector<Alignment2> adjustedClusters = new Vector<Alignment2>();

		for (SeqPair p: pairs.pairs) {
			Vector<Sequence> common = p.commonKeys();

			logger.fine(messages[8] + p.first.getLabel() + messages[3] + p.second.getLabel() + messages[19] + common.size() + messages[38]);

			if (common.size() > 0) {
				boolean s1 = p.first.isContiguous(common);
				boolean s2 = p.second.isContiguous(common);

				logger.fine(messages[11] + s1 + messages[72] + s2 + messages[44]);

				Alignment2 t = null;
				
				if (s1 == s2) t = p.smaller();
				else if (s1) t = p.first;
				else t = p.second;

				if (s1 || s2) {
					logger.fine(messages[29] + t.getLabel() + "\n");
					int remaining = t.dropElements(common);

					if (remaining == 0) {
						String s = messages[52];
						logger.fine(s + "\n");
						grownClusters.add(t);
					}
				} else {
					logger.fine(messages[48] + t.getLabel() + "\n");
					t.retainElements(common, context);
					adjustedClusters.add(t);
				}
			}
		}

		if (grownClusters.size() > 0) {
			logger.fine(messages[41] + grownClusters.size() + messages[15]);

			for (Alignment2 entry: grownClusters) {
				clusters.remove(entry);
			}
		}

		// updateScores applies no change.
		updateScores(adjustedClusters);
	}


	private void updateScores(Vector<Alignment2> adjusted) {
		// No adjustment is applied.
	}


	/**
	 * Has the side effect of rebuilding graph from the current clusters before counting the
	 * repeated copy.
	 */
	int countEdges() {
		graph = new KmerIndex(this, clusters);
		KmerIndex src = graph.copyRepeated();
		return src.size();
	}


	/**
	 * Gives each sequence an orientation flag through repeated passes. A cluster that shares no
	 * already-flagged sequence is deferred to the next pass, except while no flags exist yet. When
	 * a pass adds no new flags, voteCancellation is set, the next pass defers nothing, and the
	 * loop ends. Example: for A{x,y}, B{z}, C{y,z}, pass one flags x and y from A, defers B, and
	 * flags z from C; pass two then finds z already flagged for B.
	 */
	private void orientClusters(Collection<Alignment2> src) {
		Level level = Level.INFO;

		logger.log(level, messages[13]);

		Map<Sequence, Boolean> flags = new HashMap<Sequence, Boolean>(graph.size() * 2);
		int p = 2;
		Vector temp = new Vector(50);
		boolean voteCancellation = false;

		propagateBatch(src, voteCancellation, level, flags, temp);
		// Flag count after the first pass, used to detect a pass that makes no progress.
		int s1 = flags.size();

		while (temp.size() > 0) {
			logger.log(level, messages[65] + p++ + messages[60] + flags.size() + messages[43] + voteCancellation + "\n");
			Collection work = (Collection) temp.clone();
			temp.clear();

			propagateBatch(work, voteCancellation, level, flags, temp);

			if (flags.size() == s1) {
				voteCancellation = true;
			} else {
				s1 = flags.size();
			}
		}

		logger.log(level, "\n");
	}


	/**
	 * For each cluster, counts members whose flag agrees (pc) or disagrees (mc) with the recorded
	 * one. When disagreements win, reindex is called before new flags are read, so unflagged
	 * members are recorded in the cluster's resulting orientation; a tie leaves it as it is. The
	 * elements buffer is shared across clusters and cleared after each one.
	 */
	private void propagateBatch(Collection<Alignment2> src, boolean voteCancellation, Level level, Map<Sequence, Boolean> flags, Vector<Alignment2> temp) {
		Vector<Sequence> elements = new Vector<Sequence>(20);

		for (Alignment2 c: src) {
			int pc = 0;
			int mc = 0;

			for (Sequence node: c.getElements()) {
				Boolean bv = flags.get(node);

				if (bv == null) {
					elements.add(node);
					logger.log(level, messages[21] + node.getName() + messages[17]);

				} else if (c.getFlag(node) == bv) {
					pc++;

				} else {
					mc++;
				}
			}

			// The cluster shares no oriented sequence, so it waits until a neighbour has been
			// placed.
			if (pc == 0 && mc == 0 && flags.size() > 0 && !voteCancellation) {
				temp.add(c);

			} else {
				if (mc > pc) {
					logger.log(level, messages[14] + c.getLabel() + "\n");
					c.reindex();
				}

				for (Sequence v: elements) {
					flags.put(v, c.getFlag(v));
				}
			}

			logger.log(level, messages[62] + c.getLabel() + messages[49] + pc + messages[53] + mc + messages[20] + elements.size() + messages[55]);
			elements.clear();
		}
	}


	/**
	 * Keeps only clusters without a parent, in their existing order.
	 */
	private void pruneClusters(int expected) {
		Vector<Alignment2> result = new Vector<Alignment2>(clusters.size() - expected);

		for (Alignment2 c: clusters) {
			if (!c.hasParent()) {
				result.add(c);
			} 
		}

		logger.info(messages[35] + clusters.size() + messages[26] + result.size() + messages[75]);
		clusters = result;
	}


	/**
	 * Returns the containing cluster when one is a subset of the other, with y chosen when each
	 * contains the other. Otherwise y is returned if x aligns with it in the context, and null
	 * means no merge.
	 */
	Alignment2 pickWinner(Alignment2 x, Alignment2 y) {
		if (x.isSubsetOf(y)) {
			return y;

		} else if (y.isSubsetOf(x)) {
			return x;
		}

		if (x.alignsWith(y, context)) {
			return y;
		}

		return null;
	}


	/**
	 * Builds edges, then visits roots in sorted order. Successors queued in main are drained
	 * before those in invert, and only when both queues are empty is the next sorted root taken.
	 * Each visited root yields one cluster. The loop runs until completed holds as many sequences
	 * as there are roots; completed is a set, so repeated visits do not count.
	 */
	private Collection<Sequence> orderNodes() {
		stats = context.buildEdges(depth);

		if (logger.isLoggable(Level.FINE)) {
			logger.fine(messages[5] + context.size() + messages[22] + stats.edgeCount());
		}
				
		Vector<Sequence> roots = context.sortedKeys();
		LinkedList<Sequence> main = new LinkedList<Sequence>();
		LinkedList<Sequence> invert = new LinkedList<Sequence>();
			
		Collection<Sequence> completed = new LinkedHashSet<Sequence>();
		clusters = new Vector<Alignment2>(roots.size());
		int idx = 0;

		while (completed.size() < roots.size()) {			
			Sequence root = null;
			
			if (main.size() > 0) {
				root = main.remove();
				
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(messages[12] + root + messages[45]);
				}

			} else if (invert.size() > 0) {
				root = invert.remove();
				
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(messages[77] + root + messages[45]);
				}
				
			} else {
				root = roots.elementAt(idx++);
				
				if (logger.isLoggable(Level.FINE)) {
					logger.fine(messages[79] + root + messages[45]);
				}
			}
			
			// A sequence may be queued and then reached again as a sorted root, so it is visited
			// only once.
			if (completed.contains(root)) {
				logger.fine(messages[10] + root + "\n");
				continue;
			}
			
			completed.add(root);

			try {
				// createCluster has already added the cluster to the list, so clusters of size one
				// stay in it even though their neighbours are not queued.
				Alignment2 current = createCluster(root, completed);
				
				if (logger.isLoggable(Level.FINE)) {
					if (logger.isLoggable(Level.FINE)) {
						logger.fine(messages[40] + current.size() + messages[63] + root + "");
					}
					
					current.logState();
				}

				if (current == null) continue;

				if (current.size() <= 1) continue;

				// Trailing neighbours go to main, which is drained first, so growth follows that
				// direction before the leading side.
				for (Sequence node: current.trailingElements()) {
					if (completed.contains(node)) continue;

					if (!main.contains(node) && !invert.contains(node)) {
						main.add(node);
						
						if (logger.isLoggable(Level.FINE)) {
							logger.fine(messages[39] + node + messages[42]);
						}
					}	
				}

				for (Sequence node: current.leadingElements()) {
					if (completed.contains(node)) continue;

					if (!main.contains(node) && !invert.contains(node)) {
						invert.add(node);
						
						if (logger.isLoggable(Level.FINE)) {
							logger.fine(messages[51] + node + messages[42]);
						}
					}	
				}
			} catch (SeqException ex) {
				// The failing root stays in completed, so it is not retried.
				logger.info(ex.getMessage() + "\n");
			}
		}

		return completed;
	}


	/**
	 * For each cluster c and each graph partner l that contains it, l is marked invalid. When the
	 * sizes are equal, the serial decides which one is marked: for identical clusters with serials
	 * 3 and 7, c=3 marks 7, while c=7 fails 7 <= 3, so only 7 is removed. Partners already marked
	 * are skipped. The graph is rebuilt for the filtered list.
	 */
	private void removeDominated() {		
		Set<Alignment2> invalid = new TreeSet<Alignment2>();

		for (Alignment2 c: clusters) {
			Collection<Alignment2> links = graph.partners(c);
			logger.finer(messages[70] + c.summary() + messages[37] + links.size() + messages[58]);
  
			for (Alignment2 l: links) {
				if (invalid.contains(l)) continue;
				
				if (c == l) continue;
				
				if (c.isSubsetOf(l)
					&& (c.size() != l.size() || c.serial <= l.serial)) {
					logger.finer(messages[70] + c.summary() + messages[78] + l.summary() + "\n");
					invalid.add(l);
				}
			}
		}
				
		logger.fine(invalid.size() + messages[74] + clusters.size() + messages[73]);
		Vector<Alignment2> result = new Vector<Alignment2>(clusters.size() - invalid.size());
		
		for (int i = 0; i < clusters.size(); i++) {
			Alignment2 c = clusters.elementAt(i);
			if (!invalid.contains(c)) result.add(c);
		}

		clusters = result;
		graph = new KmerIndex(this, clusters);
	}


	public void setPairs(Collection<SequencePair> list) {
		pairs = list;
	}


	/**
	 * The forward block list comes from asSource true and the reverse one from false. The root is
	 * added to completed again, which has no effect when the caller already added it.
	 */
	private Alignment2 createCluster(Sequence root, Collection<Sequence> completed) throws SeqException {
		AlignBlockList f = buildScores(root,  true);
		AlignBlockList r = buildScores(root, false);
		Alignment2 c = new Alignment2(root, context, f, r);
		clusters.add(c);

		completed.add(root);
		return c;
	}
	

	/**
	 * Makes one Sequence per cluster, named by its label, with the rendered cluster stored at
	 * value slot 0.
	 */
	Sequence[] toNodeArray() {
		Sequence[] nodes = new Sequence[clusters.size()];
		int i = 0;

		for (Alignment2 c: clusters) {
			Sequence node = new Sequence(100);
			node.setName(c.getLabel());
			node.setValue(0, c.render());
			nodes[i++] = node;
		}

		return nodes;
	}

	
	/**
	 * Chooses a number pattern from the cluster count so that names have a width matched to the
	 * total. Clusters are sorted in descending natural order, which also reorders the field, and
	 * numbering starts at 1.
	 */
	public NodeRegistry buildSequenceSet() {
		NodeRegistry set = new NodeRegistry();
		DecimalFormat fmt = null;
		int idx = 1;
		
		if (clusters.size() > 999) {
			fmt = new DecimalFormat(messages[69]);
			
		} else if (clusters.size() > 99) {
			fmt = new DecimalFormat(messages[4]);

		} else if (clusters.size() > 9) {
			fmt = new DecimalFormat(messages[46]);

		} else {
			fmt = new DecimalFormat("");
		}
		
		Collections.sort(clusters, Collections.reverseOrder());

		for (Alignment2 c: clusters) {
			c.getLabel();
			
			ExtendedRecord node = new ExtendedRecord();
			node.setName(messages[1] + fmt.format(idx++));
			node.setBytes(c.render().getBytes());
			
			fillSequence(c, node);
			set.addTree(node);
		}
		
		return set;
	}


	/**
	 * List contigs, singletons.
	 */
	public List<Record2> buildResults(Set<Sequence> nodes, int minLength) {
		// Emits a record for each cluster whose rendering is at least minLength, named by its
		// member count, then each unclustered input sequence of at least minLength under its own
		// name. After sorting, every record is renamed to an indexed prefix plus its count, which
		// is 1 when the name is not an integer.
		List<Record2> reads = new ArrayList<Record2>(clusters.size());
		Set<Sequence> used = new HashSet<Sequence>(nodes.size());

		Collections.sort(clusters, Collections.reverseOrder());
		
		int idx = 1;

		for (Alignment2 c: clusters) {
			byte[] source = c.render().getBytes();

			if (source.length >= minLength) {
				int multi = c.size();
			
				reads.add(new ByteRecord("" + multi, source));
			}
					
			// Members are marked used even when their cluster was too short, so they never
			// reappear as singletons.
			for (Sequence node: c) {
				used.add(node);
			}
		}


		for (Sequence nd: nodes) {
			if (used.contains(nd)) continue;
					
			if (nd.getLength() >= minLength) {
				reads.add(new ByteRecord(nd.getName(), nd.getData()));
			}
		}
		
		Collections.sort(reads, new DescendingComparator2(this));
		idx = 1;
		
		for (Record2 nd: reads) {
			String pfx = WindowUtils.formatLabel(messages[18], idx++);
			int observations = 1;
			
			try {
				observations = Integer.parseInt(nd.getName());
			} catch (Exception px) {}
			
			nd.setName(pfx + "" + observations);
		}

		return reads;
	}


	/**
	 * Adds each member as a child with a 1-based start equal to the summed lengths of earlier
	 * members plus the adjustments. For lengths 100 and 80 with adjustments [-20], the first
	 * starts at 1 and the second at 100 - 20 + 1 = 81. Members beyond the adjustment list get no
	 * adjustment, and flagged members are reverse-complemented first, which keeps their length.
	 */
	private void fillSequence(Alignment2 c, ExtendedRecord set) {
		int op = 0;
		int idx = 0;
		PrimitiveList offsets = c.computeAdjustments();

		for (Sequence node: c) {
			byte[] source = node.getData();

			if (c.getFlagAt(idx)) {
				source = NucleotideUtils.reverseComplement(source);			
			}

			SequenceReader part = new SequenceReader();

			if (AlignIRApp.getSettings().usesAlternateLabel()) {
				part.setName(node.getAlternateName());
			} else {
				part.setName(node.getName());
			}
			
			part.setBytes(source);
			part.setStart(op + 1);

			set.addChild(part);
			op += source.length;

			if (idx < offsets.size()){
				op += offsets.get(idx);
			}

			idx++;
		}
	}


	/**
	 * Keeps only hits whose first id is below the second, so each pair is stored once in one
	 * direction and self-hits are dropped. Ids missing from the index give null segments, which
	 * buildModel skips.
	 */
	private void initEdges(Sequence[] cache, AlignmentStats align) {
		Hashtable<Integer, Sequence> nodes = indexById(cache);
		int width = align.count() / 2;
		sourceNodes = new Vector<Segment>(width);
		targetNodes = new Vector<Segment>(width);

		for (int i = 0; i < align.count(); i++) {
			AlignmentHit al = new AlignmentHit(align.pairs.firstAt(i), align.pairs.secondAt(i));
			if (al.firstId < al.secondId) {
				Segment a = (Segment) nodes.get(al.firstId);
				Segment b = (Segment) nodes.get(al.secondId);

				sourceNodes.add(a);
				targetNodes.add(b);
			}
		}

		logger.finer(messages[9] + align.count() + messages[30] + sourceNodes.size() + messages[50]);			
	}


	/**
	 * Trains only on hits whose two segments share the same non-null parent, and skips inactive
	 * Sequence parents while counting them. Fewer than 20 accepted hits raises SolveException
	 * before the model is built.
	 */
	private Model buildModel(int mode) throws SolveException {
		int span = sourceNodes.size();
		Model usage = Model.ofHistogram(span);
		int k = 0;

		int s_ = 0;

		for (int i = 0; i < span; i++) {
			Segment a = sourceNodes.elementAt(i);
			Segment b = targetNodes.elementAt(i);

			if (a == null || b == null) {
				continue;
			}

			Segment pa = a.getParent();
			Segment pb = b.getParent();

			if (pa == null || pa != pb) {
				continue;
			}

			boolean excl = false;
			
			if (pa instanceof Sequence && !((Sequence) pa).isActive()) {
				excl = true;
				s_++;
			}

			if (!excl) {
				k++;
				usage.accumulate(a, b, a.getParentEnd(), mode);
			}
		}
		
		logger.fine(k + messages[74] + span + messages[59] + s_ + messages[34]);
			
		if (k < 20) {
			throw new SolveException(messages[6] + k + messages[80] + 20 + messages[66]);
		}

		usage.build();
		return usage;
	}


	/**
	 * Uses only hits whose segments have different parents and adds each in both directions under
	 * its own parent. Hits with a null parent are counted as ignored.
	 */
	private void buildPairState(int mode) {
		int k = 0;
		int ignored = 0;
		int max = 0;

		context = new NodeGraph(mode);

		if (sourceNodes != null) {
			for (int i = 0; i < sourceNodes.size(); i++) {
				Segment a = sourceNodes.elementAt(i);

				Segment b = targetNodes.elementAt(i);

				Sequence pa = (Sequence) a.getParent();
				Sequence pb = (Sequence) b.getParent();

				if (pa == null || pb == null) {
					ignored++;
					continue;
				}

				if (pa == pb) {
					continue;
				}

				k++;
				SequencePair c1 = new SequencePair(a, b, mode, chosen);
				context.addEntry(c1, pa, chosen);

				SequencePair c2 = new SequencePair(b, a, mode, chosen);
				context.addEntry(c2, pb, chosen);			
			}

			logger.fine(messages[25] + sourceNodes.size() + messages[7] + ignored + messages[33] + max + messages[23] + k + "\n");
		}
	}

	
	/**
	 * As a source the node's secondary peak set is used, otherwise its primary one. Both depth and
	 * stats are passed, so this needs a context entry for the node and edges already built.
	 */
	public AlignBlockList buildScores(Sequence node, boolean asSource) {
		Scheduler container = context.getEntry(node);
		PeakSet state = null;

		if (asSource) {
			state = container.getSecondary();
		} else {
			state = container.getPrimary();
		}

		AlignBlockList result = state.select(depth, asSource, stats);

		return result;
	}


	/**
	 * Finds the longest l below the limit for which the last l bytes of left equal the first l
	 * bytes of right. With left ACGT, right GTAA and threshold 80, the limit is 4: l=1 compares T
	 * with G and fails, l=2 matches GT, and l=3 compares CGT with GTA and fails, giving 2. The
	 * work grows with the square of the limit.
	 */
	static int overlapLength(byte[] left, byte[] right, int threshold) {
		int max = 0;
		int len = left.length;
		int limit = Math.min(Math.min(len, right.length), threshold);
		
		for (int l = 1; l < limit; l++) {
			boolean ok = true;
			
			for (int j = 0; j < l && ok; j++) {
				if (left[len - l + j] != right[j])
					ok = false;
			}
			
			if (ok) {
				max = l;
			}			
		}
		
		return max;
	}
	

	/**
	 * A yield above 250 returns 0 without reading either sequence. Because the threshold is 80,
	 * the result is at most 79.
	 */
	static int pairOverlap(int yield, Sequence a_, boolean asSource, Sequence b_, boolean asTarget) {
		if (yield > 250) return 0;
		byte[] a = a_.getData();

		if (asSource)
			a = NucleotideUtils.reverseComplement(a);

		byte[] b = b_.getData();

		if (asTarget)
			b = NucleotideUtils.reverseComplement(b);

		return overlapLength(a, b, 80);
	}


	/**
	 * When ids repeat, the later sequence replaces the earlier one.
	 */
	private Hashtable<Integer, Sequence> indexById(Sequence[] cache) {
		Hashtable<Integer, Sequence> result =
			new Hashtable<Integer, Sequence>(cache.length * 2);

		for (Sequence n: cache) {
			result.put(n.getId(), n);
		}

		return result;
	}

	
	public Vector<Alignment2> getClusters() {
		return clusters;
	}

	public void setDepth(int c) {
		depth = c;
	}


	static {
		// Fills the 81-slot message table from encoded pieces, then creates the logger. The tables
		// array passed to setTables has three null slots.
		String[] m = new String[81];
		int count = 0;
		CodeTable[] t = new CodeTable[3];
		String data = "";
		int limit = "".length();
		char chunk = '\n';
		int pos = -1;
		setTables(t);

		// Each piece's length is read from the character before it, and consecutive pieces are
		// decoded with alternating seeds.
		if (limit > 0) outer:
		while (true) {
			int seed = 31;
			pos++;
			String part = data.substring(pos, pos + chunk);
			int stage = -1;

			while (true) {
				String text = decryptString(seed, prepareKey(part));

				if (stage == 0) {
					m[count++] = text;

					if ((pos += chunk) < limit) {
						chunk = data.charAt(pos);
					} else {
						break outer;
					}
				} else {
					m[count++] = text;

					if ((pos += chunk) < limit) {
						chunk = data.charAt(pos);
						continue outer;
					}

					data = "";
					limit = "".length();
					chunk = '!';
					pos = -1;
				}

				seed = 102;
				pos++;
				part = data.substring(pos, pos + chunk);
				stage = 0;
			}
		}
		messages = m;
		// Falls back to an empty logger name when slot 64 was never filled.
		logger = Log.getLogger(messages[64] == null ? "" : messages[64]);
	}


	/**
	 * Converts the text to a char array, and a one-character input has that character XORed before
	 * decoding.
	 */
	private static char[] prepareKey(String data) {
		char[] encrypted = data.toCharArray();
		
		if (encrypted.length < 2) 
			encrypted [0] ^= 118; 
		
		return encrypted;
	}


	/**
	 * XORs each character in place with the seed combined with a value that repeats every seven
	 * positions, and interns the resulting string.
	 */
	private static String decryptString(int seed, char[] encrypted) {		
		for (int i = 0; i < encrypted.length; i ++) {	    
		    encrypted[i] = (char) (encrypted[i] ^ (seed ^ (i % 7 == 0? 10: i % 7 == 1? 60: i % 7 == 2? 67: i % 7 == 3? 46: i % 7 == 4? 54: i % 7 == 5? 17: 118)));
		}
		
		return new String(encrypted).intern();
	}


	/**
	 * Static, so every instance shares the same array reference.
	 */
	public static void setTables(CodeTable[] tables) {
		Clusterer.tables = tables;
	}


	public static CodeTable[] getTables() {
		return tables;
	}
}
