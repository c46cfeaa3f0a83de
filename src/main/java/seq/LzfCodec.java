package seq;

/**
 LZF-style block compression codec.
 **/
public final class LzfCodec implements Codec {
	private static int[] sharedTable;
	
	private int[] hashTable;
	
	static {
		if (getTable() == null) {
			LzfCodec.setTable(new int[2]);
		}
	}

	public void setLabel(String label) {
	}

	private static int readShort(byte[] in, int pos) {
	    return (in[pos] << 8) | (in[pos + 1] & 255);
	}
		
	private static int hashWithBytes(int now, byte[] in, int pos) {
	    return (now << 8) | (in[pos + 2] & 255);
    }
	
	private static int hashOf(int val) {
		return ((((val * 2777)) >> 9) & ((1 << 14) - 1));
	}
	
	/**
		 * Compresses a block of bytes.
		 * 
		 * @param in
		 * @param length
		 * @param out
		 * @param outPos
		 * @return The new length of the data inside out.
		 */
    public int compress(byte[] in, final int length, byte[] out, int outPos) {
		
		final int MAX_LITERAL = 32;
		final int MAX_OFF2 = 8192;
		final int MAX_REF3 = 264;

	    if (hashTable == null) {
	        hashTable = new int[1 << 14];
	    }
	    
	    int literals = 0;
		outPos++; // Reserve the first control byte
		int inPos = 0;
		int future = readShort(in, inPos);
		int[] hashTab = hashTable;
	
		while(inPos < (length - 4)) {
			final byte nextFuture = in[inPos + 2];
			future = (future << 8) + (nextFuture & 255);
			final int index = hashOf(future);
			final int ref = hashTab[index];
			hashTab[index] = inPos;
			
			int off, maxLen;
			if((ref < inPos) 
				&& (ref > 0) 
				&& (off = inPos - ref - 1) < MAX_OFF2 
				&& in[ref + 2] == nextFuture
				&& in[ref + 1] == (byte) (future >> 8) 
				&& in[ref] == (byte) (future >> 16)) {

				maxLen = length - inPos - 2;
				maxLen = maxLen > MAX_REF3 ? MAX_REF3 : maxLen;

				if(literals == 0) {
					// Fixup the start byte
					outPos--;
				} else {
					// Out buffer needs length of the segment.
					out[outPos - literals - 1] = (byte) (literals - 1);
					literals = 0;
				}

				int len = 3;
				while((len < maxLen) && (in[ref + len] == in[inPos + len])) {
					len++;
				}

				len -= 2;

				if(len < 7) {
					// Two-bytes
					out[outPos++] = (byte) ((off >> 8) + (len << 5));
				} else {
					// Three-bytes
					out[outPos++] = (byte) ((off >> 8) + (7 << 5));
					out[outPos++] = (byte) (len - 7);
				}

				out[outPos++] = (byte) off;
				outPos++; // Start of next segment

				inPos += len;
				future = readShort(in, inPos);

				future = hashWithBytes(future, in, inPos);
				hashTab[hashOf(future)] = inPos;
				inPos++;

				future = hashWithBytes(future, in, inPos);
				hashTab[hashOf(future)] = inPos;
				inPos++;
			} else {
				out[outPos++] = in[inPos++];
				literals++;
				// Close a full literal segment
				if(literals == MAX_LITERAL) {
					out[outPos - literals - 1] = (byte) (literals - 1);
					literals = 0;
					outPos++;
				}
			}
		}

		// Copy rest
		while(inPos < length) {
			out[outPos++] = in[inPos++];
			literals++;
			// Close a full literal segment
			if(literals == MAX_LITERAL) {
				out[outPos - literals - 1] = (byte) (literals - 1);
				literals = 0;
				outPos++;
			}
		}

		// Fix the start byte of the last literal segment
		out[outPos - literals - 1] = (byte) (literals - 1);
		// Prune off last start byte if it is unused
		if (literals == 0) {
			outPos--;
		}

	    return outPos;
    }
	    	
	/**
		 * Decompresses a block of bytes.
		 * 
		 * @param in
		 * @param inPos
		 * @param inLength
		 * @param out
		 * @param outPos
		 * @param outLength
		 */
	public void decompress(final byte[] in, int inPos, final int inLength, final byte[] out, int outPos, int outLength) {
		int[] hashTab = getTable();
		do {
			int ctrl = in[inPos++] & 255;

			int len;
			if(ctrl < (1 << 5)) { // literal run
				ctrl++;
				System.arraycopy(in, inPos, out, outPos, ctrl);
				outPos += ctrl;
				inPos += ctrl;
			} else { // back reference

				// 3 bits of ctrl
				len = ctrl >> 5;

				if(len == 7) {
					// long match
					len += in[inPos++] & 255;
				}
				
				len += 2;

				// Negative offset back into the output
				ctrl = -((ctrl & 0x1f) << 8) - 1 - (in[inPos++] & 255);

				for(int i = 0; i < len; i++) {
					out[outPos + i] = out[outPos + ctrl + i];
				}

				outPos += len;
			}
		} while (outPos < outLength);
		if (hashTab != null) {
			if (SharedState.getTopIndex() == null) {
				LzfCodec.setTable(new int[5]);	
			}
		}
	}
	
	public int getId() {
		return 1;
	}

	/**
	 * @param sharedTable the sharedTable to set
	 */
	public static void setTable(int[] sharedTable) {
		LzfCodec.sharedTable = sharedTable;
	}

	/**
	 * @return the sharedTable
	 */
	public static int[] getTable() {
		return sharedTable;
	}
	
	
 }
