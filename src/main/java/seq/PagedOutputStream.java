/*
 * Stream that reserves page ids from a `Session` ahead of need and groups them under `ArrayDatum`
 * pages. It writes bytes through a `LobPart` writer, which is opened on a slot of the current
 * `ArrayDatum` page. `pageIds` and `bytesPending` track the reserved ids and the capacity still
 * unwritten. Each write reserves space first, then fills the writer, flushing it and opening the
 * next one whenever a write comes up short. Leftover ids go back to the session through
 * `freeUnusedPages`.
 */
package seq;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
	Output stream that writes its data into pages allocated from a page store.
**/

public class PagedOutputStream extends OutputStream
{

	private final TaggedLogger logger;
	private final FlagArray table;

	private Session source;

	private IntArrayList pageIds = new IntArrayList();
	private ArrayDatum currentPage;
	private LobPart pageWriter;
	private int bytesPending;
	private int unflushed;
	private byte[] singleByte = new byte[1];
	private boolean dirty;
	private boolean inWrite;
	private int pageCount;
    private int pageLength;

	private int pageIndex;
	private int pageSize;
	private boolean sync;

	public PagedOutputStream(Session source, int pageSize, FlagArray table, int pageIndex, boolean sync)
	{
		this.logger = source.getLogger();
		this.source = source;
		this.pageSize = pageSize;
		this.table = table;
		// The index is stored one lower because `nextPage` increments it before use; passing 1
		// gives the first `ArrayDatum` index 1.
		this.pageIndex = pageIndex - 1;
		this.sync = sync;
	}


	/**
		Allocates pages until at least size bytes are pending.
	**/
	void reserve(int size) throws SQLException
	{
		if (bytesPending < size)
		{
			int storePageSize = source.getPageSize();
			int headerBytes = LobPart.headerOffset(storePageSize);
			int roundedPageCount = ArrayDatum.decodeOffset(storePageSize);
            int allocatedPages = 0, allocatedBytes = 0;
			// Each round reserves one group of ids plus one extra id, matching the `pageIdCount +
			// 1` ids that `nextPage` consumes. For example, 4 ids per group, 1000 header bytes
			// each and a request of 2500 stop after one round, with 5 ids and 4000 bytes.
			do
			{
				allocatedPages += roundedPageCount + 1;
				allocatedBytes += roundedPageCount*headerBytes;
			}
			while (allocatedBytes < size);
			this.source.allocatePages(pageIds, allocatedPages, table, sync? pageSize: 0);
			bytesPending += allocatedBytes;
			if (pageWriter == null)
			{
				// The first reservation also opens the first writer, so `write` can rely on
				// `pageWriter` afterwards.
				nextPage();
			}
		}
	}

	@Override
	public void write(int b)
		throws IOException
	{
		// The shared one-byte buffer is safe only because `inWrite` rejects re-entrant writes.
		singleByte[0] = (byte)b;
		write(singleByte);
	}

	@Override
	public void write(byte[] b)
		throws IOException
	{
		write(b, 0, b.length);
	}

	private void nextPage()
		throws SQLException
	{
		// A null page, or a `nextValue` of -1, means there is no free slot left, so a new
		// `ArrayDatum` has to be built.
		int pageFree = currentPage == null? -1: currentPage.nextValue();
		if (pageFree == -1)
		{
			int previousPageSize = pageSize;
			// a stored page length replaces the page size from here on
			if ( pageLength != 0  )
			{
				pageSize = pageLength;
			}
			int pageIdCount = ArrayDatum.decodeOffset(this.source.getPageSize());
			int pageIdArray[] = new int[pageIdCount];
			for (int i=0; i < pageIdCount; i++)
			{
				pageIdArray[i] = pageIds.get(i);
			}
            // The id that follows the group is read as the page length, and from the next page on
            // it becomes the page size.
            pageLength = pageIds.get(pageIdCount);
			pageIndex++;
			currentPage = ArrayDatum.fromValues(this.source, previousPageSize, pageSize, pageLength, pageIndex, pageIdArray);
			pageCount++;
			currentPage.write(null);

			// Remove the ids used by the new page from the ids reserved for this stream.
			pageIds.removeRange(0, pageIdCount+1);
			pageFree = currentPage.nextValue();
		}
		pageWriter = LobPart.create(source, pageFree, currentPage.getId(), pageIndex);
		pageCount++;
		pageWriter.begin();
	}

