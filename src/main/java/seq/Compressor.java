/*
 * Packs byte arrays into self-describing blocks and wraps streams in compressors chosen by name.
 * compress picks a Codec from an option string through codecFor and codecType. compressBlock then
 * writes a codec id byte, a variable-length original length and the payload into a reusable
 * scratch buffer, which compress copies out to an exact-size array. decompress and decompressInto
 * read the id back through codecById and the length through readLength, then hand the rest to that
 * codec. writeLength, readLength and lengthSize share one set of size thresholds and must change
 * together.
 */
package seq;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import seq.utilities.ByteUtils;

public class Compressor {
  /**
   * Five codec names set up by the static initializer. codecType maps index 4 to id 0, index 0 to
   * id 1 and index 1 to id 2, and the stream wrappers also match indexes 2 and 3.
   */
  private static final String[] codecNames = new String[5];
  
  /**
   * Scratch output kept between calls on one instance, which is why compress copies its result out
   * instead of returning it.
   */
  private byte[] buffer;
  
  static  {
    String[] a = codecNames;
    int f = 0;
    String b = "";
    int be = b.length();
    int g = 3;
    int i = -1;
    if (be > 0) while (true) {
      ++i;
      String d = decode(28, toChars(b.substring(i, i + g)));
      a[f++] = d;
      if ((i += g) >= be)
        break; 
      g = b.charAt(i);
    } 
    a = codecNames;
    b = "";
    be = b.length();
    g = 3;
    i = -1;
    if (be > 0) while (true) {
      ++i;
      String d = decode(32, toChars(b.substring(i, i + g)));
      a[f++] = d;
      if ((i += g) >= be)
        break; 
      g = b.charAt(i);
    } 
  }
  
  private Compressor() {}
  
  /**
   * Requests above 393216 bytes get a fresh array that is not kept. Smaller ones reuse the cached
   * buffer and replace it only when it is too short, so the returned array may be longer than size
   * and is overwritten by the next call.
   */
  private byte[] ensureBuffer(int size) {
    if (size > 393216)
      return ByteUtils.newBytes(size); 
    if (this.buffer == null || this.buffer.length < size)
      this.buffer = ByteUtils.newBytes(size); 
    return this.buffer;
  }
  
  public static Compressor create() {
    return new Compressor();
  }
  
  public byte[] compress(byte[] input, String options) throws SQLException {
    int length = input.length;
    // Inputs under five bytes always use codecNames[4], which codecType maps to stored id 0, and
    // the given options are ignored.
    if (input.length < 5)
      options = codecNames[4]; 
    Codec codec = codecFor(options);
    // Doubles the size, adding 100 bytes for short inputs, to leave room for the header and for
    // codec expansion: 10 bytes gives 220 and 1000 gives 2000.
    int outSize = (length < 100 ? length + 100 : length) * 2;
    byte[] buff = ensureBuffer(outSize);
    outSize = compressBlock(input, input.length, codec, buff);
    byte[] out = ByteUtils.newBytes(outSize);
    System.arraycopy(buff, 0, out, 0, outSize);
    return out;
  }
  
  public int compressBlock(byte[] data, int length, Codec codec, byte[] output) {
    output[0] = (byte)codec.getId();
    int off = 1;
    off += writeLength(output, off, length);
    int size = codec.compress(data, length, output, off);
    // A codec result larger than a plain copy (length + off), or a failure reported as zero or
    // less, is replaced by id 0 and the raw bytes, so the returned size never exceeds length +
    // off.
    if (size > length + off || size <= 0) {
      output[0] = 0;
      System.arraycopy(data, 0, output, off, length);
      size = length + off;
    } 
    return size;
  }
  
  public byte[] decompress(byte[] data) throws SQLException {
    // The id byte is sign-extended, so values above 127 become negative and codecById rejects them
    // with error 90103 outside the try. Failures while decoding are wrapped as error 90104.
    Codec codec = codecById(data[0]);
    try {
      int length = readLength(data, 1);
      int off = 1 + lengthSize(length);
      byte[] result = ByteUtils.newBytes(length);
      codec.decompress(data, off, data.length - off, result, 0, length);
      return result;
    } catch (Exception ex) {
      throw ErrorFactory.create(90104, ex, new String[0]);
    } 
  }
  
