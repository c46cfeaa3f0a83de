package seq;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class Attribute extends SettingsMap implements Cloneable
{
    private String key = null;
    private int index = -1;
    private int type = 0;
    public static final Set<String> reservedNames;
    private static Pattern validNamePattern;
    private static final String[] messages;

    public Attribute(String key, int type)
    {
        if (key != null)
        {
            try { if (validNamePattern.matcher(key).find())
                throw new CloneException(messages[4] + key);
            } catch (final CloneException e) { throw rethrowClone(e); }
            validateName(key);
            this.key = key.intern();
        }
        this.type = type;
    }

    public String getKey()
    {
        return key;
    }

    public int getType()
    {
        return type;
    }

    public int getIndex()
    {
        return index;
    }

    void setIndex(int index)
    {
        this.index = index;
    }

    @Override
    public boolean equals(Object o)
    {
    try { if (this == o)
            return true;
        if (!(o instanceof Attribute))
            return false;
        Attribute that = (Attribute) o;
        if (index != that.index)
            return false;
        if (type != that.type)
            return false;
        if (!sameValues(that))
            return false;
        return key == that.key;
    } catch (final CloneException e) { throw rethrowClone(e); }
    }

    @Override
    public int hashCode()
    {
    try { return key != null ? key.hashCode() : 0;}  catch (final CloneException e) { throw rethrowClone(e); }
    }

    @Override
    public final Attribute clone()
    {
        int[] flags = CloneException.getFlags();
        Attribute clone = new Attribute(key, type);
        clone.index = index;
        for (Map.Entry entry : entries())
        {
            try {
                // A non-null flag array ends the copy before any value is taken over
                if (flags != null)
                    return clone;
                clone.putValue((String) entry.getKey(), (String) entry.getValue());
            } catch (final CloneException e) { throw rethrowClone(e); }
        }
        return clone;
    }

    public static String firstPart(String key)
    {
        return validNamePattern.split(key, 2)[0];
    }

    public static void validateName(String name)
    {
    try { if ("".equals(name))
        {
            throw new CloneException(messages[8]);
        }
    } catch (final CloneException e) { throw rethrowClone(e); }
    }

    private static CloneException rethrowClone(CloneException e)
    {
        return e;
    }

    private static char[] toChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length < 2)
            c[0] = (char) ((int) c[0] ^ (26));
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
                case 0: b1 = 14; break;
                case 1: b1 = 114; break;
                case 2: b1 = 107; break;
                case 3: b1 = 92; break;
                case 4: b1 = 104; break;
                case 5: b1 = 39; break;
                default: b1 = 26; break;
            }
            c[i] = (char) (c[i] ^ (key ^ b1));
            i++;
        }
        return new String(c).intern();
    }

    static
    {
        // Each packed string holds length-prefixed parts, the first length being given here
        String[] decoded = new String[9];
        int filled = 0;
        String packed = "";
        int packedLength = "".length();
        char partLength = '\u0002';
        int pos = -1;
        if (packedLength > 0) while (true)
        {
            pos++;
            decoded[filled++] = decode(15, toChars(packed.substring(pos, pos + partLength)));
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
            decoded[filled++] = decode(75, toChars(packed.substring(pos, pos + partLength)));
            if ((pos += partLength) >= packedLength)
                break;
            partLength = packed.charAt(pos);
        }
        messages = decoded;

        Set<String> names = new HashSet<>();
        names.add(messages[6]);
        names.add(messages[2]);
        names.add(messages[0]);
        names.add(messages[5]);
        names.add(messages[3]);
        names.add(messages[1]);
        reservedNames = names;
        validNamePattern = messages[7] == null ? null : Pattern.compile(messages[7]);
    }
}
