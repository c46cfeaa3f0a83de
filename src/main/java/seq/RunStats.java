/*
 * Per-run statistics, created only through create, that collect a count, a running maximum and a
 * set of items, together with a root and a query context.
 */
package seq;

import java.util.HashSet;

public class RunStats {

	private int id;
	private int count;
	private Columned root;
	/**
	 * Starts at 0, so if recordMax only ever sees negative values such as -5, the maximum stays 0.
	 */
	private long maxValue;
	private Query context;
	/**
	 * Starts null, so setItems must be called before addItem.
	 */
	private HashSet<Item2> items;
	
	private RunStats(int id) {
		this.id = id;
	}

	public int getId() { return id; }
	
	public static RunStats create(int id) {
		
		return new RunStats(id);
	}
	
	public void addItem(Item2 item) {
		
		items.add(item);
	}
	
	public HashSet<Item2> getItems() { return items; }
	
	public void setItems(HashSet<Item2> items) {
		this.items = items;
	}
	
	public void addCount(int delta) {
		
		count += delta;
	}
	
	public Columned getRoot() { return root; }

	public void setRoot(Columned root) { this.root = root; }

	public void recordMax(long value) {
		
		maxValue = Math.max(maxValue, value);
	}
	
	public long getMaxValue() { return maxValue; }

	int getCount() { return count; }

	void setCount(int count) { this.count = count; }

	public void setContext(Query context) { this.context = context; }

	public Query getContext() { return context; }
}