  public void decompressInto(byte[] data, byte[] result, int offset) throws SQLException {
    Codec codec = codecById(data[0]);
    try {
      int length = readLength(data, 1);
      int off = 1 + lengthSize(length);
      codec.decompress(data, off, data.length - off, result, offset, length);
    } catch (Exception ex) {
      throw ErrorFactory.create(90104, ex, new String[0]);
    } 
  }
  
  // Variable-length length prefix: the high bits of the first byte give the byte count.
  private int readLength(byte[] input, int off) {
    // For 300, writeLength stored 0x81 0x2C. Here v is 129, which is under 192, so the result is
    // (129 & 0x3F) << 8 plus 44, giving 300. A first byte of 240 or more means four full bytes
    // follow, which is how negative lengths round-trip.
    int v = input[off++] & 0xFF;
    if (v < 128)
      return v; 
    if (v < 192)
      return ((v & 0x3F) << 8) + (input[off] & 0xFF); 
    if (v < 224)
      return ((v & 0x1F) << 16) + ((input[off++] & 0xFF) << 8) + (input[off] & 0xFF); 
    if (v < 240)
      return ((v & 0xF) << 24) + ((input[off++] & 0xFF) << 16) + ((input[off++] & 0xFF) << 8) + (input[off] & 0xFF); 
    return ((input[off++] & 0xFF) << 24) + ((input[off++] & 0xFF) << 16) + ((input[off++] & 0xFF) << 8) + (input[off] & 0xFF);
  }
  
  private int writeLength(byte[] output, int off, int length) {
    // Negative lengths and those of 2^28 or more take a 0xF0 marker plus four big-endian bytes.
    // Smaller values use 1 to 4 bytes, with the top bits of the first byte marking the count.
    if (length < 0) {
      output[off++] = -16;
      output[off++] = (byte)(length >> 24);
      output[off++] = (byte)(length >> 16);
      output[off++] = (byte)(length >> 8);
      output[off] = (byte)length;
      return 5;
    } 
    if (length < 128) {
      output[off] = (byte)length;
      return 1;
    } 
    if (length < 16384) {
      output[off++] = (byte)(0x80 | length >> 8);
      output[off] = (byte)length;
      return 2;
    } 
    if (length < 2097152) {
      output[off++] = (byte)(0xC0 | length >> 16);
      output[off++] = (byte)(length >> 8);
      output[off] = (byte)length;
      return 3;
    } 
    if (length < 268435456) {
      output[off++] = (byte)(0xE0 | length >> 24);
      output[off++] = (byte)(length >> 16);
      output[off++] = (byte)(length >> 8);
      output[off] = (byte)length;
      return 4;
    } 
    output[off++] = -16;
    output[off++] = (byte)(length >> 24);
    output[off++] = (byte)(length >> 16);
    output[off++] = (byte)(length >> 8);
    output[off] = (byte)length;
    return 5;
  }
  
  /**
   * Must mirror the thresholds in writeLength, since decompress uses it to find where the payload
   * starts.
   */
  private int lengthSize(int length) {
    if (length < 0)
      return 5; 
    if (length < 128)
      return 1; 
    if (length < 16384)
      return 2; 
    if (length < 2097152)
      return 3; 
    if (length < 268435456)
      return 4; 
    return 5;
  }
  
  private Codec codecFor(String opt) throws SQLException {
    // A null option selects codecNames[0]. A space after the first character splits off a
    // parameter, so "name 9" yields "name" and "9". A leading space leaves the whole string as the
    // name.
    if (opt == null)
      opt = codecNames[0]; 
    String param = null;
    int i = opt.indexOf(' ');
    if (i > 0) {
      param = opt.substring(i + 1);
      opt = opt.substring(0, i);
    } 
    Codec ex = codecById(codecType(opt));
    ex.parseOptions(param);
    return ex;
  }
  
