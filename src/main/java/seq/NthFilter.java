package seq;

public class NthFilter implements Filter
{
    private int count = 0;
    private int period = 10;
    private static final String[] labels;

    static
    {
        // Each packed string holds length-prefixed parts, the first length being given here
        String[] decoded = new String[5];
        int filled = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\t';
        int pos = -1;
        if (packedLength > 0) while (true)
        {
            pos++;
            decoded[filled++] = decode(72, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        packed = "";
        packedLength = "".length();
        partLength = '\u0002';
        pos = -1;
        if (packedLength > 0) while (true)
        {
            pos++;
            decoded[filled++] = decode(52, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        labels = decoded;
    }

    public NthFilter(int period)
    {
        this.period = period;
    }

    @Override
    public boolean accept(SequenceReader reader)
    {
        return ++count % period == 0;
    }

    @Override
    public String describe()
    {
        String suffix;
        if (period == 2) {
        suffix = labels[1];
        } else if (period == 3) {
        suffix = labels[3];
        } else {
        suffix = labels[4];
        }
        return new StringBuilder().append(labels[2])
                .append(period).append(suffix)
                .append(labels[0]).toString();
    }

    @Override
    public int getPeriod()
    {
        return period;
    }

    private static char[] toChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] = (char) ((int) c[0] ^ (12));
        return c;
    }

    // Undoes the position-dependent XOR applied to a packed string
    private static String decode(int key, char[] c)
    {
        int n = c.length;
        int i = 0;
        while (i < n)
        {
            int b1;
            switch(i%7)
            {
                case 0: b1 = 114; break;
                case 1: b1 = 56; break;
                case 2: b1 = 73; break;
                case 3: b1 = 125; break;
                case 4: b1 = 115; break;
                case 5: b1 = 119; break;
                default: b1 = 12; break;
            }
            c[i] = (char) (c[i] ^ (key ^ b1));
            i++;
        }
        return new String(c).intern();
    }
}
