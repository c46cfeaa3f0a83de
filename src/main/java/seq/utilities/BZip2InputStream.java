/*
 * The constructor reads the first header, which sizes tt. read() serves bytes from the current
 * block and calls readBlock when the block runs out, which may pass into a following stream. All
 * decoding pulls from bits through one shared bit buffer. readBlock leaves in tt a linked chain
 * that read follows from tPos.
 */
package seq.utilities;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads data compressed in the bzip2 format (one stream or several in a row). Each block is decoded in turn:
 * Huffman codes, move-to-front and run lengths, the inverse Burrows-Wheeler transform, then the final runs.
 */
public class BZip2InputStream extends InputStream {

	private static final int MAX_CODE = 20;

	private final InputStream in;
	private int bits;
	private int bitCount;
	private int blockSize;
	private boolean ended;

	// the decoded block: tt holds the inverse transform, read from tPos
	private int[] tt;
	private int blockLength;
	private int produced;
	private int tPos;
	// the final run-length step
	private int lastByte = -1;
	private int sameCount;
	private int repeat;

	public BZip2InputStream(InputStream in) throws IOException {
		this.in = in;
		if (!readStreamHeader())
			throw new IOException("Not in bzip2 format");
	}

	private int bit() throws IOException {
		return bits(1);
	}

	/**
	 * Returns the next n bits, most significant first; with n at most 24 the buffer holds at most
	 * 31 live bits, and bits shifted out were already consumed.
	 */
	private int bits(int n) throws IOException {
		while (bitCount < n) {
			int b = in.read();
			if (b < 0)
				throw new IOException("Unexpected end of bzip2 data");
			bits = (bits << 8) | b;
			bitCount += 8;
		}
		bitCount -= n;
		return (bits >>> bitCount) & ((1 << n) - 1);
	}

	private boolean readStreamHeader() throws IOException {
		// Drops leftover bits: a stream ends padded to a byte, and header bytes are read straight
		// from in.
		bitCount = 0;
		int b = in.read();
		if (b < 0)
			return false;
		if (b != 'B' || in.read() != 'Z' || in.read() != 'h')
			throw new IOException("Not in bzip2 format");
		int level = in.read() - '0';
		if (level < 1 || level > 9)
			throw new IOException("Not in bzip2 format");
		blockSize = level * 100000;
		tt = new int[blockSize];
		return true;
	}

	/** Reads the next block; false at the end of the last stream. */
	private boolean readBlock() throws IOException {
		while (true) {
			// The first pair starts a block; the second ends a stream, after which another stream
			// may follow.
			int m1 = bits(24), m2 = bits(24);
			bits(16); // the CRC is not checked
			bits(16);
			if (m1 == 0x314159 && m2 == 0x265359)
				break;
			if (m1 != 0x177245 || m2 != 0x385090)
				throw new IOException("Bad bzip2 block");
			if (!readStreamHeader())
				return false;
		}
		if (bit() != 0)
			throw new IOException("Randomised bzip2 blocks are not supported");
		int origPtr = bits(24);

		// the bytes in use
		int used = bits(16);
		byte[] seqToUnseq = new byte[256];
		int inUse = 0;
		// Each set bit of used marks a range of 16 byte values that has its own 16-bit map;
		// seqToUnseq lists the used bytes in ascending order.
		for (int i = 0; i < 16; i++) {
			if ((used & (0x8000 >>> i)) == 0)
				continue;
			int set = bits(16);
			for (int j = 0; j < 16; j++)
				if ((set & (0x8000 >>> j)) != 0)
					seqToUnseq[inUse++] = (byte) (i * 16 + j);
		}
		// Two run symbols, inUse - 1 list positions and the end of block.
		int alphaSize = inUse + 2;

		// the Huffman tables and which one codes each group of 50 symbols
		int groups = bits(3);
		int selectorCount = bits(15);
		if (groups < 2 || groups > 6 || selectorCount < 1)
			throw new IOException("Bad bzip2 block");
		byte[] order = new byte[groups];
		for (int i = 0; i < groups; i++)
			order[i] = (byte) i;
		byte[] selectors = new byte[selectorCount];
		// Selectors are unary move-to-front indexes: 110 picks the entry at position 2 and moves
		// it to the front.
		for (int i = 0; i < selectorCount; i++) {
			int j = 0;
			while (bit() == 1)
				if (++j >= groups)
					throw new IOException("Bad bzip2 block");
			byte v = order[j];
			System.arraycopy(order, 0, order, 1, j);
			order[0] = v;
			selectors[i] = v;
		}
		int[][] limit = new int[groups][MAX_CODE + 2];
		int[][] base = new int[groups][MAX_CODE + 2];
		int[][] perm = new int[groups][alphaSize];
		int[] minLens = new int[groups];
		for (int t = 0; t < groups; t++) {
			int[] len = new int[alphaSize];
			// Lengths are delta coded from a 5-bit start: 10 adds one, 11 subtracts one, 0 ends
			// the symbol.
			int curr = bits(5);
			for (int i = 0; i < alphaSize; i++) {
				while (bit() == 1)
					curr += bit() == 0 ? 1 : -1;
				if (curr < 1 || curr > MAX_CODE)
					throw new IOException("Bad bzip2 block");
				len[i] = curr;
			}
			minLens[t] = makeTables(len, limit[t], base[t], perm[t]);
		}

		// the symbols: runs of the front byte, move-to-front indexes, end of block
		int[] mtf = new int[256];
		for (int i = 0; i < 256; i++)
			mtf[i] = i;
		int eob = inUse + 1;
		// Runs count in bijective base 2: symbol 0 adds runWeight, symbol 1 twice it; 0 then 1
		// gives 1 + 4 = 5.
		int count = 0, group = -1, left = 0, runLength = 0, runWeight = 1;
		while (true) {
			if (left == 0) {
				if (++group >= selectorCount)
					throw new IOException("Bad bzip2 block");
				left = 50;
			}
			left--;
			int t = selectors[group];
			int n = minLens[t];
			// Bits are added until the code is within the limit for its length; code minus base
			// then indexes perm.
			int code = bits(n);
			while (n <= MAX_CODE && code > limit[t][n]) {
				n++;
				code = (code << 1) | bit();
			}
			if (n > MAX_CODE || code - base[t][n] < 0 || code - base[t][n] >= alphaSize)
				throw new IOException("Bad bzip2 block");
			int sym = perm[t][code - base[t][n]];
			if (sym <= 1) {
				runLength += (sym + 1) * runWeight;
				runWeight <<= 1;
				continue;
			}
			if (runLength > 0) {
				if (count + runLength > blockSize)
					throw new IOException("Bad bzip2 block");
				// A run repeats the byte at the front of the list without moving it.
				int b = seqToUnseq[mtf[0]] & 0xff;
				while (runLength-- > 0)
					tt[count++] = b;
				runLength = 0;
				runWeight = 1;
			}
			if (sym == eob)
				break;
			if (count >= blockSize)
				throw new IOException("Bad bzip2 block");
			int idx = sym - 1;
			int v = mtf[idx];
			System.arraycopy(mtf, 0, mtf, 1, idx);
			mtf[0] = v;
			tt[count++] = seqToUnseq[v] & 0xff;
		}
		if (origPtr >= count)
			throw new IOException("Bad bzip2 block");

		// the inverse Burrows-Wheeler transform
		int[] starts = new int[257];
		for (int i = 0; i < count; i++)
			starts[(tt[i] & 0xff) + 1]++;
		for (int i = 1; i < 257; i++)
			starts[i] += starts[i - 1];
		// Each slot keeps its byte in the low 8 bits and gains the index of the next byte above
		// them.
		for (int i = 0; i < count; i++)
			tt[starts[tt[i] & 0xff]++] |= i << 8;
		tPos = tt[origPtr] >>> 8;
		blockLength = count;
		produced = 0;
		lastByte = -1;
		sameCount = 0;
		repeat = 0;
		return true;
	}

