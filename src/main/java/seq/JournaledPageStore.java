/*
 * Collects sequences into a journal column set and writes each batch to a database as one record:
 * a metadata row, a blob row and an insert, all keyed by an id taken from a counter shared by
 * every instance. writePage adds pages and widens the covered range from the smallest start to the
 * largest end. It calls flush when the next page would not fit or the journal is full. flush
 * clears the journal, so the next page starts a new batch with a new id. SQL failures are rethrown
 * as IOExceptions whose messages come from the texts table, which the static initializer fills
 * when the class loads.
 */
package seq;

import java.io.IOException;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class JournaledPageStore extends AbstractFlagHandler {
   
   /**
    * Holds the pending batch; while it is empty, the next writePage treats its page as the first
    * of a new batch.
    */
   private ColumnSet2 journal = new ColumnSet2();
   /**
    * Shared by all instances; allocateId advances it under the class lock, while resetCounter sets
    * it back without that lock.
    */
   private static int nextId = 500000;
   /**
    * Set once per batch; getId returns the current or last flushed batch id, since clear does not
    * touch it.
    */
   private int id;
   /**
    * The alignable index of the batch's first page, or -1 when that page has none.
    */
   private int version;
   private boolean hasMeta;
   /**
    * start is inclusive and end exclusive: a page at 100 with length 50 gives the range 100 to
    * 150.
    */
   private int start;
   private int end;


   public JournaledPageStore(boolean enabled) {
      super(enabled);
   }

   @Override
   void writeBody(DataWriter writer, String filename) throws IOException, FormatException3 {
      // Always throws an unchecked exception, so this store writes only through writePage and
      // flush.
      throw new RuntimeException(JournaledPageStore.texts[4]);
   }

   void writePage(Sequence sequence) throws IOException {
      // Flushing before the add puts a page that would overflow the journal into a fresh batch
      // rather than splitting it.
      if (this.journal.needsFlush(sequence.getLength())) {
         this.flush();
      }

      // Only the first page of a batch sets id, hasMeta and version; later pages in the same batch
      // only widen the range.
      if (this.journal.isEmpty()) {
         this.allocateId();
         this.hasMeta = sequence instanceof Sequence2;
         Sequence2 alignable = sequence.getAlignable();
         this.version = alignable == null ? -1 : alignable.getAlignableIndex();
         this.start = sequence.getStart();
         this.end = this.start + sequence.getLength();
      } else {
         int begin = sequence.getStart();
         this.start = Math.min(this.start, begin);
         // Example: with a range of 100 to 150, a page at 80 with length 30 gives start 80 and end
         // max(150, 110) = 150.
         this.end = Math.max(this.end, begin + sequence.getLength());
      }

      this.journal.add(sequence);
      // Flushing right after the add means a full journal never waits for the next call.
      if (this.journal.isFull()) {
         this.flush();
      }

   }

   private void allocateId() {
      // Locking on the class object, not the instance, keeps two stores from ever receiving the
      // same id from allocateId.
      synchronized (JournaledPageStore.class) {
         this.id = nextId++;
      }
   }

   void flush() throws IOException {
      if (!this.journal.isEmpty()) {
         // The order is metadata, prepare, blobs, insert, record count, then clear. If any step
         // throws, clear is skipped and the journal keeps its pages and id.
         this.writeMeta();
         // prepare must run before writeBlobs, which reads the columns, values and types arrays it
         // fills.
         this.journal.prepare();
         this.writeBlobs(this.id, this.journal.columns, this.journal.values, this.journal.types);
         PreparedStatement stmt = null;

         try {
            stmt = StatementFactory.createInsert(this.lowerCase, this.id, this.journal);
            stmt.executeUpdate();
         } catch (SQLException e) {
            IOException ex = new IOException(JournaledPageStore.texts[6]);
            ex.initCause(e);
            throw ex;
         } finally {
            if (stmt != null) {
               // An exception thrown from this finally block replaces any exception already
               // leaving the try block.
               try {
                  stmt.close();
               } catch (SQLException ex) {
                  IOException ioEx = new IOException(JournaledPageStore.texts[7]);
                  ioEx.initCause(ex);
                  throw ioEx;
               }
            }

         }

         StatementFactory.updateRecordCount(this.id, this.journal.recordCount);
         // Clearing makes the next writePage allocate a new id and start a new range.
         this.journal.clear();
      }
   }

   private void writeMeta() throws IOException {
      PreparedStatement stmt = null;

      try {
         stmt = StatementFactory.createMeta(this.id, this.version, this.hasMeta, this.start, this.end);
         stmt.executeUpdate();
      } catch (SQLException e) {
         StringBuilder builder = new StringBuilder();
         String[] parts = JournaledPageStore.texts;
         // The message joins two texts entries with the batch id and version, so a failure names
         // the record involved.
         IOException ex = new IOException(builder.append(parts[2]).append(this.id).append(parts[5]).append(this.version).toString());
         ex.initCause(e);
         throw ex;
      } finally {
         if (stmt != null) {
            try {
               stmt.close();
            } catch (SQLException ex) {
               StringBuilder builder = new StringBuilder();
               String[] parts = JournaledPageStore.texts;
               IOException ioEx = new IOException(builder.append(parts[0]).append(this.id).append(parts[5]).append(this.version).toString());
               ioEx.initCause(ex);
               throw ioEx;
            }
         }

      }

   }

   /**
    * The id is passed in rather than read from the field, and failures are wrapped in the same way
    * as in writeMeta.
    */
   void writeBlobs(int syncId, byte[] columns, byte[] values, byte[] types) throws IOException {
      PreparedStatement stmt = null;

      try {
         stmt = StatementFactory.createBlobs(this.lowerCase, syncId, columns, values, types);
         stmt.executeUpdate();
      } catch (SQLException e) {
         IOException ex = new IOException(JournaledPageStore.texts[3]);
         ex.initCause(e);
         throw ex;
      } finally {
         if (stmt != null) {
            try {
               stmt.close();
            } catch (SQLException ex) {
               IOException ioEx = new IOException(JournaledPageStore.texts[1]);
               ioEx.initCause(ex);
               throw ioEx;
            }
         }

      }

   }

   public int getId() {
      return this.id;
   }

   /**
    * Restarting the count lets later batches reuse ids that were handed out before the reset.
    */
   public static void resetCounter() {
      nextId = 500000;
   }

   /**
    * Returns its argument unchanged.
    */
   private static Exception wrapError(Exception ex) {
      return ex;
   }

   /**
    * Only single-character entries are changed here, by XOR with 103, before decodeText runs.
    */
   private static char[] prepareChars(String text) {
      char[] chars = text.toCharArray();
      if (chars.length < 2) {
         chars[0] = (char)(chars[0] ^ 103);
      }

      return chars;
   }

   // XOR-decodes an obfuscated string with a position-dependent mask
   private static String decodeText(int key, char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int mask;
         char current = chars[index];
         // The mask repeats every seven positions, and each character is XORed with both the key
         // and the mask for its position.
         switch(index % 7) {
         case 0:
            mask = 107;
            break;
         case 1:
            mask = 53;
            break;
         case 2:
            mask = 2;
            break;
         case 3:
            mask = 105;
            break;
         case 4:
            mask = 114;
            break;
         case 5:
            mask = 64;
            break;
         default:
            mask = 103;
         }

         chars[index] = (char)(current ^ (key ^ mask));
      }

      return (new String(chars)).intern();
   }

   /**
    * Because the generic cast is unchecked, t is thrown as it is, even a checked exception that
    * the caller does not declare.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
      throw (T) t;
   }

   private static final String[] texts;

   static {
      // The eight slots are read as texts[0] to texts[7] by the methods above.
      String[] decoded = new String[8];
      int count = 0;
      String encoded = "";
      int length = encoded.length();
      // The length of the first entry is given here; every later entry's length is the character
      // that follows the previous entry.
      char chunk = '%';
      int pos = -1;

      // first group of entries is decoded with key 68
      if (length > 0) while(true) {
         ++pos;
         // The pre-increment skips the length character. With a chunk of 3, the entry is
         // characters 0 to 2, the length is at 3 and the next entry begins at 4.
         decoded[count++] = decodeText(68, prepareChars(encoded.substring(pos, pos + chunk)));
         if ((pos += chunk) >= length) {
            break;
         }
         chunk = encoded.charAt(pos);
      }

      // second group of entries is decoded with key 62
      encoded = "";
      // The second group uses key 62 and keeps filling decoded from where count stopped.
      length = encoded.length();
      chunk = '\u001b';
      pos = -1;
      if (length > 0) while(true) {
         ++pos;
         decoded[count++] = decodeText(62, prepareChars(encoded.substring(pos, pos + chunk)));
         if ((pos += chunk) >= length) {
            break;
         }
         chunk = encoded.charAt(pos);
      }

      texts = decoded;
   }
}
