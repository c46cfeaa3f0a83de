/*
 * Records four flags for each sequence in a list (selected, hidden, locked, marked) as four
 * parallel bit vectors, one bit per list index, and converts them to and from bytes. The two
 * constructors that take an UnusedHolder only delegate to the private ones and never read the
 * holder. The static accessors and toBytes(FourBitSets) give package code access to the sets and
 * their byte form. toBytes writes the four vectors back to back, each size() bytes long, and then
 * compresses the result with BaseCodec.
 */
package seq;

import java.util.Vector;

/**
 * Holds four bit sets, one per sequence flag, over a list of sequences.
 */

class FourBitSets {

  private FourBitSets(ColumnSet2 columnSet, Vector seqs) {
    this.columnSet = columnSet;
    firstBits = new BitVector(seqs.size());
    secondBits = new BitVector(seqs.size());
    thirdBits = new BitVector(seqs.size());
    fourthBits = new BitVector(seqs.size());
    // Bit index equals list index, so bit i of every set refers to the same Sequence, and a
    // sequence with several flags sets a bit in several sets.
    for (int index = 0; index < seqs.size(); index++) {
      Sequence seq = (Sequence) seqs.elementAt(index);
      if (seq.isSelected())
        firstBits.set(index);
      if (seq.isHidden())
        secondBits.set(index);
      if (seq.isLocked())
        thirdBits.set(index);
      if (seq.isMarked())
        fourthBits.set(index);
    }
  }

  /**
   * Reconstitutes four bit sets from bytes.
   * 
   * @param v the bytes to reconstitute from
   */
  private FourBitSets(ColumnSet2 columnSet, byte[] v) {
    this.columnSet = columnSet;
    // The input is split into four equal quarters in the order first, second, third, fourth; any
    // remainder is dropped, e.g. 10 bytes gives 2-byte sets and ignores the last 2 bytes.
    int byteSetSize = v.length / 4;
    firstBits = new BitVector(v, 0, byteSetSize);
    secondBits = new BitVector(v, byteSetSize, byteSetSize);
    thirdBits = new BitVector(v, byteSetSize * 2, byteSetSize);
    fourthBits = new BitVector(v, byteSetSize * 3, byteSetSize);
  }

  /**
   * Converts a FourBitSets into a corresponding byte array.
   * 
   * @return the byte array corresponding to the entire FourBitSets
   */
  private byte[] toBytes() {
    // The length of firstBits sets the width of every slot, which matches the equal-length
    // quarters the byte constructor reads. The output is compressed, while that constructor slices
    // its input directly, so the two only mirror each other on the uncompressed layout.
    int size = size();
    byte[] bytes = new byte[4 * size];
    System.arraycopy(firstBits.getBytes(), 0, bytes, 0, size);
    System.arraycopy(secondBits.getBytes(), 0, bytes, size, size);
    System.arraycopy(thirdBits.getBytes(), 0, bytes, 2 * size, size);
    System.arraycopy(fourthBits.getBytes(), 0, bytes, 3 * size, size);
    return BaseCodec.compress(bytes);
  }

  private int size() {
    return firstBits.getBytes().length;
  }
  private BitVector firstBits;
  private BitVector secondBits;
  private BitVector thirdBits;
  private BitVector fourthBits;
  final ColumnSet2 columnSet;

  static byte[] toBytes(FourBitSets sets) {
    return sets.toBytes();
  }

  static BitVector getFirstBits(FourBitSets sets) {
    return sets.firstBits;
  }

  static BitVector getSecondBits(FourBitSets sets) {
    return sets.secondBits;
  }

  static BitVector getThirdBits(FourBitSets sets) {
    return sets.thirdBits;
  }

  FourBitSets(ColumnSet2 columnSet, Vector seqs,
      UnusedHolder holder) {
    this(columnSet, seqs);
  }

  FourBitSets(ColumnSet2 columnSet, byte[] bytes,
      UnusedHolder holder) {
    this(columnSet, bytes);
  }
}
