/*
 * Spills result rows to a temporary database stream as length-prefixed blocks and reads them back
 * as row arrays. The constructor positions the stream at offset 48, and writeRows appends each
 * batch from the current position. Without a comparator, one CursorState tracks the read offset
 * and the end of everything written, and nextRows refills its row list up to 128 blocks at a time.
 * With a comparator, each batch is sorted first and recorded as its own cursor over its byte
 * range. nextRows then returns the smallest head among those cursors, which merges the sorted
 * runs.
 */
package seq;

import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.util.Iterator;

/**
 * Writes result rows in blocks to a temporary stream and reads them back.
 * Without a comparator the rows are read back in order from a single cursor;
 * with a comparator each written batch is sorted and kept as its own cursor,
 * and rows are returned by merging the heads of those cursors.
 */
class BufferedRowCursor
implements RowCursor4
{
	/**
	 * Scratch block shared by writeRows for encoding and readBlock for decoding; each resets it
	 * before use, so the two must not interleave.
	 */
	private Context2 buffer;
	private LobStream stream;
	private int columnCount;
	/**
	 * Read position, queued rows and end offset used when there is no comparator and all batches
	 * form one run.
	 */
	private CursorState state;
	/**
	 * One cursor per sorted batch, each covering only the bytes that batch occupies in the stream.
	 */
	private ValueList<CursorState> cursors;
	private RowComparator comparator;
	private static final String queryText = xorDecode(76, toXorChars(""));

	BufferedRowCursor(Session2 session, RowComparator comparator, int columns)
	throws SQLException
	{
		String[] names = ValueRow.getColumnNames();
		this.comparator = comparator;
		columnCount = columns;
		buffer = Context2.create(session.getDatabase(), 512);
		String database = session.getDatabase().createTempFileName();
		stream = session.getDatabase().openStream(database, queryText, false);
		try
		{
			stream.setAutoFlush(false);
			// Row data starts at byte 48; resetCursors and flushStream return to this same offset,
			// so bytes before it never hold rows.
			stream.seek(48L);
			if(comparator != null)
			{
				cursors = ValueList.create();
				if(names == null)
					return;
			}
		}
		catch(SQLException e)
		{
			throw wrapException(e);
		}
		state = new CursorState();
		state.readOffset = 48L;
	}

	/**
	 * Each row becomes one block whose first int is set to the block's padded length, which
	 * readBlock later uses to find where the row ends.
	 */
	public void writeRows(ValueList<Row5[]> collector)
	throws SQLException
	{
		String[] names = ValueRow.getColumnNames();
		try
		{
			if(comparator != null)
				comparator.sort(collector);
		}
		catch(SQLException e)
		{
			throw wrapException(e);
		}
		Context2 b = buffer;
		// Start of this batch, so a sorted batch's cursor spans exactly the bytes written by this
		// call.
		long sp = stream.getPosition();
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		int bytesWritten = 0;
		// With a positive limit, blocks gather in memory and are flushed once more than the limit
		// is held; e.g. with a limit of 4096 and 1000-byte blocks, the fifth block brings the
		// total to 5000 and all five are written together. With a limit of zero or less, each
		// block goes straight to the stream.
		int streamBufferSize = DebugFlags.maxBufferedBytes;
		for(Iterator rows = collector.iterator(); rows.hasNext();)
		{
			Row5 row[] = (Row5[])rows.next();
			b.reset();
			// Placeholder for the block length, filled in once the row is written
			b.writeInt(0);
			if(names != null)
				break;
			int c = 0;
			do
			{
				if(c >= columnCount)
					break;
				try
				{
					b.writeValue(row[c]);
					c++;
				}
				catch(SQLException e)
				{
					throw wrapException(e);
				}
			} while(names == null);
			// Padding comes before the length is read, so the stored length includes it and the
			// next block starts on a block boundary.
			b.padToBlock();
			int l = b.length();
			b.setInt(0, l);
			b.finishBlock();
			try
			{
				if(streamBufferSize > 0)
				{
					// Collect blocks in memory and write them out once the limit is passed
					buffer.write(b.getBytes(), 0, l);
					bytesWritten += l;
					if(bytesWritten > streamBufferSize)
					{
						byte data[] = buffer.toByteArray();
						buffer.reset();
						stream.write(data, 0, data.length);
						bytesWritten = 0;
					}
					if(names == null)
						continue;
				}
				stream.write(b.getBytes(), 0, l);
			}
			catch(SQLException e)
			{
				throw wrapException(e);
			}
		}

		// Blocks still held below the limit must reach the stream before the end offset is taken,
		// or the tail of the batch would fall outside the readable range.
		if(bytesWritten > 0)
		{
			byte data[] = buffer.toByteArray();
			stream.write(data, 0, data.length);
		}
		if(comparator != null)
		{
			CursorState newCursor = new CursorState();
			try
			{
				newCursor.startOffset = sp;
				newCursor.endOffset = stream.getPosition();
				cursors.add(newCursor);
				if(names == null)
					return;
			}
			catch(SQLException e)
			{
				throw wrapException(e);
			}
		}
		try
		{
			// Without a comparator the single run grows, so its end moves to the end of every
			// batch written so far.
			state.endOffset = stream.getPosition();
		}
		catch(SQLException e)
		{
			throw wrapException(e);
		}
	}

	/**
	 * Discards all written rows by cutting the stream back to offset 48; cursor offsets are left
	 * as they are.
	 */
	public void flushStream()
	throws SQLException
	{
		stream.seek(48L);
		stream.truncate();
	}

	/**
	 * Rewinds reading to each cursor's start and drops rows already queued, so the next nextRows
	 * call starts again from the first row.
	 */
	public void resetCursors()
	{
		String[] names = ValueRow.getColumnNames();
		if(comparator != null)
		{
			for(CursorState s : cursors)
			{
				s.readOffset = s.startOffset;
				s.rows = ValueList.create();
				if(names != null)
					return;
				if(names != null)
					break;
			}

			if(names == null)
				return;
		}
		state.readOffset = 48L;
		state.rows = ValueList.create();
	}

	/**
	 * Caller must seek to state.readOffset first. A fixed 16-byte head holding the length is read,
	 * then the remaining blockSize - 16 bytes. The offset advances by the whole block, and the
	 * decoded row is queued.
	 */
	private void readBlock(CursorState state)
	throws SQLException
	{
		Context2 bc = buffer;
		bc.reset();
		stream.readFully(bc.getBytes(), 0, 16);
		String[] names = ValueRow.getColumnNames();
		int blockSize = bc.readInt();
		// Grows the scratch buffer so the rest of the block fits after the 16 bytes already read.
		bc.ensureCapacity(blockSize);
		try
		{
			if(blockSize - 16 > 0)
				stream.readFully(bc.getBytes(), 16, blockSize - 16);
		}
		catch(SQLException e)
		{
			throw wrapException(e);
		}
		bc.checkLength(blockSize);
		state.readOffset += blockSize;
		Row5 row[] = new Row5[columnCount];
		for(int i = 0; i < columnCount; i++)
			try
			{
				row[i] = bc.readValue();
				if(names != null)
					return;
				if(names == null)
					continue;
			}
			catch(SQLException e)
			{
				throw wrapException(e);
			}

		state.rows.add(row);
	}

	public Row5[] nextRows()
	throws SQLException
	{
		try
		{
			if(comparator != null)
				return fetchFromCursors();
		}
		catch(SQLException e)
		{
			throw wrapException(e);
		}
		return fetchFromState();
	}

	private Row5[] fetchFromState()
	throws SQLException
	{
		stream.seek(state.readOffset);
		String[] names = ValueRow.getColumnNames();
		if(state.rows.size() == 0)
		{
			// At most 128 blocks per refill bounds memory; extra rows stay queued for later calls.
			for(int bi = 0; state.readOffset < state.endOffset && bi < 128; bi++)
				try
				{
					readBlock(state);
					if(names != null)
						break;
				}
				catch(SQLException e)
				{
					throw wrapException(e);
				}

		}
		Row5 rows[] = state.rows.get(0);
		state.rows.remove(0);
		return rows;
	}

	private Row5[] fetchFromCursors()
	throws SQLException
	{
		String[] names = ValueRow.getColumnNames();
		// -1 means no cursor with rows has been found yet; the first non-empty cursor becomes the
		// candidate.
		int earliestIndex = -1;
		for(int cs = 0; cs < cursors.size(); cs++)
		{
			CursorState cursor = cursors.get(cs);
			if(names != null)
				break;
			// Refill an exhausted cursor from its part of the stream
			if(cursor.rows.size() == 0 && cursor.readOffset < cursor.endOffset)
			{
				// Each cursor's rows lie in their own region of the shared stream, so the stream
				// must be moved there before refilling.
				stream.seek(cursor.readOffset);
				for(int bi = 0; cursor.readOffset < cursor.endOffset && bi < 128; bi++)
					try
					{
						readBlock(cursor);
						if(names != null)
							break;
					}
					catch(SQLException e)
					{
						throw wrapException(e);
					}
			}
			if(cursor.rows.size() <= 0)
				continue;
			if(earliestIndex == -1)
			{
				earliestIndex = cs;
				continue;
			}
			try
			{
				// Only a strictly smaller head replaces the candidate, so on equal rows the
				// earlier cursor wins.
				if(compareHeads(cursor, cursors.get(earliestIndex)) < 0)
					earliestIndex = cs;
			}
			catch(SQLException e)
			{
				throw wrapException(e);
			}
		}
		CursorState earliestCursor = cursors.get(earliestIndex);
		Row5 rows[] = earliestCursor.rows.get(0);
		earliestCursor.rows.remove(0);
		return rows;
	}

	private int compareHeads(CursorState left, CursorState right)
	throws SQLException
	{
		Row5 leftRow[] = left.rows.get(0);
		Row5 rightRow[] = right.rows.get(0);
		return comparator.compare(leftRow, rightRow);
	}

	@Override
	protected void finalize()
	{
		// Closes the stream on finalization only when DebugFlags.releaseOnFinalize is set.
		if(!DebugFlags.releaseOnFinalize)
			return;
		else
			release();
	}

	public void release()
	{
		if(stream == null);
		else
		{
			stream.close();
			// Nulling the stream makes later release calls do nothing.
			stream = null;
		}
	}

	/**
	 * Rows can only be appended through writeRows; single-row edits throw an unsupported error.
	 */
	public int insertRow(Row5 row[])
	{
		throw ErrorFactory.unsupported();
	}

	public boolean removeRow(Row5 row[])
	{
		throw ErrorFactory.unsupported();
	}

	public int updateRow(Row5 row[])
	{
		throw ErrorFactory.unsupported();
	}

	private static SQLException wrapException(SQLException e)
	{
		return e;
	}

	private static char[] toXorChars(String s)
	{
		char result[] = s.toCharArray();
		if(result.length == 1)
			result[0] ^= '\007';
		return result;
	}

	/**
	 * Each character is XORed with seed ^ key, where key is chosen by the character index modulo
	 * 7, and the result is interned.
	 */
	private static String xorDecode(int seed, char chars[])
	{
		for(int i = 0; i < chars.length; i++)
		{
			int key;
			switch(i % 7)
			{
				case 0:
					key = 106;
					break;
				case 1:
					key = 124;
					break;
				case 2:
					key = 31;
					break;
				case 3:
					key = 21;
					break;
				case 4:
					key = 68;
					break;
				case 5:
					key = 118;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ (seed ^ key));
		}
		return (new String(chars)).intern();
	}

}
