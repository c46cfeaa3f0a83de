/*
 * Abstract item group whose named properties are Environment2 objects held in the items vector.
 * Each typed getter and setter looks up one property by a name from the static strings table and
 * reads or writes its value. findProperty searches the items in order. When no name matches, it
 * prints a message to stderr and returns null, and the accessors call methods on that result
 * directly. isReady reads the store field, which this class does not set itself.
 */
package seq;

import java.util.Vector;

// Referenced classes of package seq:
//            ItemGroup, Environment2, Sequence

public abstract class OptionGroup extends ItemGroup
{

    /**
     * labels takes table entries 3, 7 and 0. items starts empty, so properties exist only after
     * addOption.
     */
    protected OptionGroup()
    {
        String as[] = new String[3];
        as[0] = strings[3];
        as[1] = strings[7];
        as[2] = strings[0];
        labels = as;
        items = new Vector();
    }

    /**
     * The title is kept as a property under table entry 4, not in the title field.
     */
    public void setTitle(String s)
    {
        Environment2 environment2 = findProperty(strings[4]);
        environment2.setValue(s);
    }

    public String getTitle()
    {
        Environment2 environment2 = findProperty(strings[4]);
        return environment2.getStringValue();
    }

    /**
     * store must be assigned before this is called.
     */
    public boolean isReady()
    {
        return store.isShrink();
    }

    /**
     * Ratio and margin are held as Float values and the others as Integer, matching the boxing in
     * the setters.
     */
    public float getRatio()
    {
        Environment2 environment2 = findProperty(strings[12]);
        return environment2.getFloatValue();
    }

    public int getOffset()
    {
        Environment2 environment2 = findProperty(strings[13]);
        return environment2.getIntValue();
    }

    public int getStart()
    {
        Environment2 environment2 = findProperty(strings[5]);
        return environment2.getIntValue();
    }

    public float getMargin()
    {
        Environment2 environment2 = findProperty(strings[14]);
        return environment2.getFloatValue();
    }

    public int getLength()
    {
        Environment2 environment2 = findProperty(strings[1]);
        return environment2.getIntValue();
    }

    public int getEnd()
    {
        Environment2 environment2 = findProperty(strings[11]);
        return environment2.getIntValue();
    }

    public int getHeight()
    {
        Environment2 environment2 = findProperty(strings[8]);
        return environment2.getIntValue();
    }

    public int getWidth()
    {
        Environment2 environment2 = findProperty(strings[9]);
        return environment2.getIntValue();
    }

    public int getDepth()
    {
        Environment2 environment2 = findProperty(strings[6]);
        return environment2.getIntValue();
    }

    public int getSpacing()
    {
        Environment2 environment2 = findProperty(strings[2]);
        return environment2.getIntValue();
    }

    /**
     * Names are not checked for duplicates; findProperty returns the first item with a matching
     * name.
     */
    public void addOption(Environment2 environment2)
    {
        add(environment2);
    }

    /**
     * The Sequence index array is read once. If it is null, null is returned at the first item,
     * with no stderr message. Empty items skips the loop and goes straight to the message.
     */
    protected Environment2 findProperty(String s)
    {
        int ai[] = Sequence.getIndexes();
        int i = 0;
        do
        {
            if(i >= items.size())
                break;
            Environment2 environment2 = (Environment2)items.elementAt(i);
            if(ai == null)
                return null;
            // Objects.equals lets an item with a null name match a null s.
            if(java.util.Objects.equals(environment2.getName(), s))
                return environment2;
            i++;
        } while(ai != null);
        System.err.println(strings[10] + s + "");
        return null;
    }

    /**
     * The setters pass boxed Float or Integer objects to setValue.
     */
    public void setRatio(float f)
    {
        Environment2 environment2 = findProperty(strings[12]);
        environment2.setValue(Float.valueOf(f));
    }

    public void setOffset(int i)
    {
        Environment2 environment2 = findProperty(strings[13]);
        environment2.setValue(Integer.valueOf(i));
    }

    public void setStart(int i)
    {
        Environment2 environment2 = findProperty(strings[5]);
        environment2.setValue(Integer.valueOf(i));
    }

    public void setMargin(float f)
    {
        Environment2 environment2 = findProperty(strings[14]);
        environment2.setValue(Float.valueOf(f));
    }

    public void setEnd(int i)
    {
        Environment2 environment2 = findProperty(strings[11]);
        environment2.setValue(Integer.valueOf(i));
    }

    public void setLength(int i)
    {
        Environment2 environment2 = findProperty(strings[1]);
        environment2.setValue(Integer.valueOf(i));
    }

    public void setHeight(int i)
    {
        Environment2 environment2 = findProperty(strings[8]);
        environment2.setValue(Integer.valueOf(i));
    }

    public void setWidth(int i)
    {
        Environment2 environment2 = findProperty(strings[9]);
        environment2.setValue(Integer.valueOf(i));
    }

    public void setSpacing(int i)
    {
        Environment2 environment2 = findProperty(strings[2]);
        environment2.setValue(Integer.valueOf(i));
    }

    public void setDepth(int i)
    {
        Environment2 environment2 = findProperty(strings[6]);
        environment2.setValue(Integer.valueOf(i));
    }

    protected String labels[];
    protected String title;
    /**
     * Read only by isReady.
     */
    protected ConfigSettings store;
    /**
     * Fifteen entries, filled by the static initializer and used as property names and a message
     * prefix.
     */
    private static final String strings[];

    /**
     * Same as the dialog's version but XORs a single character with 4.
     */
    private static char[] toXorChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] = (char) (chars[0] ^ 4);
		}
		return chars;
	}

	/**
	 * Same scheme as the dialog's, with its own seven constants cycling by position modulo 7.
	 */
	private static String decodeString(int key, char[] chars) {
		char[] cs = chars;
		int len = cs.length;
		int i = 0;
		while (len > i) {
			switch (i % 7) {
			case 0:
				cs[i] = (char) (cs[i] ^ (key ^ 110));
				break;
			case 1:
				cs[i] = (char) (cs[i] ^ (key ^ 52));
				break;
			case 2:
				cs[i] = (char) (cs[i] ^ (key ^ 50));
				break;
			case 3:
				cs[i] = (char) (cs[i] ^ (key ^ 116));
				break;
			case 4:
				cs[i] = (char) (cs[i] ^ (key ^ 120));
				break;
			case 5:
				cs[i] = (char) (cs[i] ^ (key ^ 67));
				break;
			default:
				cs[i] = (char) (cs[i] ^ (key ^ 4));
				break;
			}
			i++;
		}
		return new String(cs).intern();
	}

	static {
		// Splits data into length-prefixed chunks, decodes them with keys 103 and 45, and fills
		// the 15 slots in order.
		String[] decoded = new String[15];
		int count = 0;
		String data = "";
		int dataLength = "".length();
		char chunkLength = '\u0015';
		int pos = -1;
		if (dataLength > 0) outer: while (true) {
			int key = 103;
			pos++;
			String chunk = data.substring(pos, pos + chunkLength);
			int stage = -1;
			while (true) {
				String value = decodeString(key, OptionGroup.toXorChars(chunk));
				switch (stage) {
				case 0:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						break;
					}
					break outer;
				default:
					decoded[count++] = value;
					if ((pos += chunkLength) < dataLength) {
						chunkLength = data.charAt(pos);
						continue outer;
					}
					data = "";
					dataLength = "".length();
					chunkLength = '\u0013';
					pos = -1;
					break;
				}
				key = 45;
				pos++;
				chunk = data.substring(pos, pos + chunkLength);
				stage = 0;
			}
		}
		strings = decoded;
	}
}