  /**
   * The ids returned match codecById and the id byte written by compressBlock, and an unknown name
   * raises error 90103.
   */
  public int codecType(String name) throws SQLException {
    name = ByteDecoder.decodeName(name);
    if (codecNames[4].equals(name))
      return 0; 
    if (codecNames[0].equals(name))
      return 1; 
    if (codecNames[1].equals(name))
      return 2; 
    throw ErrorFactory.create(90103, name);
  }
  
  private Codec codecById(int type) throws SQLException {
    switch (type) {
      case 1:
        return new LzfCodec();
      case 2:
        return new DeflateCodec();
      case 0:
        return new StoredCodec();
    } 
    throw ErrorFactory.create(90103, "" + type);
  }
  
  public static OutputStream wrapOutput(OutputStream output, String codec, String fileName) throws SQLException {
    // When getCodecIds() returns null, the first matching name wraps the stream once and returns
    // it. A null codec returns the stream untouched, and any other name raises error 90103.
    boolean treeInstr = (ResultCollector.getCodecIds() == null);
    try {
      if (codecNames[2].equals(codec)) {
        output = new GZIPOutputStream(output);
        if (treeInstr)
          return output; 
      } 
      if (codecNames[3].equals(codec)) {
        ZipOutputStream zip = new ZipOutputStream(output);
        zip.putNextEntry(new ZipEntry(fileName));
        output = zip;
        if (treeInstr)
          return output; 
      } 
      if (codecNames[1].equals(codec)) {
        output = new DeflaterOutputStream(output);
        if (treeInstr)
          return output; 
      } 
      if (codecNames[0].equals(codec)) {
        output = new CompressingOutputStream(output);
        if (treeInstr)
          return output; 
      } 
      if (codec == null)
        return output; 
      throw ErrorFactory.create(90103, codec);
    } catch (IOException ex) {
      throw ErrorFactory.create(ex, (String)null);
    } 
  }
  
  public static InputStream wrapInput(InputStream input, String codec, String fileName) throws SQLException {
    boolean treeInstr = (ResultCollector.getCodecIds() == null);
    try {
      if (codecNames[2].equals(codec)) {
        input = new GZIPInputStream(input);
        if (treeInstr)
          return input; 
      } 
      if (codecNames[3].equals(codec)) {
        ZipInputStream zip = new ZipInputStream(input);
        // When getCodecIds() is null, entries are skipped until one named fileName is found, which
        // leaves the stream at that entry's data. If none matches, null is returned, and fileName
        // must be non-null.
        while (true) {
          ZipEntry entry = zip.getNextEntry();
          if (entry == null) {
            if (treeInstr)
              return null; 
          } else if (fileName.equals(entry.getName()) && treeInstr) {
            break;
          } 
          if (!treeInstr)
            break; 
        } 
        input = zip;
        if (treeInstr)
          return input; 
      } 
      if (codecNames[1].equals(codec)) {
        input = new InflaterInputStream(input);
        if (treeInstr)
          return input; 
      } 
      if (codecNames[0].equals(codec)) {
        input = new BlockInputStream(input);
        if (treeInstr)
          return input; 
      } 
      if (codec == null)
        return input; 
      throw ErrorFactory.create(90103, codec);
    } catch (IOException ex) {
      throw ErrorFactory.create(ex, (String)null);
    } 
  }
  
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x3b; 
    return chars;
  }
  
  // XOR-decodes an obfuscated string constant.
  private static String decode(int key, char[] chars) {
    // XORs each character with key combined with a value that cycles every seven positions, then
    // interns the result.
    for (int i = 0; i < chars.length; i++) {
      int k;
      switch (i % 7) {
        case 0:
          k = 32;
          break;
        case 1:
          k = 6;
          break;
        case 2:
          k = 103;
          break;
        case 3:
          k = 98;
          break;
        case 4:
          k = 87;
          break;
        case 5:
          k = 101;
          break;
        default:
          k = 59;
          break;
      } 
      chars[i] = (char)(chars[i] ^ (key ^ k));
    } 
    return new String(chars).intern();
  }
}
