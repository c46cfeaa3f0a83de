/*
 * Keeps NamedIntList entries in one shared registry and looks them up by name. Elements come back
 * from the raw Vector and are cast to NamedIntList, so an element of any other type throws
 * ClassCastException. Each method first reads EditorSettings.getSharedValues(), and a non-null
 * result cuts its scan short.
 */
package seq;

import java.util.Vector;

/**
 * Vector of NamedIntList elements
 */

public class NameRegistry extends Vector
{
    
	/**
	 * Created eagerly, and the private constructor keeps this the only instance.
	 */
	private static NameRegistry instance=new NameRegistry();
    private NameRegistry(){}
    public static NameRegistry getInstance(){ return instance;}
    public String []getNames()
    {
        String names[]=new String[elementCount];
        int [] selected_tmp = seq . EditorSettings.getSharedValues ();
        for (int count=0; count<elementCount; count++)
        {
            NamedIntList item= (NamedIntList)elementAt(count);
            if(selected_tmp!=null)
                 return names;
            names[count]=item.getName();
        }
        return names;
    }
    /**
     * Linear scan using String.equals, so on a non-empty registry a null str throws
     * NullPointerException at the first comparison.
     */
    public boolean containsName(String str)
    {
        
        int [] selected_tmp = seq . EditorSettings.getSharedValues ();
        for (int count=0; count<elementCount; count++)
        {
            NamedIntList item= (NamedIntList)elementAt(count);
            boolean match=str.equals(item.getName());
            // When shared values are set, the answer depends on the first element alone.
            if(selected_tmp!=null) return match;
            
            if(match)
                return true;
        }
        return false;
    }    
    public NamedIntList findByName(String name)
    {
        int [] selected_tmp = seq . EditorSettings.getSharedValues ();
        for (int count=0; count<elementCount; count++)
        {
            NamedIntList item= (NamedIntList)elementAt(count);
            if(name.equals(item.getName()))
                return item;
            
            // The first element is compared before this break, so a match there is still returned.
            if(selected_tmp!=null) break;
        }
        return null;
    }
}
