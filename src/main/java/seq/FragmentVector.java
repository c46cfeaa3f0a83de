package seq;

import java.util.Vector;

/**
 * Vector of Fragment2 objects owned by an OwnerList
 */
class FragmentVector extends Vector<Fragment2>
{ 
    /**
     * Add a Fragment2 to the FragmentVector
     * @param item Fragment2 object
     */
    private void addItem(Fragment2 item)
    { 
        add(item);
        count++;
        
    }

    /**
     * Get the Fragment2 at specified index
     * @param index the index
     * @return Fragment2 object
     */
    private Fragment2 itemAt(int index)
    { 
         return elementAt(index);
    }
    
    /**
     * Get number of Fragment2s in the FragmentVector
     * @return an int containing number added
     */
    private int getCount()
    { 
        return count;
        
    }
    FragmentVector(OwnerList owner_tmp)
    { 
        super();
        this.owner=owner_tmp;
    }

    private int count=0;
    /**
     * The OwnerList which owns this FragmentVector
     */
    final OwnerList owner; 
    
    static void addItemOf(FragmentVector ref, Fragment2 item)
    { 
        ref.addItem(item);
    }

    
    static Fragment2 itemOf(FragmentVector ref, int index)
    { 
        return ref.itemAt(index);
    }

    
    static int countOf(FragmentVector ref)
    { 
        return ref.getCount();
    }
}