	@Override
	public void write(byte[] b, int off, int len)
		throws IOException
	{
		if (len <= 0)
		{
			return;
		}
		if (inWrite)
		{
			ErrorFactory.raise(messages[0]);
		}
		try
		{
			reserve(len);
			inWrite = true;
			do
			{
				// A short count means the current page is full; the rest of the data goes to a
				// freshly opened page on the next pass.
				int written = pageWriter.writeFrom(b, off, len);
                if ( written < len )
                {
                    flushPage();
                    nextPage();
                }

				bytesPending -= written;
				off += written;
				len -= written;
			} while (len > 0);
			dirty = true;
			unflushed -=len;
		}
		catch (SQLException sqlx)
		{
			// Store errors are turned into `IOException` to fit the `OutputStream` contract, and
			// `finally` still clears the re-entry guard.
			throw ErrorFactory.toIOException(sqlx);
		}
		finally
		{
			inWrite = false;
		}
	}

	private void flushPage()
		throws IOException
	{
		try
		{
			if (logger.isDebugEnabled())
			{
				logger.debug(messages[1] + pageWriter);
			}
			pageWriter.writeTo((Row) null);
		}
		catch (SQLException sqlx)
		{
			throw ErrorFactory.toIOException(sqlx);
		}
	}

	@Override
	public void flush()
		throws IOException
	{
		if (dirty)
		{
			flushPage();
			dirty = false;
		}
	}


	@Override
	public void close()
	{
		// Only the session reference is dropped; pending data is written only by `flush`.
		source = null;
	}

	int getCurrentPageId()
	{
		return pageWriter.getId();
	}


	void startNewPage()
		throws SQLException
	{
		if (logger.isDebugEnabled())
		{
			logger.debug(messages[2] + pageWriter.getId());
		}
		// Reserving one byte beyond what remains ensures a next page exists. The remaining space
		// is then subtracted, because it is abandoned.
		reserve(pageWriter.remaining() + 1);
		bytesPending -= pageWriter.remaining();
		pageWriter.writeTo((Row) null);
		nextPage();
	}

	long getAllocatedSize()
	{
		return pageCount*source.getPageSize();
	}

	void releasePages(ArrayDatum s)
		throws SQLException
	{
		pageCount -= s.emitFlags();
	}

	void freeUnusedPages()
	throws
		SQLException
	{
		if (pageIds.size() > 0)
		{
			int[] pageIdArray = new int[pageIds.size()];
			pageIds.copyTo(pageIdArray);
			// The list is replaced and the pending bytes are zeroed before freeing, so this stream
			// no longer counts the returned ids.
			pageIds = new IntArrayList();
			bytesPending = 0;
			for (int pageId : pageIdArray)
			{
				source.freePage(pageId);

			}
		}
	}

	private static final String[] messages;
	static
	{
		String[] decoded = new String[3];
		int count = 0;
		String packed = "";
		char segmentLength = '\u001b';
		int pos = -1;
		if (packed.length() > 0) while (true)
		{
			pos++;
			decoded[count++] = decode(85, toChars(packed.substring(pos, pos + segmentLength)));
			if ((pos += segmentLength) >= packed.length())
			{
				break;
			}
			segmentLength = packed.charAt(pos);
		}
		messages = decoded;
	}

	private static char[] toChars(String s)
	{
		char[] chars = s.toCharArray();
		if (chars.length < 2)
		{
			chars[0] ^= 0x7e;
		}
		return chars;
	}

	// Removes the character masking of a stored string.
	private static String decode(int key, char[] chars)
	{
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 7)
			{
				case 0:
					mask = 31;
					break;
				case 1:
					mask = 56;
					break;
				case 2:
					mask = 83;
					break;
				case 3:
					mask = 54;
					break;
				case 4:
					mask = 6;
					break;
				case 5:
					mask = 28;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
