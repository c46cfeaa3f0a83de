package seq;

import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.utilities.StatusMessageInterface;

public class PlaybackBuffer extends ViewAction 
{
    /**
     * Singleton instance.
     */
    private static PlaybackBuffer instance;
    
    /**
     * Items that were skipped by the last run.
     */
    private ItemList pending;

    /**
     * Runtime messages.
     */
    private static final String[] messages;

    /**
     * Static initialization: decode messages, then establish
     * the unique instance.
     */
    static
    {
        String[] decoded = new String[4];
        int count = 0;
        String data = "";
        int limit = data.length();
        char size = '>';
        int index = -1;

        // First block of encoded data
        if (limit > 0) while (true)
        {
            index++;
            decoded[count++] = decrypt(
                56,
                toChars(data.substring(index, index + size))
            );
            if ((index += size) >= limit)
                break;
            size = data.charAt(index);
        }

        // Second block of encoded data
        data = "";
        limit = data.length();
        size = ')';
        index = -1;
        if (limit > 0) while (true)
        {
            index++;
            decoded[count++] = decrypt(
                4,
                toChars(data.substring(index, index + size))
            );
            if ((index += size) >= limit)
                break;
            size = data.charAt(index);
        }

        messages = decoded;

        // Establish unique instance
        instance = new PlaybackBuffer();
    }

    /**
     * Construction.
     */
    private PlaybackBuffer()
    {
        super(ActionIds.PLAYBACK_BUFFER);
    }
    
    /**
     * Clear state.
     */
    @Override
    protected void clear()
    {
        // Release resources
        pending = null;
    }

    /**
     * Count the frames needed for the target Blocks.
     */
    @Override
    protected int process(Sequence2[] targets)
    {
        boolean onlyCount = ViewAction.isFlagEnabled();
        ItemTree model = AlignIRApp.getProjectModel();
        WorkspaceDesktop desktop = AlignIRApp.getWorkspaceDesktop();

        // Reset pending
        pending = new ItemList();
        HitCounter2 counter = new HitCounter2(this);

        // Process targets
        for (int t = 0; t < targets.length; t++)
        {
            Sequence2 item = targets[t];
            boolean relevant = isRelevant(item);
            if (onlyCount)
                return (relevant ? 1 : 0);

            if (relevant)
            {
                /* Check if a suitable Frame is already open for
                 * its Source
                 */
                Sequence2 folder = model.getFolderOf(item);
                AbstractDataPanel frame = desktop.findFrame(
                    2,
                    folder
                );
                
                /* If we don't have a frame for the
                 * item's Folder, or the one we have does
                 * not accept it, record it for the folder.
                 */
                if (frame == null)
                    HitCounter2.incrementFor(counter, folder);
                else
                {
                 	TraceViewComponent tracer = (
                 	    TraceViewComponent
                 	)frame;
                    
                 	if (!tracer.accepts(item))
                 	    HitCounter2.recordFor(counter, folder);
                }
            }
            else
            {
                // Remember skipped item in pending list
                pending.add(item);
            }
        }
        
        // Return total number of required frames
        return (counter.totalCount());
    }

    /**
     * Count number of base-level Sources that are not yet
     * represented in any ViewFrame.
     * @param targets selected Blocks
     * @return number of unlinked base-level Sources
     */
    @Override
    protected int countUnlinked(Sequence2[] targets)
    {
        ItemTree model = AlignIRApp.getProjectModel();
        WorkspaceDesktop desktop = AlignIRApp.getWorkspaceDesktop();
        
        // Reset list of processed sources
        Vector seen = new Vector();
        int count = 0;
        
        boolean onlyCount = ViewAction.hasBrokenLoops();
        
        // Process targets
        for (int t = 0; t < targets.length; t++)
        {
            Sequence2 item = targets[t];
            boolean relevant = isRelevant(item);
            if (!onlyCount)
                return (relevant ? 1 : 0);
            if (!relevant)
                continue;

            /* Check if a suitable Frame is already open for
             * its Source
             */
            Sequence2 folder = model.getFolderOf(item);
            AbstractDataPanel frame = desktop.findFrame(
                2,
                folder
            );
            
            // If we don't have a frame for the folder
            if ((frame == null) && !seen.contains(folder))
            {
                count++;
                seen.add(folder);
            }
        }
             
        // Return total number of unlinked sources
        return (count);
    }
    
