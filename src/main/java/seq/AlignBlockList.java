package seq;

import java.util.Collection;
import java.util.Vector;
import java.util.logging.Logger;

import seq.utilities.PrimitiveList;

/**
 * Vector of Edge elements. For each edge a start, middle and shift
 * value is calculated relative to the preceding edge.
 *
 */
public class AlignBlockList extends Vector<Edge>
{
	
	private static final Logger log;
	public AlignBlockList(Collection<Edge> col, boolean reversed_tmp,
			EdgeIndex exclude)
	{
		this.reversed=reversed_tmp;
		for(Edge edge: col)
		{
			 if(!exclude.containsEdge(edge))
				 addElement(edge);
		}
		computeLayout();
 	}
	private void computeLayout()
 	{
		if(size()==0)
			return;
		starts=PrimitiveList.ofInt(size());
		ends=PrimitiveList.ofInt(size());
		shifts=PrimitiveList.ofInt(size());
		Edge prev=null;
		
		for(Edge list: this)
		{
			Sequence seq=null;
			int base=(prev==null ? 0:prev.getPosition()+prev.target.getLength());
			int start=list.getStart()-base;
			int end=list.getPosition()-base;
			int middle=(list.getEnd()-list.getStart())/2;
			int shift=0;
			if(list.isAnchored())
				shift=-list.getPosition();
			else if(start<AlignBlockList.OVERLAP_LIMIT)
			{
				boolean left_rev=false;
				if(prev==null)
					seq=list.source;
				else
				{
					seq=prev.target;
					left_rev=prev.isReversed();
				}
				Sequence left=null,right=null;
				boolean right_rev=false;
				if(reversed)
				{
					left=seq;
					left_rev=left_rev;
					right=list.target;
					right_rev=list.isReversed();
				}
				else
				{
					right=seq;
					right_rev=left_rev;
					left=list.target;
					left_rev=list.isReversed();
				}
				shift=Clusterer.pairOverlap(start,left,left_rev,
						right,right_rev);
				log.fine(
						AlignBlockList.messages[7]+seq
						+AlignBlockList.messages[1]+list.target
						+AlignBlockList.messages[2]+shift+"\n");
			}
			log.fine(
					AlignBlockList.messages[5]+end+AlignBlockList.messages[3]+(base));
			String left_name=null,right_name=null;
			if(seq==null)
				left_name=list.source.getName();
			else
				left_name=seq.getName();
			right_name=list.target.getName();
			if(left_name.compareTo(right_name)<0)
				log.info(list.source.getName()+reversed
				+list.source.getLength()+left_name+right_name
				+AlignBlockList.messages[0]+(end)
				+AlignBlockList.messages[4]+middle+"\n");
			else
				log.info(list.source.getName()+reversed
				+list.source.getLength()+right_name+left_name
				+AlignBlockList.messages[0]+(end)
				+AlignBlockList.messages[4]+middle+"\n");
			
			starts.addInt(end);
			ends.addInt(middle);
			shifts.addInt(shift);
			prev=list;
		}
	}
	/**
	 * Get start value of element, relative to the preceding element.
	 * @param index index of element to be found
	 * @return start
	 */
	public int getStart(int index)
	{
		return starts.get(index);
	}
	/** 
	 * Get middle value of element.
	 * @param index index of element to be found
	 * @return middle
	 */
	public int getEnd(int index)
	{
		return ends.get(index);
	}
	/** 
	 * Get shift value of element.
	 * @param index index of element to be found
	 * @return shift
	 */
	public int getShift(int index)
	{
		return shifts.get(index);
	}
	private PrimitiveList starts,ends,shifts;
	Vector<Edge> pending=new Vector<>();
	private boolean reversed=false;
	private static final int OVERLAP_LIMIT=250;
	private static final String messages[];
			// Decodes the message texts and creates the logger
			static
			{
				String[] decoded = new String[8];
				int count = 0;
				String packed = "";
				int length = packed.length();
				char chunk = '\u0002';
				int pos = -1;
				if (length > 0) outer: while (true)
				{
					int seed = 97;
					pos++;
					String part = packed.substring(pos, pos + chunk);
					int stage = -1;
					while (true)
					{
						String text = xorDecode(seed, toXorChars(part));
						switch (stage)
						{
							case 0:
								decoded[count++] = text;
								if ((pos += chunk) < length)
								{
									chunk = packed.charAt(pos);
									break;
								}
								break outer;
							default:
								decoded[count++] = text;
								if ((pos += chunk) < length)
								{
									chunk = packed.charAt(pos);
									continue outer;
								}
								packed = "";
								length = packed.length();
								chunk = '\u0006';
								pos = -1;
								break;
						}
						seed = 52;
						pos++;
						part = packed.substring(pos, pos + chunk);
						stage = 0;
					}
				}
				messages = decoded;
				log = Log.getLogger(AlignBlockList.messages[6] == null ? "" : AlignBlockList.messages[6]);
			}
			private static String xorDecode(int seed, char [] ca)
			{
				int limit = ca.length;
				for ( int i = 0 ; i < limit ; i++)
				{
					char c = ca[i];
					int work = seed;
					switch ( i%7)
					{
						case 0: work ^= 0x0D; break;
						case 1: work ^= 0x41; break;
						case 2: work ^= 0x73; break;
						case 3: work ^= 0x3E; break;
						case 4: work ^= 0x2C; break;
						case 5: work ^= 0x3D; break;
						default: work ^= 0x1D;
					}
					ca[i] = (char) (c ^ work);
				}
				return (new String(ca)).intern();
			}
			private static char [] toXorChars(String s)
			{
				char mArray[] = s.toCharArray();
				if ( mArray.length < 2)
				{ 
					mArray[0] = (char) (mArray[0] ^ 0x1D);
				}
				return mArray;
			}

}
