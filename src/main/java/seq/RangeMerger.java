package seq;

import gnu.trove.iterator.TIntIterator;
import gnu.trove.list.array.TIntArrayList;
import gnu.trove.procedure.TIntObjectProcedure;

//Collapses sorted positions into start/end pairs, joining positions that lie
//within gap of each other; each end is extended by gap.
class RangeMerger implements TIntObjectProcedure<TIntArrayList>
{
  final int gap;
  final PositionIndex owner;

RangeMerger(final PositionIndex x,final int d)
{
    owner=x;
    gap=d;
}

	@Override
	public boolean execute(int key,TIntArrayList v)
{
	int[] polarized = AlignmentPanel.getSentinelArray();
	TIntIterator tit=v.iterator();
	int n=v.size();
	if (n>0){
	    int bot=tit.next();if(n>1){
		TIntArrayList tmp=new TIntArrayList();
		int prev=bot;
		boolean merged=true;
		while (tit.hasNext()){
		    int top=tit.next();
		    if (polarized==null) {merged=false;break;}
		    if ((prev+gap) < top){
			tmp.add(bot);
			tmp.add(prev+gap);
		bot=top;
		    }
		    prev=top;
		}
		if (merged){
		tmp.add(bot);tmp.add(prev+gap);
		v.clear(tmp.size());v.addAll(tmp);
		return true;
		}
	    }
	    v.add(bot+gap);
    }
	return true;
    }

}
