/*
 * Abstract base that maps sequence ids to table indexes for an AlignmentView. The private
 * constructor calls initialize before store exists, so initialize must not touch store. It calls
 * populate after store is sized to the sequence count. Both calls run before any subclass fields
 * are set.
 */
package seq;

abstract class IndexedTableSupport
{
	final AlignmentView context;
	PackedIntMap store;
	int mode;
	boolean ready;

	private IndexedTableSupport(AlignmentView view)
	{
		this.context = view;
		this.mode = 1;
		this.ready = false;
		
		Sequence[] slist = view.alignment.getSequences();
		
		initialize(slist);
		store = new PackedIntMap(slist.length);
		populate(slist);
	}
	
	
	boolean isReady()
	{
		return ready;
	}
	
	void onChange(ItemList list)
	{
		
	}
	
	
	void onItem(Sequence item)
	{
		
	}
	
	
	abstract void initialize(Sequence[] slist);
	
	
	abstract void populate(Sequence[] slist);
	
	
	abstract int computeIndex(int raw);
	
	
	// negative lookups count as index 0
	int lookupIndex(Sequence s)
	{
		// A null sequence also yields 0.
		int index = 0;
		
		if (s != null)
		{
			index = store.get(s.getId());
			
			if (index < 0)
				index = 0;
		}
		
		return index;
	}
	
	abstract void refresh();
	
	/**
	 * The builder is not used; this constructor only forwards to the private one.
	 */
	IndexedTableSupport(AlignmentView view, ChartBuilder builder)
	{
		this(view);
	}
	
}
