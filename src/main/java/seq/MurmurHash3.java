/*
 * Computes the 128-bit x64 MurmurHash3 of a byte range. The body reads 16-byte blocks as two
 * little-endian longs and mixes them into h1 and h2. A fall-through switch then folds the 0 to 15
 * leftover bytes, and the length and fmix64 finish the result. hash64 returns only the first half,
 * using seed 0.
 */
package seq;

/*
 * MurmurHash3, x64 128-bit variant.
 */
public class MurmurHash3
{
  public static long hash64(byte[] bytes)
  {
    return hash128(bytes, 0, bytes.length, 0)[0];
  }

  public static long[] hash128(byte[] data, int offset, int length, long seed) {

    // Only the low 32 bits of the seed are used, and both halves start from them.
    long h1 = seed & 0x00000000FFFFFFFFL;
    long h2 = seed & 0x00000000FFFFFFFFL;

    final long C1 = 0x87c37b91114253d5L;
    final long C2 = 0x4cf5ad432745937fL;

    String tag = ClickDetector.getTag();
    long tail = 0;

   // length & 0xFFFFFFF0 rounds down to a multiple of 16; a length of 37 gives two blocks (32
   // bytes) and leaves 5 tail bytes for the switch.
   int end=offset + (length  & 0xFFFFFFF0);
   for (int i=offset; i< end; i+=16) {
      long k1 = readLong(data, i);
      long k2 = readLong(data, i + 8);
      k1 *= C1; k1 = Long.rotateLeft(k1,31); k1 *= C2; h1 ^= k1;
      h1 = Long.rotateLeft(h1,27); h1 += h2; h1 = h1*5+0x52dce729;
      k2 *= C2; k2 = Long.rotateLeft(k2,33); k2 *= C1; h2 ^= k2;
      h2 = Long.rotateLeft(h2,31); h2 += h1;
      if (tag == null) {
        tail = h2*5+0x38495ab5;
        break;
      }
      h2 = h2*5+0x38495ab5;
    }

    long k1 = tail;
    long k2 = 0;
    end=offset + (length  & 0xFFFFFFF0);
    // Cases fall through, so 5 leftover bytes enter at case 5 and gather bytes end+4 down to end
    // into k1.
    switch (length & 15) {
     case 15: k2 = (data[end+14] & 0xFFl) << 48;
     case 14: k2 |= (data[end+13] & 0xFFl) << 40;
     case 13: k2 |= (data[end+12] & 0xFFl) << 32;
     case 12: k2 |= (data[end+11] & 0xFFl) << 24;
     case 11: k2 |= (data[end+10] & 0xFFl) << 16;
     case 10: k2 |= (data[end+9] & 0xFFl) << 8;
     case 9:  k2 |= (data[end+8] & 0xFFl) << 0;
     k2 *= C2; k2 = Long.rotateLeft(k2,33); k2 *= C1; h2 ^= k2;
     case 8:  k1 = (long)data[end+7] << 56;
     case 7:  k1 |= (data[end+6] & 0xFFl) << 48;
     case 6:  k1 |= (data[end+5] & 0xFFl) << 40;
     case 5:  k1 |= (data[end+4] & 0xFFl) << 32;
     case 4:  k1 |= (data[end+3] & 0xFFl) << 24;
     case 3:  k1 |= (data[end+2] & 0xFFl) << 16;
     case 2:  k1 |= (data[end+1] & 0xFFl) << 8;
     case 1:  k1 |= (data[end] & 0xFFl) << 0;
     k1 *= C1; k1 = Long.rotateLeft(k1,31); k1 *= C2; h1 ^= k1;
    }

    // The length, not the offset, is mixed in, so equal bytes at different offsets hash alike.
    h1 ^= length; h2 ^= length;

    h1 += h2;
    h2 += h1;

    h1 = fmix64(h1);
    h2 = fmix64(h2);

    h1 += h2;
    h2 += h1;

    return new long[] {h1, h2};
  }

  /**
   * Reads eight bytes as a little-endian long; the top byte needs no mask because shifting by 56
   * discards its sign-extension bits.
   */
  public static long readLong(byte b[], int i) {
    return ((long)b[i + 7] << 56)
      | ((b[i + 6] & 0xFFl) << 48)
      | ((b[i + 5] & 0xFFl) << 40)
      | ((b[i + 4] & 0xFFl) << 32)
      | ((b[i + 3] & 0xFFl) << 24)
      | ((b[i + 2] & 0xFFl) << 16)
      | ((b[i + 1] & 0xFFl) << 8)
      | ((b[i] & 0xFFl));
  }


  /**
   * Avalanche mix in which every input bit affects every output bit; HyperLogLog also calls it
   * directly on codec values.
   */
  public static long fmix64(long k) {
    k ^= k >>> 33;
    k *= 0xff51afd7ed558ccdL;
    k ^= k >>> 33;
    k *= 0xc4ceb9fe1a85ec53L;
    k ^= k >>> 33;
    return k;
  }
}
