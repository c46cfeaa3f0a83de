/*
 * Reads a parser's remaining text lines and always keeps the next decoded record ready, so hasNext
 * does no reading. Each nonblank line is split on tabs and decoded from its first eleven columns
 * plus any trailing tag columns. A line with too few columns, a bad number or a bad CIGAR is
 * passed to the owner's handleError, and parse returns null so that advance moves on to the
 * following line.
 */
package seq;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * Iterates over the record lines that follow the header of a <b>ReadParser</b>'s
 * stream: each tab-separated line becomes a <b>DecodedSequence</b>. A line that
 * cannot be read goes to the parser's error handling and is skipped unless that fails.
 */
class RecordIterator3 implements SourceIterator<DecodedSequence>
{
	private static final int FIELDS = 11;

	private final ReadParser owner;
	private DecodedSequence pending;

	RecordIterator3(ReadParser owner, Object marker)
	{
		this.owner = owner;
		// Reads ahead here, so a stream that holds no record leaves pending null and hasNext false
		// from the start.
		advance();
	}

	@Override
	public boolean hasNext()
	{
		return pending != null;
	}

	@Override
	public DecodedSequence next()
	{
		if (pending == null)
			throw new NoSuchElementException();
		DecodedSequence result = pending;
		// Reads the following record before returning this one, which keeps pending one step
		// ahead.
		advance();
		return result;
	}

	@Override
	public void remove()
	{
		throw new UnsupportedOperationException();
	}

	private void advance()
	{
		pending = null;
		// Stops when the owner has no reader or the reader returns null, and skips blank lines
		// without reporting an error.
		while (pending == null && owner.reader != null)
		{
			String line = owner.reader.nextToken();
			if (line == null)
				return;
			if (line.length() == 0)
				continue;
			pending = parse(line);
		}
	}

	private DecodedSequence parse(String line)
	{
		// The limit -1 keeps trailing empty columns, so a line that ends in tabs still counts them
		// toward the eleven needed.
		String[] fields = line.split("\t", -1);
		if (fields.length < FIELDS)
		{
			owner.handleError(fields.length + " < " + FIELDS);
			return null;
		}
		try
		{
			// Integer.parseInt fails with NumberFormatException, a subclass of
			// IllegalArgumentException, and parseCigar throws the latter; the subclass catch has
			// to come first.
			return new TextRecord(owner, line, fields);
		}
		catch (NumberFormatException e)
		{
			owner.handleError(e.getMessage());
			return null;
		}
		catch (IllegalArgumentException e)
		{
			owner.handleError(e.getMessage());
			return null;
		}
	}

	/** A record read from one text line. */
	static class TextRecord extends DecodedSequence
	{
		private final String name;
		private final int flags;
		private final String reference;
		private final int position;
		private final Cigar cigar;
		private final int matePosition;
		private final String bases;
		private final byte[] quality;
		private final Map<String, Object> tags = new HashMap<String, Object>();
		private final int rawLength;

		TextRecord(ReadParser owner, String line, String[] fields)
		{
			name = fields[0];
			flags = Integer.parseInt(fields[1]);
			// Zero-based columns 4, 6 and 8 are not read, and a * in the reference column is
			// stored as null.
			reference = "*".equals(fields[2]) ? null : fields[2];
			position = Integer.parseInt(fields[3]);
			cigar = parseCigar(fields[5]);
			matePosition = Integer.parseInt(fields[7]);
			bases = "*".equals(fields[9]) ? "" : fields[9];
			if ("*".equals(fields[10]))
			{
				quality = new byte[0];
			}
			else
			{
				// Stores each quality character less 33, so '5' (53) becomes 20; a * column gives
				// an empty array.
				quality = new byte[fields[10].length()];
				for (int i = 0; i < quality.length; i++)
					quality[i] = (byte) (fields[10].charAt(i) - 33);
			}
			for (int i = FIELDS; i < fields.length; i++)
			{
				// Columns past the eleventh are tags, and a key seen twice keeps its later value.
				Map.Entry<String, Object> tag = owner.settings.decode(fields[i]);
				tags.put(tag.getKey(), tag.getValue());
			}
			rawLength = line.length();
		}

		private static Cigar parseCigar(String text)
		{
			Cigar cigar = new Cigar();
			if ("*".equals(text))
				return cigar;
			// Collects digits into a length and closes it at each operator letter, so "10M2I"
			// gives 10 M and then 2 I; a letter with no digits before it, or digits left at the
			// end, throws.
			int length = 0;
			boolean digits = false;
			for (int i = 0; i < text.length(); i++)
			{
				char c = text.charAt(i);
				if (c >= '0' && c <= '9')
				{
					length = length * 10 + (c - '0');
					digits = true;
				}
				else
				{
					if (!digits)
						throw new IllegalArgumentException(text);
					cigar.add(new CigarElement(length, CigarOperator.fromCode((byte) c)));
					length = 0;
					digits = false;
				}
			}
			if (digits)
				throw new IllegalArgumentException(text);
			return cigar;
		}

		@Override
		public String getReadName()
		{
			return name;
		}

		@Override
		public int getFlags()
		{
			return flags;
		}

		@Override
		public String getReferenceName()
		{
			return reference;
		}

		@Override
		public int getPosition()
		{
			return position;
		}

		@Override
		public Cigar getCigar()
		{
			return cigar;
		}

		@Override
		public int getMatePosition()
		{
			return matePosition;
		}

		@Override
		public String getSequence()
		{
			return bases;
		}

		@Override
		public byte[] getQuality()
		{
			return quality;
		}

		@Override
		public Object getTag(String tag)
		{
			return tags.get(tag);
		}

		@Override
		public int getRawLength()
		{
			return rawLength;
		}

		@Override
		public void close()
		{
		}
	}
}
