/*
 * Keeps a log of pending command entries per call context, plus an index that maps each entry's
 * location key to the id of the context that logged it. logChange fills the index while tracking
 * is enabled. The verify methods reject a row whose index lookup does not yield the calling
 * context's id. flushPending executes pending entries in order, and the rollback methods undo them
 * in reverse; both paths release the entries' keys from the index. collectRows and applyRows walk
 * the entries of every session of the owning config.
 */
package seq;

public class ChangeTracker
{
    TrackingIndex index;
    boolean enabled;
    AppConfig owner;

    ChangeTracker(AppConfig cfg)
    {
        owner = cfg;
        index = new TrackingIndex(true);
    }

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    void checkRecord(CallContext ctx, EntryNode entry) throws AppException2
    {
    }

    void verifyRows(CallContext ctx, MemberList members) throws AppException2
    {
        // With tracking off, no row is checked and nothing is thrown.
        if (!enabled)
            return;
        int totalFields = ctx.getContextId();
        int count = members.getSize();
        for (int rowIdx = 0; rowIdx < count; rowIdx++)
        {
            long vFileLoc = ((EntryNode) members.getKey(rowIdx)).getLongKey();
            // The first row whose lookup gives anything other than this context's id fails with
            // error 117, 122.
            int idx = index.indexOf(vFileLoc, totalFields);
            if (!(idx == totalFields))
                throw ErrorFactory2.create(117, 122);
        }
    }

    void verifyRowList(CallContext ctx, ObjectList list) throws AppException2
    {
        if (!enabled)
            return;
        int ctxId = ctx.getContextId();
        int count = list.getSize();
        for (int rowIdx = 0; rowIdx < count; rowIdx++)
        {
            EntryNode entry = (EntryNode) list.get(rowIdx);
            long vFileLoc = entry.getLongKey();
            int idx = index.indexOf(vFileLoc, ctxId);
            if (!(idx == ctxId))
                throw ErrorFactory2.create(117, 122);
        }
    }

    void flushPending(CallContext ctx)
    {
        // The backing array may be longer than the list, so the loop is bounded by getSize rather
        // than the array length.
        Object entries[] = ctx.entries.getElements();

        int count = ctx.entries.getSize();
        for (int i = 0; i < count; i++)
        {
            CommandExecutor entry = (CommandExecutor) entries[i];
            long vFileLoc = entry.context.getLongKey();
            // Each entry runs before its key is released, in the order the entries were logged.
            entry.execute(ctx);
            index.remove(vFileLoc);
        }

        // Once all entries have run, both the entry list and the named positions in columns are
        // emptied.
        ctx.entries.clear();
        ctx.columns.clear();
    }

    /**
     * The start index is 0, so every pending entry is undone, and then all named positions are
     * dropped.
     */
    synchronized void flushAll(CallContext ctx)
    {
        rollbackToIndex(ctx, 0, false);
        ctx.columns.clear();
    }

    /**
     * ctx.columns maps each name to a saved entry index. This undoes every entry from that index
     * on, then drops the named position and every one added after it. For example, with three
     * names and the target at position 1, positions 2 and 1 are removed and one name remains. An
     * unknown name fails with error 44.
     */
    void rollbackTo(CallContext ctx, String name) throws AppException2
    {
        int idx = ctx.columns.indexOf(name);
        if (idx < 0)
            throw ErrorFactory2.create(44, name);
        rollbackToIndex(ctx, ((Integer) ctx.columns.get(idx)).intValue(), false);

        while (ctx.columns.getSize() > idx)
            ctx.columns.removeAt(ctx.columns.getSize() - 1);
    }

    void rollbackToIndex(CallContext ctx, int startIdx, boolean keepPending)
    {
        Object entries[] = ctx.entries.getElements();
        int count = ctx.entries.getSize();
        // undo in reverse order, then release the index slots of the undone entries
        for (int i = count - 1; i >= startIdx; i--)
        {
            CommandExecutor entry = (CommandExecutor) entries[i];
            entry.executeWith(ctx, false);
        }

        // Keys are released only after every undo has run, and then the list is cut back to
        // startIdx.
        for (int i = startIdx; i < count; i++)
        {
            CommandExecutor entry = (CommandExecutor) entries[i];
            long vFileLoc = entry.context.getLongKey();
            index.remove(vFileLoc);
        }

        ctx.entries.truncate(startIdx);
    }

    /**
     * Nothing is recorded while tracking is disabled.
     */
    void logChange(CallContext ctx, CommandExecutor entry)
    {
        if (enabled)
            index.record(entry.context.getLongKey(), ctx.getContextId());
    }

    /**
     * For each entry in every session whose primary mode is 4, inserts the entry's capacity as a
     * key with value 0 into a list kept in key order.
     */
    public SortedPairList collectRows()
    {
        CallContext contexts[] = owner.contexts.getSessions();
        SortedPairList result = new SortedPairList(10, false);
        result.useKeyOrder();
        for (int i = 0; i < contexts.length; i++)
        {
            ObjectList branch = contexts[i].entries;
            for (int j = 0; j < branch.getSize(); j++)
            {
                CommandExecutor entry = (CommandExecutor) branch.get(j);
                if (entry.primary.getMode() == 4)
                    result.insertLower(entry.context.getCapacity(), 0);
            }

        }

        return result;
    }

    /**
     * For the same mode-4 entries, looks up each entry's capacity as a key in rows and stores the
     * mapped value as its new capacity. rows should contain every such key, as the list built by
     * collectRows does.
     */
    public void applyRows(SortedPairList rows)
    {
        CallContext contexts[] = owner.contexts.getSessions();
        for (int i = 0; i < contexts.length; i++)
        {
            ObjectList branch = contexts[i].entries;
            for (int j = 0; j < branch.getSize(); j++)
            {
                CommandExecutor entry = (CommandExecutor) branch.get(j);
                if (entry.primary.getMode() == 4)
                {
                    int masterCount = rows.getValue(entry.context.getCapacity());
                    entry.context.setCapacity(masterCount);
                }
            }

        }

    }
}
