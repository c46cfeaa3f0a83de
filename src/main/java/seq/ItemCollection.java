/*
 * Abstract base that keeps a name and a Vector of items, created empty; subclasses decide how
 * string names and Option objects are added and removed, and getItems returns that same Vector.
 */
package seq;

import java.io.IOException;
import java.util.Vector;

public abstract class ItemCollection
{
    String name;
    Vector items;
    
    public ItemCollection (String collectionName) {
        this.items = new Vector ();
        this.name = collectionName;
    }
    public abstract void addStrings (String[] names);
    public abstract void removeStrings (String[] names);
    public abstract void addObjects (Option[] objects) throws IOException;
    public abstract void removeObjects (Option[] objects) throws IOException;
    
    public Vector getItems () {
        return this.items;
    }
}
