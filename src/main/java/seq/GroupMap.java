/*
 * Keys groups to item lists; addMember creates a group's list on first use and appends an item
 * only when the list does not already contain it, so repeated adds keep one entry.
 */
package seq;

import java.util.Hashtable;

/** The items of each group (folder, alignment), keyed by the group. */
class GroupMap extends Hashtable<Object, ItemList> {
    final Object owner;

    GroupMap(Object owner) {
        this.owner = owner;
    }

    void addGroup(Object group) {
        if (get(group) == null)
            put(group, new ItemList());
    }

    void addMember(Object group, Sequence item) {
        addGroup(group);
        ItemList items = get(group);
        if (!items.contains(item))
            items.add(item);
    }

    ItemList getList(Object group) {
        return get(group);
    }

    int groupCount() {
        return size();
    }
}
