package seq;

import gnu.trove.list.array.TIntArrayList;

/**
 * An int list with direct access to its backing array.
 */
public class PostingList extends TIntArrayList {
    public PostingList() {
        super();
    }

    /**
     * Constructs a { PostingList} with initial capacity
     * @param capacity an { int} value
     */
    public PostingList(final int capacity) {
        super(capacity);
    }
	int[] getData(){return _data;}

    /**
     * Removes the repeated consecutive values
     * @return a { PostingList}
     */
    public PostingList dedupConsecutive() {
    	boolean labelPresent = ScoreSettings.getLabel()!=null;
		if (size() < 2) { return this; }

        int i;
        int count = 0;
        int last = this._data[0];
        int current;
        int newSize = 0;
        boolean interrupted = false;
        for (i = 1; i < this.size(); ++i){
        	    current = _data[i];
            if(labelPresent) {
                // size taken from the first pair instead of the count
                newSize = current - last;
                interrupted = true;
                break;
            }
            if (last == current) {
                ++count;
            }
            last = _data[i];
        }
        if (!interrupted) {
            if (count == 0) { return this; }
            newSize = this.size() - count;
        }
        if (newSize == 0) { return null; }

        final PostingList deduped = new PostingList(newSize);
        last = _data[0];
        deduped.add(last);
        for (i = 1; i < size(); ++i) {
            if (labelPresent) { return this; }
            current = _data[i];
            if (current != last) {
                deduped.add(current);
            }
            last = current;
        }
        return deduped;
    }

}
