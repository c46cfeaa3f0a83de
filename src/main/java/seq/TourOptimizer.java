/*
 * Searches for a low-cost order of the given Index nodes, scoring each candidate with a
 * WeightedEvaluator. One node is scored directly, up to seven nodes get every permutation, and
 * more get a greedy pass followed by random pair-swap refinement. All phases share bestCost and
 * bestTour through recordIfBetter and stop early through timeExpired; solve must run before
 * getStart.
 */
package seq;

import java.sql.SQLException;
import java.util.BitSet;
import java.util.Random;

public class TourOptimizer 
{
	private long startTime;
	private BitSet visited;
	private Index [] nodes;
	private Index firstNode;
	private ColumnType costModel;
	private double bestCost;
	private WeightedEvaluator bestTour;
	private Session2 evaluator;
	private Random random;
	private final static int MAX_ITERS = 500,
	  EXPANSION_LIMIT = 2000,
	  TWO_OPT_ATTEMPTS_MAX = 20;
			
	TourOptimizer(Index [] nodes,
	  ColumnType costModel,
	  Session2 evaluator) 
	{this.nodes = nodes;
	 this.costModel = costModel;
	 this.evaluator = evaluator;	 			
	}		
	/**
	 * Counts how many leading positions can be enumerated before permutations times the remaining
	 * pair count reaches EXPANSION_LIMIT. For n = 8, 8*28 = 224 gives depth 1, 56*21 = 1176 gives
	 * depth 2, and then 336*15 = 5040 stops the loop, so depth is 2.
	 */
	private static int estimateDepth(int n)
	{
		int depth = 0,
		  permu = n;		
		for(int k = n; k > 0; k--)
		{
			 int expansions = k * (k - 1) / 2;
			 if (permu * expansions >= EXPANSION_LIMIT) break;
			 permu *= (k-1);
			 depth++;
		}	
		return depth;				
	}
	private void run() throws SQLException {
		
		startTime = System.currentTimeMillis();		
		bestCost  = -1.0;		
		if (nodes.length == 1) {
			recordIfBetter(nodes);
			return;
		}

		// For very small numbers of nodes,
		// search all permutations.
		//
		if (nodes.length <= 7) 
		{randomRestart();
		 return;
		}
		
		// For larger n, use greedy search to
		// find high-quality intermediate solution candidates.
		//
		runGreedySearch();
		
		// Then refine the result with random pair swap 
		// iterations.
		//
		random = new Random(0);
		runIterations();		
	}	
	private boolean timeExpired(int iteration) {
		
		// Checked every 128 iterations: stop once ten times the
		// elapsed time exceeds the best cost found so far.
		if ((iteration & 127) == 0) {
			long time = System.currentTimeMillis();
			long duration = time - startTime;
			// bestCost is negative until a tour is recorded, so the clock cannot end the search
			// before then. With a best cost of 500, the search stops after more than 50 ms.
			if (bestCost < 0.0) return false;
			if (duration * 10 > bestCost) return true;						
		}					
		return false;		
	}
	private void randomRestart() throws SQLException {
		
		Index [] tour = new Index [nodes.length];		
		PermutationIterator it = PermutationIterator.of(
		  nodes, tour);
		int iteration = 0;		
		while (!timeExpired(iteration)) {
			if (!it.next()) break;
			recordIfBetter(tour);
			iteration++;
		}		
	}		
	private void runGreedySearch() throws SQLException {
		
		int depth = estimateDepth(nodes.length);
		Index [] tour = new Index [nodes.length];		
		PermutationIterator it = PermutationIterator.of(nodes, tour, depth);
		int iteration = 0;				
		while (!timeExpired(iteration) && it.next()) {
			// The first depth positions come from the permutation,
			// the rest are filled greedily.
			for(Index n: nodes) n.setMarked(false);
			for(int k = 0; k < depth; k++) tour[k].setMarked(true);
			
			for(int k = depth; k < nodes.length; k++) {
				double bestScore =- 1.0;
				int best = -1;
				for(int n = 0; n < nodes.length; n++) {
					if (nodes[n].isMarked()) continue;
					// At the last position only one unmarked node remains, so it is taken without
					// scoring.
					if (k == nodes.length -1) {best = n; break;} 
					else {
						tour[k] = nodes[n];
						// Scores only the prefix up to position k, with the candidate node placed
						// there.
						WeightedEvaluator partialEval = 
						  new WeightedEvaluator(tour, k+1, costModel);
						double score = partialEval.evaluate(evaluator);
						if (bestScore < 0.0 || score < bestScore) 
						{bestScore = score;
						 best = n;
						}
					}
				}				
				nodes[best].setMarked(true);
				tour[k] = nodes[best];
			}
			recordIfBetter(tour);
			iteration++;
		}
	}
	private void runIterations() throws SQLException {
		
		Index [] current = new Index[nodes.length];				
		Index [] test = new Index[nodes.length];
		int iteration = 0;
		
		while (iteration < MAX_ITERS) {
			
			if (timeExpired(iteration)) break;
			
			// Every 128 iterations, or when no untried swap is found,
			// start again from a fresh shuffle.
			boolean rawResults = ((iteration & 127) == 0),
			  swapped = false;
			if (!rawResults) {
				SerializationUtil.copyArray(current, test, nodes.length);
				swapped = swapRandomPair(test);
			}
			
			if (!swapped) {
				visited = new BitSet();
				SerializationUtil.copyArray(nodes, current, nodes.length);
				shuffle(current);
				SerializationUtil.copyArray(current, test, nodes.length);				
			}			
			// An improving tour becomes current and visited is reset, so pair swaps are tracked
			// afresh for the new tour.
			if (recordIfBetter(test)) {
				visited = new BitSet();
				SerializationUtil.copyArray(test, current, nodes.length);
			}
			iteration++;
		}		
	}
	/**
	 * The first tour scored is always kept because bestCost starts negative; a tie keeps the
	 * earlier tour.
	 */
	private boolean recordIfBetter(Index [] tour) 
	  throws SQLException {
		
		WeightedEvaluator candidate = new WeightedEvaluator(tour,
		  tour.length, costModel);
		double cost = candidate.evaluate(evaluator);
		
		if (bestCost < 0.0 || cost < bestCost) {
			bestCost = cost;
			bestTour = candidate;
			return true;
		}
		return false;
	}
	/**
	 * The parameter shadows the nodes field. Each position i swaps with a random position from i
	 * to the end, using random, which run creates only before runIterations.
	 */
	private void shuffle(Index [] nodes) {
		
		for(int i = 0; i < nodes.length-1; i++) {
			int range = nodes.length - i;
			int j = i + random.nextInt(range);
			if (j != i) {
				Index key = nodes[i];
				nodes[i] = nodes[j];
				nodes[j] = key;				
			}			
		}
	}	
	private boolean swapRandomPair(Index [] nodes) {
		
		int i = 0, j = 0, attempt;
		for(attempt = 0; attempt < TWO_OPT_ATTEMPTS_MAX; attempt++)
		{
			i = random.nextInt(nodes.length);
			j = random.nextInt(nodes.length);
			if (i == j) continue;
			// Ordering the pair as i > j lets n*i + j name it uniquely in visited. With 10 nodes,
			// picks 3 and 7 become i = 7, j = 3, which is bit 73.
			if (i < j) {
				int key = i; i = j; j = key;				
			}				
			int edge = nodes.length * i + j;			
			if (visited.get(edge)) continue;
			visited.set(edge);
			break;			
		}		
		if (attempt == TWO_OPT_ATTEMPTS_MAX) return false;
		
		Index key = nodes[i];
		nodes[i] = nodes[j];
		nodes[j] = key;
		
		return true;		
	}
	void solve() throws SQLException {
		
		run();
		
		bestTour.finishAll();
		Index [] result = bestTour.getItems();
		
		firstNode = result[0];
		
		// Consecutive nodes of the best tour are linked in order, and each node gets the result
		// the evaluator recorded for it.
		for(int k = 0; k < result.length-1; k++) 
		 result[k].link(result[k+1], false, null);

		for(Index node: result) 
		  node.setResult(bestTour.getResult(node));		 
	}
	public Index getStart() {
		return firstNode;
	}
	double getBestCost() {
		return bestCost;
	}
}
