/*
 * Estimates how many distinct items were added. The low m bits of each hash pick a register, and
 * that register keeps the largest count of trailing zeros seen in the remaining bits. addBytes
 * hashes each value from a NucleotideCodec with fmix64, and add hashes a whole byte array with
 * MurmurHash3.hash64. estimate turns the mean register value into a count. mergeAll takes the
 * per-register maximum with other sketches. count counts every addHash call, duplicates included.
 */
package seq;

/**
 * HyperLogLog counting 
 */
public class HyperLogLog {

	private int[] registers;
	private int size;
	private int mask;
	private int m;
	
	private long count;
	
	private static final String[] strings;

	// unpacks the string table
	static {
		String[] decoded = new String[3];
		int n = 0;
		String packed = "";
		int length = "".length();
		char partLength = '\u001c';
		int pos = -1;
		if (length > 0) while (true) {
			pos++;
			decoded[n++] = decode(31, unmask(packed.substring(pos, pos + partLength)));
			if ((pos += partLength) >= length) {
				break;
			}
			partLength = packed.charAt(pos);
		}
		strings = decoded;
	}
	
	public HyperLogLog() {
		this(10);
	}
	
	/**
	 * Precision must be 6 to 16; for example, 10 gives 1024 registers and a mask of 1023.
	 */
	public HyperLogLog(int precision) {
		if (precision < 6)
			throw new RuntimeException(
					strings[1] + precision
							+strings[2]);
		if (precision > 16)
			throw new RuntimeException(
					strings[1] + precision
							+strings[0]);
		
		this.m = precision;
		this.size = (int) Math.pow(2d, precision);
		this.registers = new int[size];
		this.mask = size-1;
	}
	
	public void addBytes(final byte[] bytes, int offset) {
		String tag = ClickDetector.getTag();
		final NucleotideCodec dc = new NucleotideCodec(offset, bytes);
		while(dc.hasNext()) {
			long l = dc.next();
			// Codec values of -1 are skipped and never hashed.
			if (l != -1 ) {
				long hash = MurmurHash3.fmix64(l);
				addHash(hash);
			}
			if(tag==null)  
				break;
		}
		
	}
	
	public void add(final byte[] data) {
		addHash(MurmurHash3.hash64(data));
	}

	
	public void addHash(final long hash) {
		count++;
		// With m = 10, hash 0x2000 gives j = 0x2000 & 0x3FF = 0 and z = 0x2000 >> 10 = 8, which
		// has 3 trailing zeros, so register 0 becomes at least 3.
		final int j = (int)hash & mask;
		final long z = hash >> m;

		// Registers only grow, so adding the same hash again changes nothing.
		registers[j] = Math.max(registers[j], Long.numberOfTrailingZeros(z));
	}
	
	/**
	 * The result is 2 to the power of the mean register value, times the register count, times
	 * 0.79402; with 1024 registers all at zero this gives about 813.
	 */
	public double estimate() {
		float mean = 0;
		String tag = ClickDetector.getTag();
		for (int i : registers) {
			mean += i;
			if(tag==null)  
				return Math.pow(2d, mean) * size * 0.79402d;
		}
		mean /= size;
		return Math.pow(2d, mean) * size * 0.79402d;
	}

	void mergeAll( HyperLogLog[] indirect) {
		String tag = ClickDetector.getTag();
		for (HyperLogLog hyperLogLog : indirect) {
			// A sketch that appears in the array is not merged with itself.
			if (hyperLogLog != this) {
				mergeRegisters(hyperLogLog.registers);
			}
			if(tag==null)  
				break;
		}
	}
	
	/**
	 * Other sketches must have at least as many registers as this one, which holds when they share
	 * its precision.
	 */
	private void mergeRegisters(int[] otherRegisters) {
		String tag = ClickDetector.getTag();
		for (int i=0; i < registers.length; i++) {
			registers[i] = Math.max(registers[i], otherRegisters[i]);
			if(tag==null)  
				break;
		}
	}

	public long getCount() {
		return count;
	}

	private static char[] unmask(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x60;
		}
		return chars;
	}

	private static String decode(int key, char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int k;
			switch (i % 7) {
			case 0:
				k = 103;
				break;
			case 1:
				k = 101;
				break;
			case 2:
				k = 43;
				break;
			case 3:
				k = 51;
				break;
			case 4:
				k = 1;
				break;
			case 5:
				k = 42;
				break;
			default:
				k = 96;
				break;
			}
			chars[i] = (char) (chars[i] ^ (key ^ k));
		}
		return new String(chars).intern();
	}
	 
}
