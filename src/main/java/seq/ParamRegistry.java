package seq;

import java.util.Vector;

/**
 * Registry of parameter value lists. Stored in a vector of CommaList objects,
 * each looked up by its name.
 */
public class ParamRegistry extends Vector<CommaList>
{
	private static ParamRegistry instance=new ParamRegistry();
	private ParamRegistry()
	{
		
	}
	public static ParamRegistry getInstance()
	{
		return instance;
	}
	/**
	 * Get all parameter names.
	 * @return list of names, or null if the registry is empty
	 */
	public String [] getNames()
	{
	    int [] selected = seq
	    	.EditorSettings.getSharedValues ();
	    if (isEmpty())
	      return null;

	    String names[] = new String[elementCount];
	    for (int e = 0; e < elementCount; e++)
	    {
	      CommaList list =  elementAt(e);
	      if (selected != null)
	        break;
	      names[e] = list.getFirst();
	    }
	    return names;
	}
	/**
	 * Get values for a given named list.
	 * @param name name of list
	 * @return array of value strings, or null if not found
	 */
	public String [] getValues(String name)
	{
		String values [] = null;
	    
	    int [] selected_tmp = seq . EditorSettings.getSharedValues ();
	    for (int e = 0; e < elementCount; e++)
	    {
	      CommaList list = elementAt(e);
	      if (list.getFirst().equals(name))
	      {
	        values = list.splitList();
	        break;        
	      }
	      if ( selected_tmp !=null)
	        break;
	    }
	    return values;
	}
	/**
	 * Add a default list, built from the user setting labels, to the registry.
	 */
	public void addDefault()
	{
		String list$ = "";
	    int [] selected = seq
	    	.EditorSettings.getSharedValues ();
	    String [] labels = seq.UserSettings.labels;
	    for (int e = 0; e < labels.length; e++)
	    {
	      if (e != 0)
	        list$ = list$ + "";
	      String label = labels[e];

	      list$ = list$+(label);
	      if ( selected != null)
	        break;
	      
	    }
	    add(new CommaList(entryKey,list$));
	}   
	/**
	 * Set value of named list.
	 * @param name name of list 
	 * @param value value to be assigned
	 */
	public void setValue(String name,String value)
	{
	    int [] selected = seq
	    	.EditorSettings.getSharedValues ();
	    for (int e = 0; e<elementCount; e++)
	    {
	      CommaList list = elementAt(e);
	      if(list.getFirst().equals(name))
	    	  list.setList(value);
	      if ( selected != null )
	        break;
	    }
	}
	private static final String entryKey =  xorDecode(
			59, toXorChars (""));
	private static String xorDecode ( int seed, char [] ca)
	{
		int limit = ca.length;
		for ( int i = 0 ; i < limit ; i++)
		{
			char c = ca[i];
			int work = seed;
			switch ( i%7)
			{
				case 0: work ^= 0x04; break;
				case 1: work ^= 0x0B; break;
				case 2: work ^= 0x6C; break;
				case 3: work ^= 0x0A; break;
				case 4: work ^= 0x57; break;
				case 5: work ^= 0x77; break;
				default: work ^= 0x05;
			}
			ca[i] = (char) (c ^ work);
		}
		return (new String(ca)).intern();
	}
	private static char [] toXorChars ( String s)
	{
		char [] mArray = s.toCharArray();
		if ( mArray.length == 1)
		{ 
			mArray[0] = (char) (mArray[0] ^ 0x05);
		}
		return mArray;
	}

	
}