	/** Builds the decoding tables of one Huffman code; returns its shortest code length. */
	private static int makeTables(int[] len, int[] limit, int[] base, int[] perm) {
		// For lengths 1, 2, 2: perm is 0, 1, 2, limit[1] = 0, limit[2] = 3 and base[2] = 1, so
		// code 0 gives symbol 0 and codes 10 and 11 give perm[1] and perm[2].
		int min = MAX_CODE, max = 0;
		for (int l : len) {
			min = Math.min(min, l);
			max = Math.max(max, l);
		}
		int p = 0;
		for (int i = min; i <= max; i++)
			for (int j = 0; j < len.length; j++)
				if (len[j] == i)
					perm[p++] = j;
		int[] counts = new int[MAX_CODE + 2];
		for (int l : len)
			counts[l + 1]++;
		for (int i = 1; i < counts.length; i++)
			counts[i] += counts[i - 1];
		// Lengths past max keep -1, so a code not matched by then grows past MAX_CODE and is
		// rejected.
		for (int i = 0; i < limit.length; i++)
			limit[i] = -1;
		int vec = 0;
		for (int i = min; i <= max; i++) {
			vec += counts[i + 1] - counts[i];
			limit[i] = vec - 1;
			vec <<= 1;
		}
		base[min] = counts[min];
		for (int i = min + 1; i <= max; i++)
			base[i] = ((limit[i - 1] + 1) << 1) - counts[i];
		return min;
	}

	@Override
	public int read() throws IOException {
		while (true) {
			if (repeat > 0) {
				repeat--;
				return lastByte;
			}
			if (ended)
				return -1;
			if (produced >= blockLength) {
				if (!readBlock()) {
					ended = true;
					return -1;
				}
				continue;
			}
			// The low byte is output; the bits above point to the next entry.
			tPos = tt[tPos];
			int b = tPos & 0xff;
			tPos >>>= 8;
			produced++;
			if (sameCount == 4) {
				// the byte after four equal ones is how many more of them follow
				repeat = b;
				sameCount = 0;
				continue;
			}
			if (b == lastByte)
				sameCount++;
			else {
				lastByte = b;
				sameCount = 1;
			}
			return b;
		}
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		// A partial count is returned at the end of data; -1 only when nothing was read.
		if (len == 0)
			return 0;
		int n = 0;
		while (n < len) {
			int b = read();
			if (b < 0)
				return n == 0 ? -1 : n;
			buf[off + n++] = (byte) b;
		}
		return n;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
