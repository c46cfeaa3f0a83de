/*
 * Holds mutable scale and page values: horizontal and vertical offsets, page count, zoom and an
 * index, each set and read through plain accessors. describe joins four decoded labels with the
 * offsets, page count and zoom into one string. The label table is filled once by readLabels when
 * the class loads.
 */
package seq;

public class ScaleSettings
{
	private static final String	labels[]		= readLabels();

	/**
	 * offsetX has a setter but no getter; describe is the only place it is read.
	 */
	private float				offsetX;
	private int					pageCount;
	private float				offsetY;
	private float				zoom;
	/**
	 * index is stored and returned but does not appear in describe's output.
	 */
	private int					index;

	public ScaleSettings()
	{

	}

	public void setOffsetX(float offset)
	{
		offsetX = offset;
	}

	public void setPageCount(int pageCount)
	{
		this.pageCount = pageCount;
	}

	public void setOffsetY(float offset)
	{
		offsetY = offset;
	}

	public void setZoom(float zoom)
	{
		this.zoom = zoom;
	}

	public void setIndex(int index)
	{
		this.index = index;
	}

	public int getIndex()
	{
		return index;
	}

	public int getPageCount()
	{
		return pageCount;
	}

	public float getOffsetY()
	{
		return offsetY;
	}

	public float getZoom()
	{
		return zoom;
	}

	/**
	 * Output order is labels[1], offsetX, labels[0], pageCount, labels[2], offsetY, labels[3],
	 * zoom. Floats print in Java's default form, so a zoom of 1 appears as 1.0.
	 */
	public String describe()
	{
		StringBuilder description = new StringBuilder();
		description.append(labels[1]);
		description.append(offsetX);
		description.append(labels[0]);
		description.append(pageCount);
		description.append(labels[2]);
		description.append(offsetY);
		description.append(labels[3]);
		description.append(zoom);

		return description.toString();
	}

	// this method reads in and decrypts the list of strings needed for
	// the class initialization
	private static String[] readLabels()
	{
		String[] _labels = new String[4];
		int count = 0;

		String raw = "";
		int i = -1;
		int len = raw.length();
		char c = 15;
		int key = 96;
		boolean secondPart = false;

		if (len > 0) while (true)
		{
			i++;
			_labels[count++] = decode(key, raw.substring(i, i + c));
			i += c;

			if (i < len)
			{
				c = raw.charAt(i);
				continue;
			}

			if (secondPart)
				break;

			// continue with the second encoded block
			raw = "";
			i = -1;
			len = raw.length();
			c = 11;
			key = 119;
			secondPart = true;
		}

		return _labels;
	}

	/**
	 * Each character is XORed with key XOR a value that repeats every seven positions.
	 * Single-character input gets an extra XOR with 0x3c.
	 */
	private static String decode(int key, String s)
	{
		char[] cp = s.toCharArray();

		// a single character gets an extra mask
		if (cp.length < 2)
			cp[0] ^= 0x3c;

		for (int i = 0; i < cp.length; i++)
		{
			int offset1;

			switch (i % 7)
			{
				case 0:
					offset1 = 123;
					break;
				case 1:
					offset1 = 82;
					break;
				case 2:
					offset1 = 73;
					break;
				case 3:
					offset1 = 109;
					break;
				case 4:
					offset1 = 99;
					break;
				case 5:
					offset1 = 44;
					break;
				default:
					offset1 = 60;
					break;
			}

			cp[i] = (char) (cp[i] ^ (key ^ offset1));
		}

		return new String(cp).intern();
	}
}
