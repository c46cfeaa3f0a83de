/*
 * Reads a stream of separately gzip-compressed blocks and returns their decompressed bytes as one
 * continuous InputStream. Blocks load lazily: readBlock reads an 18-byte header, takes the block
 * size from it, reads the rest into raw, and inflateBlock decompresses it into inflated, which pos
 * then walks. blockStart and blockSize record where the current compressed block sits in the
 * source. position() and seekTo() use them to convert between stream state and a combined
 * block-and-offset value. Seeking needs the File constructor; a stream opened from an InputStream
 * only reads forward.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class BlockGzipInputStream extends InputStream {
	/**
	 * Set only by the InputStream constructor; readSource uses block instead whenever block is
	 * present.
	 */
	private InputStream source = null;
	/**
	 * Set only by the File constructor; seekTo throws without it.
	 */
	private BlockSource2 block = null;
	/**
	 * Holds one compressed block and is allocated once at 65536 bytes, so that is the largest
	 * block readBlock accepts.
	 */
	private byte[] raw = null;
	/**
	 * Null before the first block and an empty array once the source is used up, which makes
	 * available() return 0.
	 */
	private byte[] inflated = null;
	private int pos = 0;
	/**
	 * readBlock adds blockSize to blockStart before replacing blockSize, so blockStart moves from
	 * the previous block to the block just read.
	 */
	private long blockStart = 0L;
	private int blockSize = 0;
	private final GzipInflater inflater = new GzipInflater();
	
	public BlockGzipInputStream(InputStream in) {
		this.source = StreamBuffers.wrap(in);
	}
	
	public BlockGzipInputStream(File f) throws IOException {
		this.block = new FileInput(f);
		if (RuntimeState.current() == null) {
			FlagHolder.setFlags(new String[4]);
		}
	}
	
	@Override
	public int available() throws IOException {
		// Only fetches a new block once every byte of the current one has been consumed.
		if (inflated == null || pos == inflated.length) {
			readBlock();
		}
		return (inflated == null ? 0 : inflated.length - pos);
	}
	
	@Override
	public void close() throws IOException {
		boolean flagged = FlagHolder.getFlags() != null;
		boolean blockClosed = false;
		if (block != null) {
			block.close();
			block = null;
			blockClosed = !flagged;
		}
		if (!blockClosed && source != null) {
			source.close();
			source = null;
		}
		// Both sources are null after this, so a later read gets 0 from readSource, loads an empty
		// block and reports end of stream.
		raw = null;
		inflated = null;
	}
	
	@Override
	public int read() throws IOException {
		// The mask turns signed bytes into the 0 to 255 range that read() must return.
		return (available() > 0 ? (int) inflated[pos++] & 255 : -1);
	}
	
	@Override
	public int read(byte[] dst) throws IOException {
		return read(dst, 0, dst.length);
	}
	
	@Override
	public int read(byte[] dst, int offset, int len) throws IOException {
		boolean flagged = FlagHolder.getFlags() != null;
		int count = len;
		// Copies across block boundaries until len is met; a len of 0 skips the loop and returns
		// 0.
		while (len > 0) {
			int available = available();
			if (flagged) {
				return available;
			}
			if (available == 0) {
				// Gives -1 only when nothing was copied; otherwise returns the partial count, e.g.
				// 30 of 100 requested bytes.
				return (count == len ? -1 : count - len);
			}
			int size = Math.min(len, available);
			System.arraycopy(inflated, pos, dst, offset, size);
			pos += size;
			offset += size;
			len -= size;
		}
		return count;
	}
	
	public void seekTo(long pos) throws IOException {
		boolean flagged = FlagHolder.getFlags() != null;
		if (block == null) {
			throw new IOException(messages[2]);
		}
		long newBlock = BlockPosition.blockOf(pos);
		int newOffset = BlockPosition.offsetOf(pos);
		int maxOffset;
		// Reuses the loaded block when the target lies in it, avoiding a seek and a fresh inflate.
		if (blockStart == newBlock && inflated != null && !flagged) {
			maxOffset = inflated.length;
		} else {
			block.seek(newBlock);
			blockStart = newBlock;
			// Zeroing blockSize makes readBlock's blockStart += blockSize leave blockStart at
			// newBlock.
			blockSize = 0;
			readBlock();
			maxOffset = available();
		}
		// An offset equal to the block length is accepted only at the end of data; with a 100-byte
		// block, offset 100 needs isAtEnd().
		if (newOffset > maxOffset || (newOffset == maxOffset && !isAtEnd())) {
			throw new IOException(messages[1] + pos);
		} else {
			this.pos = newOffset;
		}
	}
	
	private boolean isAtEnd() throws IOException {
		if (block.isAtEnd()) {
			return true;
		}
		long remaining = block.length() - (blockStart + blockSize);
		// True when only the trailer block remains after the current block.
		return (remaining == Trailer.marker.length);
	}
	
	public long position() {
		// Once the block is fully read, reports the next block at offset 0.
		return (pos == inflated.length ? BlockPosition.make(blockStart + blockSize, 0) : BlockPosition.make(blockStart, pos));
	}
	
	public static boolean isGzipped(InputStream in) throws IOException {
		if (!in.markSupported()) {
			throw new RuntimeException(messages[0]);
		}
		// Marking and resetting leaves the caller's stream where it was; inputs shorter than 18
		// bytes count as not gzipped.
		in.mark(18);
		byte[] header = new byte[18];
		int len = readFully(in, header, 0, header.length);
		in.reset();
		if (len == header.length) {
			return hasGzipHeader(header);
		}
		return false;
	}
	
	// gzip magic, the extra-field flag and a 'BC' extra subfield
	private static boolean hasGzipHeader(byte[] hdr) {
		if (hdr[0] != 31) {
			return false;
		} else if ((hdr[1] & 255) != 139) {
			return false;
		} else if ((hdr[3] & 4) == 0) {
			return false;
		} else if (hdr[10] != 6) {
			return false;
		} else if (hdr[12] != 66) {
			return false;
		} else if (hdr[13] != 67) {
			return false;
		} else {
			return true;
		}
	}
	
	private void readBlock() throws IOException {
		if (raw == null) {
			raw = new byte[65536];
		}
		int len = readSource(raw, 0, 18);
		// No header bytes means a clean end; a partial header is an error.
		if (len == 0) {
			pos = 0;
			blockStart += blockSize;
			inflated = new byte[0];
		} else if (len != 18) {
			throw new IOException(messages[5]);
		} else {
			// Bytes 16 and 17 hold the total block size minus one, so a stored 999 gives size 1000
			// and 982 more bytes to read.
			int size = readShortLE(raw, 16) + 1;
			if (size < 18 || size > raw.length) {
				throw new IOException(messages[4] + size);
			}
			int remaining = size - 18;
			len = readSource(raw, 18, remaining);
			if (len != remaining) {
				throw new CorruptDataException(messages[5]);
			}
			// If inflating throws, pos, blockStart and blockSize still describe the previous
			// block.
			inflateBlock(raw, size);
			pos = 0;
			blockStart += blockSize;
			blockSize = size;
		}
	}
	
	private void inflateBlock(byte[] buf, int blockSize) throws IOException {
		// The last four bytes give the uncompressed length. A value with the top bit set comes out
		// negative and is caught at the allocation below.
		int inf = readIntLE(buf, blockSize - 4);
		if (inf > buf.length) {
			throw new IOException(messages[3] + inf);
		}
		byte[] old = inflated;
		// Cleared so that a failed inflate does not leave a half-filled array as the current
		// block.
		inflated = null;
		// Reuses the previous array when the length matches, which saves an allocation for
		// equal-sized blocks.
		if (old == null || old.length != inf) {
			try {
				old = new byte[inf];
			} catch (NegativeArraySizeException nasex) {
				throw new RuntimeException(messages[3] + inf, nasex);
			}
		}
		inflater.inflateGzip(old, buf, blockSize);
		inflated = old;
	}
	
	private int readSource(byte[] dst, int offset, int len) throws IOException {
		if (block != null) {
			return readFully(block, dst, offset, len);
		}
		if (source != null) {
			return readFully(source, dst, offset, len);
		}
		return 0;
	}
	
	private static int readFully(BlockSource2 src, byte[] dst, int offset, int len) throws IOException {
		boolean flagged = FlagHolder.getFlags() != null;
		int count = 0;
		while (count < len) {
			int size = src.read(dst, offset + count, len - count);
			if (flagged) {
				return size;
			}
			// Returns the short count, which callers compare with the requested length to detect
			// truncated data.
			if (size <= 0) {
				return count;
			}
			count += size;
		}
		return count;
	}
	
	private static int readFully(InputStream src, byte[] dst, int offset, int len) throws IOException {
		boolean flagged = FlagHolder.getFlags() != null;
		int count = 0;
		while (count < len) {
			int size = src.read(dst, offset + count, len - count);
			if (flagged) {
				return size;
			}
			if (size <= 0) {
				return count;
			}
			count += size;
		}
		return count;
	}
	
	private int readShortLE(byte[] buf, int offset) {
		return (buf[offset] & 255)
			| (buf[offset + 1] & 255) << 8;
	}
	
	private int readIntLE(byte[] buf, int offset) {
		return (buf[offset] & 255)
			| (buf[offset + 1] & 255) << 8
			| (buf[offset + 2] & 255) << 16
			| (buf[offset + 3] & 255) << 24;
	}
	
	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x65;
		}
		return chars;
	}
	
	private static String decode(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 56;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 19;
					break;
				case 3:
					mask = 61;
					break;
				case 4:
					mask = 27;
					break;
				case 5:
					mask = 36;
					break;
				default:
					mask = 101;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
	
	/**
	 * Exception texts, indexed by the throw sites above and filled once by the static initializer.
	 */
	private final static String[] messages;
	
	static {
		String[] decoded = new String[6];
		int count = 0;
		// each chunk is prefixed by its length
		String firstPart = "";
		int firstLength = "".length();
		char chunk = '\u001f';
		int index = -1;
		if (firstLength > 0) while (true) {
			index++;
			decoded[count++] = decode(117, unmask(firstPart.substring(index, index + chunk)));
			if ((index += chunk) >= firstLength) {
				break;
			}
			chunk = firstPart.charAt(index);
		}
		String secondPart = "";
		int secondLength = "".length();
		char secondChunk = '$';
		int secondIndex = -1;
		if (secondLength > 0) while (true) {
			secondIndex++;
			decoded[count++] = decode(42, unmask(secondPart.substring(secondIndex, secondIndex + secondChunk)));
			if ((secondIndex += secondChunk) >= secondLength) {
				break;
			}
			secondChunk = secondPart.charAt(secondIndex);
		}
		messages = decoded;
	}

	/** The empty block that ends a block-compressed file. */
	private static final class Trailer {
		static final byte[] marker = { 0x1f, (byte) 0x8b, 8, 4, 0, 0, 0, 0, 0, (byte) 0xff, 6, 0, 0x42, 0x43, 2, 0, 0x1b, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}
}
