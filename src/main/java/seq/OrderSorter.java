package seq;

import java.util.Collections;
import java.util.Vector;

public class OrderSorter 
{
    /**
     * Prefix for the diagnostic printed on an unknown mode
     */
    private static final String prefix =
        decrypt(90, toChars(""));

    /**
     * Re-set the mode for sorting.
     * 
     * @param folder the Folder to sort
     * @param mode new mode to use for sorting
     */
    public void applyOrder(Sequence2 folder, int mode)
    {
        applyOrderTo(folder, mode, folder.getItems());

        // Ensure that the sort state is refreshed
        folder.refresh();
    }

    /**
     * Re-arrange the contents of a Vector using specified mode
     * of sorting. The caller supplies the collection that is to
     * be sorted.
     * 
     * @param folder Folder whose sort mode is set
     * @param mode mode to use
     * @param sequences list of Sequences to sort
     */
    public void applyOrderTo(
        Sequence2 folder,
        int mode,
        Vector sequences)
    {
        if (mode == 2)
        {
            sortByStart(folder, sequences);
            folder.setSortMode(mode);
        }
        else if (mode == 3)
        {
            sortByEnd(folder, sequences);
            folder.setSortMode(mode);
        }
        else if (mode == 4)
        {
            sortByTime(folder, sequences);
            folder.setSortMode(mode);
        }
        else if (mode == 1)
        {
            folder.setSortMode(mode);
        }
        else if (mode == 5)
        {
            sortByAttribute(folder, sequences);
            folder.setSortMode(mode);
        }
        else
        {
            // Print diagnostic message
            System.out.println(prefix+mode);
        }
    }

    /**
     * Order by the folder's attribute values, if it has an
     * attribute.
     * 
     * @param folder Folder to take attribute from
     * @param subclips list of Sequences to sort
     */
    private void sortByAttribute(
        Sequence2 folder, 
        Vector subclips)
    {
        // Return if required data is not available
        if (!folder.hasProperties())
            return;

        Collections.sort(
            subclips, 
            new AttributeComparator(
                this,
                folder.getProperties().values()
            )
        );
    }

    /**
     * Order by the time stamp of the sequence or its subclips.
     * 
     * @param folder Folder being sorted
     * @param subclips list of Sequences to sort
     */
    private void sortByTime(
        Sequence2 folder, 
        Vector subclips)
    {
        Collections.sort(
            subclips, 
            new TimeComparator(this, null)
        );
    }

    /**
     * Reverse order Vector contents in place.
     * 
     * @param subclips list of Sequences to reverse
     */
    public void reverse(Vector subclips)
    {
        Collections.reverse(subclips);
    }

    /**
     * Return a comparison key: start plus width.
     */
    private int sortKey(Sequence2 item)
    {
        return (
            item.getStart() + item.getWidth()
        );
    }

    /**
     * Order by start column.
     * 
     * @param folder Folder being sorted
     * @param subclips list of Sequences to sort
     */
    private void sortByStart(
        Sequence2 folder, 
        Vector subclips)
    {
        Collections.sort(
            subclips, 
            new ColumnComparator(4, true)
        );
    }

    /**
     * Order by end column.
     * 
     * @param folder Folder being sorted
     * @param subclips list of Sequences to sort
     */
    private void sortByEnd(
        Sequence2 folder, 
        Vector subclips)
    {
        Collections.sort(
            subclips, 
            new ColumnComparator(0, true)
        );
    }

    static int access$100(OrderSorter sorter, Sequence2 item)
    {
        return (sorter.sortKey(item));
    }

    private static char[] toChars(String data)
    {
        char[] temp = data.toCharArray();
        if (temp.length == 1)
            temp[0] ^= 0x006a;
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
                case 0: magic = 0x0051; break;
                case 1: magic = 0x0057; break;
                case 2: magic = 0x0027; break;
                case 3: magic = 0x0054; break;
                case 4: magic = 0x0048; break;
                case 5: magic = 0x001f; break;
                case 6: default: magic = 0x006a; break;
            }
            data[index] ^= key ^ magic;
        }
        return (new String(data).intern());
    }
}
