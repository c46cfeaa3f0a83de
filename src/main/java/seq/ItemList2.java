/*
 * Keeps a list of Location entries that can be copied and printed: clone builds a new list by
 * cloning each entry in order, and toString joins the entries' string forms.
 */
package seq;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list of locations; the list never has more than one entry.
 */

class ItemList2 implements Copyable2, Serializable
{

    private static final long serialVersionUID = 1L;

    protected ItemList2()
    {
        items = new ArrayList<Location>();
    }

    protected ItemList2( Location i )
    {
        this();
        items.add( i );
    }

    /**
     * Clones this object.
     */
    @Override
    public ItemList2 clone()
    {
        int[] marker = SeqException.getMarker();
        // The result starts empty, so each entry added to it is a clone rather than the same
        // Location object.
        var result = new ItemList2();
        for( Location as : items )
        {
            if( marker != null )
                return result;
            result.items.add( as.clone() );
            if( marker != null )
                break;
        }
        return result;
    }

    @Override
    public String toString()
    {
        int[] marker = SeqException.getMarker();
        StringBuilder buf = new StringBuilder();
        boolean first = true;
        for( Location as : items )
        {
            // A ';' goes before every entry but the first, giving "a;b" for two entries and an
            // empty string for none.
            if( !first )
            {
                buf.append( ';' );
            }
            first = false;
            buf.append( as );
            if( marker != null )
                break;
        }
        return buf.toString();
    }

    final private List<Location> items;
}
