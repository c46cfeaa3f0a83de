package seq;

/**
 * Assigns numeric IDs to items, indexes them by tag hash and name, and keeps
 * per-group and global reference counts so that unreferenced items are dropped.
 */
final class ObjectIndex {
    private AppConfig owner;
    private ObjectMap hashIndex;
    private ObjectMap names;
    private ObjectMap items;
    private ObjectMap groupCounts;
    private IntHashMap2 globalCounts;
    private int lastId;

    ObjectIndex(AppConfig owner) {
        this.owner = owner;
        hashIndex = new ObjectMap();
        names = new ObjectMap();
        items = new ObjectMap();
        groupCounts = new ObjectMap();
        globalCounts = new IntHashMap2();
        lastId = 0;
    }

    synchronized void clear() {
        hashIndex.clear();
        names.clear();
        items.clear();
        groupCounts.clear();
        globalCounts.clear();
        lastId = 0;
    }

    /**
     * Calls dispatch on the cached items.
     */
    synchronized void dispatchAll() {
        boolean debug = AppException2.isDebugMode();
        Cursor2 cursor = items.keySet().cursor();

        boolean stop = debug;
        while(cursor.hasNext()) {
            ExecutionContext x = (ExecutionContext)cursor.next();
            x.dispatch();

            if(stop) {
                break;
            }
        }
    }

    private int nextId() {
        lastId++;
        return lastId;
    }

    /**
     * Looks up the ID for the given tag and name
     *
     * @param tag Tag whose hash selects the name table
     * @param name Name of the object
     * @return ID value; -1 if not found
     */
    synchronized int find(SequenceTag tag, String name) {
        CodeTable table = (CodeTable)hashIndex.get(tag.hashCode());
        if(table == null) {
            return -1;
        }
        else {
            return table.getOrDefault(name, -1);
        }
    }

    synchronized ExecutionContext getItem(int id) {
        return (ExecutionContext)items.get(id);
    }

    synchronized String getName(int id) {
        return (String)names.get(id);
    }

    /**
     * Retains the specified ID for the given group
     *
     * @param id Item ID.
     * @param groupId Group ID.
     */
    synchronized void retain(int id, int groupId) {
        // Get group
        IntHashMap2 counts = (IntHashMap2)groupCounts.get(groupId);
        if(counts == null) {
            counts = new IntHashMap2();
            groupCounts.put(groupId, counts);
        }

        // Increase ID reference count in the group
        int count = counts.getOrDefault(id, 0);
        counts.putValue(id, count + 1);

        // Increase global count if not already retained in this group
        if(count == 0) {
            int global = globalCounts.getOrDefault(id, 0);
            globalCounts.putValue(id, global + 1);
        }
    }

    /**
     * Adds or replaces the given object in the cache. If the given ID
     * is negative, then a new unique ID is assigned and the object is
     * indexed by its tag hash and name.
     * <p/>
     * The global count is unmodified.
     *
     * @param id  If not negative, the ID under which the object is stored
     * @param x One object to cache
     * @return The ID used
     */
    synchronized int add(int id, ExecutionContext x) {
        if(id < 0) {
            // If not in cache, add to cache
            id = nextId();

            // Add to hash map
            int hashCode = x.tag.hashCode();
            CodeTable table = (CodeTable)hashIndex.get(hashCode);
            if(table == null) {
                table = new CodeTable();
                hashIndex.put(hashCode, table);
            }
            table.put(x.name, id);

            // Add to name
            names.put(id, x.name);
        }

        // Add object to index
        items.put(id, x);

        return id;
    }

    /**
     * Decrements the reference count of a cached object within a group,
     * removing it from the cache if no more references to it exist.
     *
     * @param id cached object id
     * @param groupId group id
     */
    synchronized void release(int id, int groupId) {
        boolean stop = AppException2.isReleaseMode();

        // Get group reference count
        IntHashMap2 counts = (IntHashMap2)groupCounts.get(groupId);
        int count = counts.getValue(id);

        boolean z = stop;

        // Decrement group count
        count--;

        // Still retained in group?
        if(count != 0) {
            counts.putValue(id, count);

            if(z) {
                return;
            }
        }

        // Remove from group
        counts.removeKey(id);

        int global = globalCounts.getOrDefault(id, 1);
        global--;
        if(global == 0) {
            // Nothing else uses object
            ExecutionContext w = (ExecutionContext)items.remove(id);
            if(w != null) {
                // Remove from hash map
                int hc = w.tag.hashCode();
                CodeTable m = (CodeTable)hashIndex.get(hc);
                m.remove((String)names.remove(id));
            }

            // Remove global count
            globalCounts.removeKey(id);

            if(z) {
                return;
            }
        }

        globalCounts.putValue(id, global);
    }

    /**
     * Drops the specified group and decrements the global count of each
     * object it referenced; objects left without references are removed.
     *
     * @param groupId Group ID.
     */
    synchronized void releaseGroup(int groupId) {
        boolean debug = AppException2.isDebugMode();

        // Get the list of objects to release
        IntHashMap2 counts = (IntHashMap2)groupCounts.remove(groupId);
        boolean z = debug;

        if(counts == null) {
            return;
        }

        Cursor2 cursor = counts.entrySet().cursor();
        while(cursor.hasNext()) {
            int id = cursor.nextInt();
            int global = globalCounts.getOrDefault(id, 1);
            global--;

            if(global == 0) {
                // Nothing else uses object
                ExecutionContext w = (ExecutionContext)items.remove(id);
                if(w != null) {
                    // Remove from hash map
                    int hc = w.tag.hashCode();
                    CodeTable m = (CodeTable)hashIndex.get(hc);
                    m.remove((String)names.remove(id));
                }

                // Remove global count
                globalCounts.removeKey(id);

                if(z) {
                    globalCounts.putValue(id, global);
                }
            }
            else {
                globalCounts.putValue(id, global);
            }

            if(z) {
                break;
            }
        }
    }
}
