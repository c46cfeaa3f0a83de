package seq;

class StatsReport
{
	int errors, flagged, count, total, peakIndex;
	
	final ReadClusterer owner;
	
	private StatsReport(ReadClusterer clusterer)
	{
    this.owner=clusterer;
		
		errors = flagged = count = total = 0;
		peakIndex = -1;
	}
	
	StatsReport(ReadClusterer clusterer, AccessMarker marker)
	{
		this(clusterer);
	}
	
	public String toString()
	{
		StringBuilder buf = new StringBuilder();
		int m = count == 0 ? 0 : total/count;
		
		buf.append(count).append(texts[5]);
		if (count != 1) buf.append("");
		buf.append(texts[6]).append(total).append(texts[2]);
		buf.append(flagged).append(texts[4]);
		buf.append(flagged == 1 ? "\n" : texts[3]);
		buf.append(texts[0]).append(errors);
		buf.append(texts[7]).append(m);
		buf.append(texts[1]).append(peakIndex);
		
		return buf.toString();
	}

	private static final String[] texts;

	// Decodes the packed string table.
	static
	{
		String[] decoded = new String[8];
		int index = 0;
		String packed = "";
		int length = packed.length();
		char chunk = '\u0011';
		int pos = -1;
		if (length > 0) while (true)
		{
			String part = packed.substring(++pos, pos + chunk);
			decoded[index++] = decode(48, prepare(part));
			if ((pos += chunk) >= length) break;
			chunk = packed.charAt(pos);
		}
		packed = "";
		length = packed.length();
		chunk = '\u0006';
		pos = -1;
		if (length > 0) while (true)
		{
			String part = packed.substring(++pos, pos + chunk);
			decoded[index++] = decode(2, prepare(part));
			if ((pos += chunk) >= length) break;
			chunk = packed.charAt(pos);
		}
		texts = decoded;
	}

	private static char[] prepare(String string)
	{
		char[] chars = string.toCharArray();
		if (chars.length < 2) chars[0] ^= 0x17;
		return chars;
	}

	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0: mask = 29; break;
				case 1: mask = 60; break;
				case 2: mask = 77; break;
				case 3: mask = 66; break;
				case 4: mask = 47; break;
				case 5: mask = 55; break;
				default: mask = 23; break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
