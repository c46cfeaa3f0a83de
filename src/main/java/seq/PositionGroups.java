package seq;

import gnu.trove.iterator.TIntObjectIterator;
import gnu.trove.list.array.TIntArrayList;
import gnu.trove.map.hash.TIntObjectHashMap;

/**
 * Maps a key to its list of positions.
 * @see #mergeNearRuns(int)
 */
@SuppressWarnings("serial")
class PositionGroups
	extends TIntObjectHashMap<TIntArrayList>
{
    final Alignment config;
    
    private PositionGroups(Alignment alignment)  {
        config = alignment;
    }
    
	public void addPosition(int key, int position) {
		TIntArrayList positionList;
		positionList = get(key);
		if (positionList == null) {
			positionList = new TIntArrayList();
			put(key, positionList);
		}
		positionList.add(position);
	}

	/**
	 * Joins positions separated by at most <var>maxGap</var> into runs, keeps only the
	 * positions of runs spanning at least {@link Alignment#minRunLength}, and removes
	 * keys that are left without positions.
	 */
	public void mergeNearRuns(int maxGap) {
		TIntObjectIterator<TIntArrayList> entries;
		TIntArrayList positions;
		TIntArrayList thisRun;
		int run_start;
		int run_end;
		
		entries = this.iterator();
		while(entries.hasNext()) {
			entries.advance();
			/*key*/ entries.key();
			positions = entries.value();
			
			// We need to include all positions that are within the allowed gap.
		    TIntArrayList vetted = new TIntArrayList(positions.size());
			for (int i=0; i<positions.size(); i++) {
			    thisRun = new TIntArrayList(); 
				run_start = positions.get(i);
				thisRun.add(run_start);
				run_end = run_start + config.matchLength - 1;
				for (int j=i+1; j<positions.size(); j++) {
					if ( (positions.get(j) - run_end - 1) <= maxGap) {
						run_end = positions.get(j) + config.matchLength - 1;
						thisRun.add(positions.get(j));
						i++; // Skip outer loop forward
					} else {
						break;
					}
				}
				if (run_end - run_start + 1 >= config.minRunLength) {
				    vetted.addAll(thisRun);
				}
			}
			
			if (positions.size() == vetted.size()) {
				// Unchanged
			} else {
			    if(vetted.size() == 0) {
			        entries.remove();
			    } else {
			        entries.setValue(vetted);
			    }
			}
		}
	}

    PositionGroups(Alignment alignment, AlignmentAccessTag marker) {
        this(alignment);
    }
}