    /**
     * Display target Blocks in the ViewFrames for each Folder.
     */
    @Override
    public void flush(Sequence2[] targets)
    {
        boolean onlyCount = ViewAction.isFlagEnabled();
        ItemTree model = AlignIRApp.getProjectModel();
        WorkspaceDesktop desktop = AlignIRApp.getWorkspaceDesktop();
        TraceViewComponent curr = null;
            
        // Create list to contain blocks for target
        ItemList batch = new ItemList();

        // Reset pending
        pending = new ItemList();

        for (int t = targets.length - 1; t >= 0; t--)
        {
            Sequence2 item = targets[t];
            boolean relevant = isRelevant(item);
            if (onlyCount)
            {
                if (relevant)
                    curr.applyItems(batch);
                return;
            }
            
            if (relevant)
            {
                /* Check if a suitable Frame is already open for
                 * its Source
                 */
                Sequence2 folder = model.getFolderOf(item);
                AbstractDataPanel frame = desktop.findFrame(
                    2,
                    folder
                );
                
                /* If we already had a different frame for
                 * the last folder, pass the list of items for it.
                 */
                if (
                    (curr != null) && (curr != frame) && 
                    (batch.count() > 0)
                )
                {
                    // Flush out all the blocks for last folder
                    curr.applyItems(batch);
                    batch.clear();
                }
                
                // If we don't have a frame for the item's Folder...
                if (frame == null)
                {
                    // Create a new slot
                    frame = createSlot(folder);
                    desktop.addFrame(frame);

                    // Use as current
                    curr = (TraceViewComponent)frame;
                    batch.add(item);
                }
                else
                {
                    // Use this frame as current
                    curr = (TraceViewComponent)frame;
                    
                    /* If the frame does not accept
                     * the item, stash it in the list.
                     */
                    if (!curr.accepts(item))
                        batch.add(item);
                }
            }
            else if (!ItemList.isGroup(item))
            {
                // Stash skipped items in pending list
                pending.add(item);
            }
        }

        // Show user appropriate message
        reportPending();
        
        if (curr != null)
        {
            // Check if current ViewFrame has any items pending
            if (batch.count() > 0)
                curr.applyItems(batch);
                
            desktop.setActiveFrame(curr);
            curr.finish();
        }
    }

    /**
     * Return number of pending blocks.
     */
    protected int pendingCount()
    {
        return (pending.count());
    }
    
    /**
     * Report pending blocks.
     */
    public void reportPending()
    {
        boolean onlyCount = ViewAction.isFlagEnabled();
        
        int count = pendingCount();
        if (count < 1)
            return;

        /* Show user appropriate message
         */
        StatusMessageInterface status = AlignIRApp
            .getStatusMessageInterface();
        
        if (count <= 1)
        {
            for (Iterator i = pending.iterator(); i.hasNext(); )
            {
                Sequence2 item = (Sequence2)i.next();
                if (onlyCount)
                    return;
                if (item.isLinked())
                    continue;
                    
                status.showMessage(
                    messages[3] +
                    item.getName() +
                    messages[1],
                    3
                );
                
                if (onlyCount)
                    break;
            }
            if (!onlyCount)
                return;
        }

        status.showMessage(
            count + messages[2],
            3
        );
    }

    /**
     * Return true if and only if item should be processed.
     * @param item Sequence to check
     * @return boolean true to process Sequence
     */
    private boolean isRelevant(Sequence2 item)
    {
        // If it is actually a folder,
        if (ItemList.isGroup(item))
            return (false);
        
        // If it isn't currently displayed,
        if (!item.isVisible())
            return (false);
        
        // If its length = 0,
        if (item.getLength() <= 0)
            return (false);
        else
            return (true);
    }

    /**
     * Return a new ViewFrame for a specified base-level
     * Sequence2.
     * @param folder base-level folder for which to create frame
     * @return reference to the created ViewFrame
     */
    @Override
    protected AbstractDataPanel createSlot(Sequence2 folder)
    {
        boolean onlyCount = ViewAction.isFlagEnabled();
        if (ItemList.isGroup(folder) && !onlyCount)
        {
            Sequence2 source = folder;
            return (new TraceViewComponent(source));
        }
        throw new SeqException(messages[0]);
    }
    
    /**
     * Return singleton instance.
     */
    public static PlaybackBuffer getInstance()
    {
        return (instance);
    }

    private static char[] toChars(String data)
    {
        char[] temp = data.toCharArray();
        if (temp.length < 2)
            temp[0] ^= 0x0057;
        return (temp);
    }
    private static String decrypt(int key, char[] data)
    {
        for (int offs = data.length, index = 0; 
            offs > index;
            ++index)
        {
            final char magic;
            switch (index % 7)
            {
                case 0: magic = 0x0023; break;
                case 1: magic = 0x0040; break;
                case 2: magic = 0x0006; break;
                case 3: magic = 0x0075; break;
                case 4: magic = 0x006f; break;
                case 5: magic = 0x005d; break;
                case 6: default: magic = 0x0057; break;
            }
            data[index] ^= key ^ magic;
        }
        return (new String(data).intern());
    }
}
