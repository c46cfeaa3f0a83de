package seq;

import java.io.IOException;

/**
 * The data file behind a cache of rows: how many rows and bytes the cache may hold, the size of the blocks
 * that row positions count in, the writing of rows the cache lets go and the reading of a stored row.
 */
public abstract class BlockSource {
	final int blockSize;
	private final int maxEntries;
	private final long maxBytes;

	protected BlockSource(int blockSize, int maxEntries, long maxBytes) {
		this.blockSize = blockSize;
		this.maxEntries = maxEntries;
		this.maxBytes = maxBytes;
	}

	public int getMaxEntries() {
		return maxEntries;
	}

	public long getMaxBytes() {
		return maxBytes;
	}

	// writes count rows from offset, at their positions
	public abstract void write(StateModel[] rows, int offset, int count) throws IOException;

	// the stored row at a position, as its bytes
	public abstract ArgumentSet getBlock(int position) throws IOException;
}
