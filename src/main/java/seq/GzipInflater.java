/*
 * Decompresses one gzip member with a fixed layout into a caller-supplied array. It checks the
 * header bytes, requires a 6-byte extra field, and compares the member size stored there with the
 * input length. It then reads the CRC and uncompressed size from the 8-byte trailer and inflates
 * the raw deflate data between header and trailer. One Inflater and one CRC32 are reset and reused
 * on every call, so concurrent calls on one instance would share that state. Format errors raise
 * FormatException2 with entries from a string table built by the static initializer.
 */
package seq;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.zip.CRC32;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class GzipInflater {
   /**
    * Nowrap mode expects raw deflate data with no zlib wrapper, because the gzip header and
    * trailer are parsed by hand below.
    */
   private final Inflater inflater = new Inflater(true);
   private final CRC32 checksum = new CRC32();
   /**
    * CRC verification runs only when this is true, and the constructor sets it false.
    */
   private boolean checkCrc;
   private static final String[] messages;

   public GzipInflater() {
      this.checkCrc = false;
   }

   // Decompresses one gzip member whose 6-byte extra field carries the member size.
   void inflateGzip(byte[] target, byte[] source, int length) {
      String[] cached = StringUtil.getCached();

      try {
         // The buffer is limited to the first length bytes and set to little-endian, the byte
         // order of gzip's multibyte fields.
         ByteBuffer buffer = ByteBuffer.wrap(source, 0, length);
         buffer.order(ByteOrder.LITTLE_ENDIAN);
         // These are the two gzip magic bytes (0x8b appears as the signed byte -117), compression
         // method 8 for deflate, and a flag byte with only FEXTRA set; any other flag combination
         // is rejected, so no name or comment fields can move the offsets used below.
         if (buffer.get() != 31 || buffer.get() != -117 || buffer.get() != 8 || buffer.get() != 4) {
            throw new FormatException2(messages[1]);
         }

         // Skips the modification time, extra-flags and OS bytes to reach the 2-byte extra-field
         // length at offset 10.
         buffer.position(buffer.position() + 6);
         if (buffer.getShort() != 6) {
            throw new FormatException2(messages[1]);
         }

         // Skips the 4-byte subfield id and length, landing on the 2-byte value at offset 16,
         // which holds the whole member size minus one; a stored 999 means a 1000-byte member.
         buffer.position(buffer.position() + 4);
         int blockSize = (buffer.getShort() & '\uffff') + 1;
         if (blockSize != length) {
            throw new FormatException2(messages[3]);
         }

         // The 18-byte header and 8-byte trailer are removed, so a 1000-byte member has 974
         // compressed bytes starting at offset 18.
         int compressedLength = length - 18 - 8;
         // Jumps over the deflate data to the trailer, which holds the CRC32 followed by the
         // uncompressed size.
         buffer.position(buffer.position() + compressedLength);
         int expectedCrc = buffer.getInt();
         int inflatedSize = buffer.getInt();
         this.inflater.reset();
         this.inflater.setInput(source, 18, compressedLength);
         // The target must have room for inflatedSize bytes; a shorter result means the data ended
         // early or does not match the trailer.
         int inflated = this.inflater.inflate(target, 0, inflatedSize);
         if (inflated != inflatedSize) {
            throw new FormatException2(messages[2]);
         }

         if (this.checkCrc) {
            this.checksum.reset();
            this.checksum.update(target, 0, inflatedSize);
            long crc = this.checksum.getValue();
            // getValue returns the unsigned CRC in a long, so only its low 32 bits are compared
            // with the stored int.
            if ((int)crc != expectedCrc) {
               throw new FormatException2(messages[0]);
            }
         }
      } catch (DataFormatException e) {
         // Corrupt deflate data is rethrown unchecked, so callers see it apart from the
         // FormatException2 cases.
         throw new RuntimeException(e);
      }

      if (cached != null) {
         MenuAction.setActions(new MenuAction[3]);
      }
   }

   static {
      // Decodes the packed string table: each chunk is prefixed by its length.
      String[] decoded = new String[4];
      int count = 0;
      String data = "";
      int dataLength = "".length();
      // The first chunk's length is given here; each later length is the character that follows
      // the previous chunk.
      char chunkLength = '\f';
      int index = -1;

      if (dataLength > 0) while(true) {
         index++;
         String value = decodeString(97, toCharArray(data.substring(index, index + chunkLength)));
         decoded[count++] = value;
         if ((index += chunkLength) >= dataLength) {
            break;
         }

         chunkLength = data.charAt(index);
      }

      // A second table, with its own key, is appended after the first one, because count
      // continues; both tables together must fit the four slots.
      String moreData = "";
      int moreLength = "".length();
      char moreChunkLength = '\u001f';
      int moreIndex = -1;

      if (moreLength > 0) while(true) {
         moreIndex++;
         String value = decodeString(108, toCharArray(moreData.substring(moreIndex, moreIndex + moreChunkLength)));
         decoded[count++] = value;
         if ((moreIndex += moreChunkLength) >= moreLength) {
            break;
         }

         moreChunkLength = moreData.charAt(moreIndex);
      }

      messages = decoded;
   }

   /**
    * A chunk of one character gets an extra XOR before decodeString runs.
    */
   private static char[] toCharArray(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 18;
      }

      return chars;
   }

   /**
    * Each character is XORed with the key combined with a mask that repeats every seven positions,
    * and the result is interned.
    */
   private static String decodeString(int key, char[] chars) {
      int position = 0;

      while(chars.length > position) {
         char current = chars[position];
         int mask;
         switch(position % 7) {
         case 0:
            mask = 74;
            break;
         case 1:
            mask = 119;
            break;
         case 2:
            mask = 96;
            break;
         case 3:
            mask = 34;
            break;
         case 4:
            mask = 10;
            break;
         case 5:
            mask = 118;
            break;
         default:
            mask = 18;
         }

         chars[position] = (char)(current ^ (key ^ mask));
         ++position;
      }

      return (new String(chars)).intern();
   }
}
