/*
 * Holds a line and column pair and renders it as text, treating a line of 0 as no position.
 */
package seq;

public class LineColumn
{
    private int line;
    private int column;

    public LineColumn()
    {
    }

    public boolean hasLine()
    {
        return line != 0;
    }

    public int getLine()
    {
        return line;
    }

    public void setLine(int line)
    {
        this.line = line;
    }

    public void setColumn(int column)
    {
        this.column = column;
    }

    @Override
    public String toString()
    {
        if (!hasLine())
            return "";
        else
            return "" + line + SEPARATOR + column;
    }

    private static final String SEPARATOR;

    static 
    {
        // The separator is built once by XORing each character with a mask picked by its position
        // modulo 7 and the key 64.
        char ch[] = "".toCharArray();
        if (ch.length == 1)
            ch[0] ^= 0x2d;
        int chLen = ch.length;
        int e = 64;
        for (int chIdx = 0; chLen > chIdx; chIdx++)
        {
            char c = ch[chIdx];
            int k;
            switch (chIdx % 7)
            {
            default:
                k = 45;
                break;

            case 0: // '\0'
                k = 77;
                break;

            case 1: // '\001'
                k = 5;
                break;

            case 2: // '\002'
                k = 39;
                break;

            case 3: // '\003'
                k = 48;
                break;

            case 4: // '\004'
                k = 37;
                break;

            case 5: // '\005'
                k = 41;
                break;
            }
            c ^= k ^ e;
            ch[chIdx] = c;
        }

        SEPARATOR = (new String(ch)).intern();
    }
}
