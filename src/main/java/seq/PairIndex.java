package seq;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

class PairIndex extends Hashtable
{

    String first, second;

    final AlignmentThread owner;

    PairIndex(AlignmentThread owner, int hashsize)
    {
        super(hashsize);
        this.owner = owner;
    }


    public boolean areLinked(int x, int y)
    {

        setKeys(x,y);

// looks up the first key and searches for the second in the list of elements associated with it
        Vector linked = (Vector)get(first);
        if ( linked == null)
        {
// the pair is definately not linked
            return false;
        }
        else return linked.contains(second); // check if it's in the "reachable" structure
    }

    public void link(int x, int y)
    {
        setKeys(x,y);
        addPair(first, second); // add second item in first item's vector
    }

    void setKeys(int x, int y)
    {
        first = owner.sequences[x].getKey();

        second = owner.sequences[y].getKey();

        if ( first.compareTo(second) > 0)  
        {
// place the alphabetically smaller key first in the table.
            String temp = first;
            first = second; second = temp; // swap
        }
    }


// adds static items (no pointers to live objects) to the hashtable
    private void addPair(String key, String value)
    {
        Vector vec = (Vector)get(key);
        if ( vec == null) vec = new Vector(50); // initial capacity

        if ( !vec.contains(value) ) { vec.add(value); }

        put(key, vec); 
    }

// only sets the keys of the given pair
    void selectKeys(int x, int y)
    {
        setKeys(x, y); 
    }

    public void unlink()
    {
        removeKey(first);
        removeKey(second);
    }

    private void removeKey(String s)
    {
String marker = Clock.stamp();
        remove(s); 

String markerCopy = marker;
        // remove also any other instance of the key from the remaining vectors

        Enumeration el = elements();

while (el.hasMoreElements())
{
            Vector vec = (Vector)el.nextElement();
            if ( vec != null)
            {
		if ( vec.contains(s))
                {
                    vec.remove(s);
                }
	    }
	    if (  markerCopy == null) break;
	}
    }


}
