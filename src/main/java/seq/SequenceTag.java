package seq;

public class  SequenceTag
{

    private final int hash;

    NameFactory owner;
    public String rawText;	// as passed to parse()
    boolean quoted;		// whether rawText is to be considered a quoted string
    public String text;	// rawText with the quotes removed when quoted
    public String name;	// the text, as the statements name it

    public SequenceTag tag;	// the schema the name stands in

    private SequenceTag(NameFactory owner)
    {
        this.owner = owner;
        hash = NameFactory.nextId(owner);
    }

    SequenceTag(NameFactory owner, String name, boolean quoted)
    {
        this(owner);
        parse(name,quoted);
    }

    SequenceTag(NameFactory owner, String name)
    {
        this(owner);
        text = name;
        rawText = name;
        this.name = name;
    }

    int first;	// the first position a tag of a read marks
    int last;	// the last position it marks

    /** A tag of a read, as a record file lists it: its type, and the positions it marks. */
    SequenceTag(String type, int first, int last)
    {
        hash = System.identityHashCode(this);
        text = type;
        rawText = type;
        this.name = type;
        this.first = first;
        this.last = last;
    }

    private static final String[] tokens;

    // the table is unpacked from two encoded strings, each part preceded by its length
    static
    {
        String[] table = new String[8];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0011';
        int pos = -1;
        if (packedLength > 0) while (true)
        {
            pos++;
            table[count++] = decode(95, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength) break;
            partLength = packed.charAt(pos);
        }
        String packed2 = "";
        int packedLength2 = "".length();
        char partLength2 = '\u0007';
        int pos2 = -1;
        if (packedLength2 > 0) while (true)
        {
            pos2++;
            table[count++] = decode(123, toChars(packed2.substring(pos2, pos2 + partLength2)));
            if ((pos2 += partLength2) >= packedLength2) break;
            partLength2 = packed2.charAt(pos2);
        }
        tokens = table;
    }

    // ------------------- Parsing support -----------------

    void parse(String name, boolean quoted)
    {
        try {

            rawText = name;
            text = name;
            this.quoted = quoted;
            if (quoted) {text = Quoter.unquote(name, '"', true); }
            this.name = text;

            if (tokens[1] != null && name.startsWith(tokens[1]))
            {
                int i = name.lastIndexOf('_');
                i++; // ready to parse number from this offset
                try
                {
                    int j = Integer.parseInt(name.substring(i));

                    try
                    {
                        if ( j > NameFactory.currentSequence(owner)) NameFactory.setSequence(owner, j);
                    }
                    catch(NumberFormatException x) { throw wrap(x); }
                }
                catch(NumberFormatException x) { /* ignore */}
            }
        }
        catch (NumberFormatException e) { throw wrap(e); }
    }

    void parsePair(String a, String b, boolean quoted)
    {
        StringBuffer sb = new StringBuffer(a);
        sb.append('_');
        sb.append(b);
        parse(sb.toString() , quoted);
    }

    public boolean equals(Object o)
    {
        try {
            if (!(o instanceof SequenceTag)) return false;
            SequenceTag n = (SequenceTag)o;
            return hash == n.hash;
        }
        catch(NumberFormatException x) { throw wrap(x); }
    }

    public int hashCode()
    {
        return hash;
    }

    static boolean isSpecial(String name)
    {
        try {
            return  name.startsWith(tokens[2])
                    || name.startsWith(tokens[6])
                    || name.startsWith(tokens[4]);
        }
        catch(NumberFormatException e) { throw wrap(e); }
    }

    boolean isSpecialValue() { return isSpecial(rawText); }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(getClass().getName());
        sb.append(super.hashCode());
        sb.append(tokens[0]);
        sb.append(hash);
        sb.append(tokens[5]);
        sb.append(rawText);
        sb.append(tokens[3]);
        sb.append(rawText.hashCode());
        sb.append(tokens[7]);
        sb.append(quoted);
        sb.append("");
        return sb.toString();
    }
    private static NumberFormatException wrap(NumberFormatException e)
    {
        return e;
    }

    private static char[] toChars(String x)
    {
        char[] st = x.toCharArray();

        if ( st.length < 2 ) st[0] = (char)(st[0] ^ 0x0A);

        return st;
    }

    private static String decode(int key, char[] st) {
        char[] p;

        for ( int counter = st.length, i = 0; i < counter; i++) {
            p = st;

            int index = i;
            int mask;
            switch (i % 7) {
                case 0: mask = 33; break;
                case 1: mask = 93; break;
                case 2: mask = 1; break;
                case 3: mask = 72; break;
                case 4: mask = 81; break;
                case 5: mask = 100; break;
                default: mask = 10; break;
            }
            p[index] =
                    (char) (p[index] ^ (key ^ mask));

        }

        return new String(st).intern();
    }
}
