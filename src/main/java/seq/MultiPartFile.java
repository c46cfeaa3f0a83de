/*
 * Presents a row of fixed-size part sources as one continuous random-access source. One shared
 * position is split into a part index (position / partSize) and an offset within that part. Reads
 * and writes loop, each step touching at most the rest of the current part and then advancing the
 * position. Missing parts are opened on demand under names from SegmentNamer through
 * FileSystemRegistry, and setLength rebuilds the part array, resizing, opening or closing parts.
 */
package seq;

import java.io.IOException;
import java.sql.SQLException;

public class MultiPartFile implements RandomAccessSource
	{
		private final String baseName;
		private final String suffix;
		private final long partSize;
		private RandomAccessSource[] parts;
		private long position;
		private long length;

		MultiPartFile(String baseName, String suffix, RandomAccessSource[] parts, long length, long partSize)
		{
			this.baseName = baseName;
			this.suffix = suffix;
			this.parts = parts;
			this.length = length;
			this.partSize = partSize;
		}

		@Override
		public void close() throws IOException
		{
			for (RandomAccessSource part : parts)
				part.close();
		}

		@Override
		public long getFilePointer()
		{
			return position;
		}

		@Override
		public long length()
		{
			return length;
		}

		private int readFromPart(byte[] b, int off, int len) throws IOException
		{
			// Offset within the current part, with the step capped at the bytes left in that part;
			// e.g. partSize 100, position 250 and len 80 reads 50 bytes from part 2, then
			// readFully's loop reads the other 30 from part 3 at offset 0.
			long pos = position % partSize;
			int lenToRead = (int) Math.min(len, partSize - pos);
			RandomAccessSource part = getPart();
			part.seek(pos);
			part.readFully(b, off, lenToRead);
			position += lenToRead;
			return lenToRead;
		}

		@Override
		public void readFully(byte[] b, int off, int len) throws IOException
		{
			// The do-while runs at least once, so a len of 0 still makes one zero-length read on
			// the current part.
			do
			{
				final int read = readFromPart(b, off, len);
				len -= read;
				off += read;
			}
			while (len > 0);
		}

		@Override
		public void seek(long position)
		{
			this.position = position;
		}

		private RandomAccessSource getPart() throws IOException
		{
			int partId = (int) (position / partSize);

			// Grows the array one part at a time until partId exists, so a position far past the
			// end opens every part in between as well.
			while (partId >= parts.length)
			{
				int nOldParts = parts.length;
				RandomAccessSource[] newParts = new RandomAccessSource[nOldParts + 1];
				System.arraycopy(parts, 0, newParts, 0, nOldParts);
				final String name = SegmentNamer.nameFor(baseName, nOldParts);
				newParts[nOldParts] = FileSystemRegistry.forPath(name).openRandomAccessFile(name, suffix);
				parts = newParts;
			}
			return parts[partId];
		}

		@Override
		public void setLength(long length) throws IOException
		{
			position = Math.min(position, length);
			// For partSize 100, a length of 250 gives 3 parts sized 100, 100 and 50, and a length
			// of exactly 200 also gives 3, the last one empty.
			final int newNParts = 1 + (int) (length / partSize);

			// With an unchanged part count, only the last part needs resizing.
			if (newNParts == parts.length)
			{
				long lastSize = length - partSize * (newNParts - 1);
				parts[parts.length - 1].setLength(lastSize);
				this.length = length;
				return;
			}

			RandomAccessSource[] newParts = new RandomAccessSource[newNParts];

			long remainingLen = length;

			for (int partId = 0, nParts = newNParts, nOldParts = parts.length, maxParts = Math.max(nParts, nOldParts); partId < maxParts; partId++)
			{
				final long partLength = Math.min(remainingLen, partSize);
				remainingLen -= partLength;
				// Parts beyond the new count are closed and their names passed to
				// FileUtils2.createEntry, with any SQLException wrapped through ErrorFactory.
				if (partId >= nParts)
				{
					parts[partId].close();

					try
					{
						FileUtils2.createEntry(parts[partId].getName());
					}
					catch (SQLException e)
					{
						throw ErrorFactory.wrap(e);
					}
				}
				else
				{
					if (partId >= nOldParts)
					{
						final String name = SegmentNamer.nameFor(baseName, partId);
						RandomAccessSource part = FileSystemRegistry.forPath(name).openRandomAccessFile(name, suffix);
						part.setLength(partLength);
						newParts[partId] = part;
					}
					else
					{
						RandomAccessSource part = parts[partId];
						if (part.length() != partLength)
							part.setLength(partLength);
						newParts[partId] = parts[partId];
					}
				}
			}

			this.parts = newParts;
			this.length = length;
		}

		@Override
		public void flush() throws IOException
		{
			for (RandomAccessSource part : parts)
				part.flush();
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException
		{
			do
			{
				final int written = writeToPart(b, off, len);
				len -= written;
				off += written;
			}
			while (len > 0);
		}

		private int writeToPart(byte[] b, int off, int len) throws IOException
		{
			long pos = position % partSize;
			int lenToWrite = (int) Math.min(len, partSize - pos);
			RandomAccessSource part = getPart();
			part.seek(pos);
			part.write(b, off, lenToWrite);
			position += lenToWrite;
			// Writing past the end extends the logical length, and a write never shrinks it.
			length = Math.max(length, position);
			return lenToWrite;
		}

		@Override
		public String getName()
		{
			return baseName;
		}
	}
