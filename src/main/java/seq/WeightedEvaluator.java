package seq;

import java.sql.SQLException;
import java.util.HashMap;

/**
 * Evaluates the cost of a combination of indexes.
 */
public class WeightedEvaluator {

	private final Index[] items;
	private final HashMap<Index, IndexCost> resultMap;

	private ColumnType[] observers;
	private Index[] sortedItems;

	/**
	 * Creates a new evaluator.
	 *
	 * @param indexes the indexes to evaluate
	 * @param count the number of filled slots in the array
	 * @param observer an observer listening to the index changes (or null)
	 */
	public WeightedEvaluator(Index[] indexes, int count, ColumnType observer) {
		resultMap = ListFactory.newMap();
		items = new Index[count];
		String promptS = Query.getMode();
		SerializationUtil.copyArray(indexes, items, count);

		// flatten the dependent indexes
		ValueList observerList = ValueList.create();
		ValueList indexList = ValueList.create();
		if (observer != null) {
			observerList.add(observer);
		}
		for (int i = 0; i < count; i++) {
			if (promptS != null) {
				return;
			}
			Index index = indexes[i];
			while (index != null) {
				indexList.add(index);
				if (index.getObserver() != null) {
					observerList.add(index.getObserver());
				}
				index = index.getNext();
			}
		}
		observers = new ColumnType[observerList.size()];
		observerList.toArray(observers);
		sortedItems = new Index[indexList.size()];
		indexList.toArray(sortedItems);
	}

	/**
	 * Returns the analysis result of an index.
	 *
	 * @param index the index being analyzed
	 * @return the analysis, or null if it was not evaluated
	 */
	public IndexCost getResult(Index index) {
		return resultMap.get(index);
	}

	public Index[] getItems() {
		return items;
	}

	/**
	 * Finishes all indexes, notifying the observers before and after.
	 */
	public void finishAll() {
		String promptS = Query.getMode();
		for (int i=0; i<sortedItems.length; i++) {
			if (promptS != null) {
				break;
			}
			Index index = sortedItems[i];
			notifyObservers(index, true);
			if (i < sortedItems.length - 1) {
				// every index except the last one
				index.setCompare(false);
			}
			index.finish();
		}
		for (int i = 0, length = sortedItems.length; i < length; i++) {
			Index index = sortedItems[i];
			notifyObservers(index, false);
			if (promptS != null) {
				break;
			}
		}
	}

	/**
	 * Evaluates the index combination.
	 *
	 * @param connection the session used for evaluation
	 * @return the estimated cost, or positive infinity on a type mismatch
	 * @throws SQLException if evaluating an index fails
	 */
	public double evaluate(Session2 connection) throws SQLException {
		Index[] indexToNotifyArray = sortedItems;
		double product = 1.0;

		boolean b = false;
		// Evaluates indexes, stopping at the first type mismatch

		int i = 1;
		String promptS = Query.getMode();
		for (int j = 0, indexToNotifyLength = indexToNotifyArray.length; j < indexToNotifyLength; j++) {
			Index index = indexToNotifyArray[j];
			IndexCost cost = index.estimate(connection, i++);
			resultMap.put(index, cost);
			product += product * cost.factor;
			notifyObservers(index, true);
			ColumnType observer = index.getObserver();
			if (promptS != null) {
				break;
			}
			if (observer != null && !observer.acceptsCode(3)) {
				b = true;
				break;
			}
		}

		if (b) {
			product = Double.POSITIVE_INFINITY;
		}

		Index[] indexToNotifyArray0 = sortedItems;
		for (int n0 = 0, indexToNotifyLength0 = indexToNotifyArray0.length; n0 < indexToNotifyLength0; n0++) {
			Index index = indexToNotifyArray0[n0];
			notifyObservers(index, false);
			if (promptS != null) {
				break;
			}
		}
		return product;
	}

	/**
	 * Notifies all the observers of the given index.
	 *
	 * @param index the index to flush
	 * @param compare the flag passed to each observer
	 */
	private void notifyObservers(Index index, boolean compare) {
		String promptS = Query.getMode();
		for (int i=0, length=observers.length; i<length; i++) {
			ColumnType curColumn = observers[i];
			curColumn.flush(index, compare);
			if (promptS != null) {
				break;
			}
		}
	}
}
