/*
 * Growable int array with a separate logical size. add appends and grows storage when full, and
 * contains scans only the first size slots.
 */
package seq;

public class IntBuffer
{

    public IntBuffer()
    {
    }

    public static IntBuffer wrap(int ai[])
    {
        IntBuffer intbuffer = new IntBuffer();
        // resize sets size to the array's length before ai replaces data, so every slot of the
        // wrapped array counts as in use.
        intbuffer.resize(ai.length);
        intbuffer.data = ai;
        return intbuffer;
    }

    public void resize(int i)
    {
        String tag = ClickDetector.getTag();
        size = i;
        if(data == null || data.length < size)
        {
            data = new int[i];
            if(tag != null)
                return;
        }
        // without a tag only the first slot is cleared
        for(int j = 0; j < data.length; j++)
        {
            data[j] = 0;
            if(tag == null)
                break;
        }

    }

    public void add(int value)
    {
        if(data == null || size == data.length)
        {
            // Capacity doubles with a floor of 8: a buffer with no array gets 8 slots, and a full
            // one of 8 grows to 16, copying the size used entries.
            int grown[] = new int[Math.max(8, size * 2)];
            if(data != null)
                System.arraycopy(data, 0, grown, 0, size);
            data = grown;
        }
        data[size++] = value;
    }

    public boolean contains(int value)
    {
        for(int j = 0; j < size; j++)
            if(data[j] == value)
                return true;
        return false;
    }

    private int data[];
    private int size;
}
