/*
 * Maps int keys to int values on top of ObjectTable, which finds keys through indexOf and keeps
 * values in intValues. Lookups read that array directly. Changes go through update, and their
 * boolean result comes from comparing size before and after the call.
 */
package seq;

import java.util.NoSuchElementException;

public class IntHashMap2 extends ObjectTable
{
    private ObjectCollection2 storage;

    public IntHashMap2()
    {
        this(16,0.75F);
    }
    public IntHashMap2(int capacity,float loadFactor)
        throws IllegalArgumentException
    {
        super(capacity,loadFactor,1,1,false);
    }
    public int getValue(int key)
        throws NoSuchElementException
    {
        int index = indexOf(key);
        if(index != -1)
        {
            return intValues[index];
        }
        throw new NoSuchElementException();
    }
    public int getOrDefault(int key,int dFlt)
    {
        int index = indexOf(key);
        if(index != -1)
        {
            return intValues[index];
        }
        return dFlt;
    }
    /**
     * The result tells whether update changed the entry count, not whether a value was written.
     */
    public boolean putValue(int key,int value)
    {
        int start;
        start = size();
        super.update(key,value,null,null,false);
        return start != size();
    }
    public boolean removeKey(int key)
    {
        int start;
        start = size();
        super.update(key,0L,null,null,true);
        return start != size();
    }
    public ObjectCollection2 entrySet()
    {
        // The view is built on the first call and the same instance is returned afterwards.
        if(storage == null)
            storage = new EntrySetView(this);
        return storage;
    }

}
