/*
 * Keeps an ordered list of Attribute objects alongside a key-to-attribute map, so an attribute can
 * be reached by position or by key. setAttributes fills both views: it stores the list, rebuilds
 * the map and writes each attribute's position into it through setIndex. indexOf then reads that
 * stored index back from the attribute instead of searching the list. Equality and hash code
 * depend only on the list.
 */
package seq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttributeSet2
{
    private List<Attribute> attributes = new ArrayList<>();
    private final Map<String, Attribute> byName = new HashMap<>();
    /**
     * Computed once at class loading and put before the repeated key in the duplicate-key
     * exception message.
     */
    private static final String duplicateKeyMessage = decode(60, toChars(""));

    public AttributeSet2()
    {
    }
    
    public AttributeSet2(List<Attribute> attributes)
    {
        this();
        // Delegating here means positions and the key map are ready as soon as construction
        // returns.
        setAttributes(attributes);
    }
    
    public List<Attribute> getAttributes()
    {
        return Collections.unmodifiableList(attributes);
    }

    public Attribute findByName(String key)
    {
        return byName.get(key);
    }

    public void setAttributes(List<Attribute> attributes)
    {
        int[] flags = CloneException.getFlags();
        this.attributes = attributes;
        // Clearing first keeps keys from a previously set list from lingering in the map.
        byName.clear();
        int i = 0;
        for (Attribute a : attributes)
        {
            // The index is set before the duplicate check, so for keys x, y, x the third attribute
            // gets index 2 and the exception follows; entries already handled stay indexed and
            // mapped.
            try { a.setIndex(i++);
                if (byName.put(a.getKey(), a) != null)
                    throw new IllegalArgumentException(duplicateKeyMessage + a.getKey());
            } catch (final IllegalArgumentException iae) { throw rethrow(iae); }
            // A non-null flag array stops indexing after the first attribute
            if (flags != null)
                break;
        }
    }

    public Attribute getAt(int index)
    {
    // An out-of-range position yields null rather than an exception, e.g. index 3 on a set of size
    // 3.
    try { if (index < 0 || index >= attributes.size())
            return null;
    } catch (final IllegalArgumentException iae) { throw rethrow(iae); }
        return attributes.get(index);
    }

    public int indexOf(String key)
    {
        Attribute attr = byName.get(key);
    // An unknown key gives -1.
    try { if (attr == null)
            return -1;
    } catch (final IllegalArgumentException iae) { throw rethrow(iae); }
        return attr.getIndex();
    }

    public int size()
    {
        return attributes.size();
    }

    @Override
    public boolean equals(Object obj)
    {
    try { if (this == obj) return true;} catch (final IllegalArgumentException iae) { throw rethrow(iae); }
    // Comparing exact classes means an instance never equals one of a subclass.
    try { if (obj == null || getClass() != obj.getClass()) return false;} catch (final IllegalArgumentException iae) { throw rethrow(iae); }
        AttributeSet2 that = (AttributeSet2) obj;

    try { return attributes.equals(that.attributes);} catch (final IllegalArgumentException iae) { throw rethrow(iae); }
    }

    @Override
    public int hashCode()
    {
        return attributes.hashCode();
    }

    private static IllegalArgumentException rethrow(IllegalArgumentException iae)
    {
        return iae;
    }

    private static char[] toChars(String s)
    {
        char[] c = s.toCharArray();
        // A single character is first XORed with 16.
        if (c.length == 1)
            c[0] = (char) ((int) c[0] ^ (16));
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
                case 0: b1 = 103; break;
                case 1: b1 = 80; break;
                case 2: b1 = 7; break;
                case 3: b1 = 27; break;
                case 4: b1 = 18; break;
                case 5: b1 = 13; break;
                default: b1 = 16; break;
            }
            // Each character is XORed with the key combined with a value chosen by its position
            // modulo 7.
            c[i] = (char) (c[i] ^ (key ^ b1));
            i++;
        }
        return new String(c).intern();
    }
}
