/*
 * Base loader that reads a source's sections through subclass hooks, filters its sequences, writes
 * the kept ones out and then initializes every loaded item tree. loadFrom is the full path: it
 * sets the shared status interface, wraps the source, may open a database connection, calls
 * readRecords, readFooter, readIndex and readTrailer unless the state is 0, then load runs
 * readHeader, finish and collectItems. collectItems picks a writer type from the state, sizes the
 * progress bar, keeps the items accept allows and hands them to writeItems. Connections are always
 * closed in a finally block, and the status area gets a summary of collected messages.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import seq.app.Application;
import seq.utilities.StatusMessageInterface;

public abstract class AbstractDataLoader {
   final int maxLevels = 10;
   /**
    * Static, so every loader shares it; it must be set by loadFile or loadFrom before
    * collectItems, which calls it directly.
    */
   static StatusMessageInterface statusMessage;
   /**
    * Entries are shown as a group by showSummary once loading succeeds.
    */
   Vector messages = new Vector();
   /**
    * Opened only for sources in the primary format, so it may stay null; it is passed to every
    * write call as is.
    */
   Connection connection = null;
   /**
    * 0 counts as empty; any other value must be 10 by the time collectItems runs, or that method
    * throws.
    */
   int state;
   DataSource2 source;
   /**
    * When set, this file takes precedence over the source for both the name and the directory used
    * for output.
    */
   private File file;
   Vector log = new Vector();
   private static final String[] strings;

   public abstract String getName();

   abstract void readHeader() throws IOException;

   abstract void readRecords() throws IOException;

   abstract void readFooter() throws IOException;

   abstract void readIndex() throws IOException;

   abstract void readTrailer() throws IOException;

   /**
    * Writes the accepted items as a side effect of collectItems and also returns them, so loadFrom
    * can initialize the same items it wrote.
    */
   Vector<Sequence2> load() throws IOException, FormatException3, StatusException {
      this.readHeader();
      this.finish();
      return this.collectItems();
   }

   /**
    * Unlike loadFrom, this skips the section and body reads, item initialization, progress and
    * busy updates, and it discards the collected items.
    */
   public void loadFile(ItemTree source, File file) throws IOException, FormatException3, StatusException {
      this.source = new DataSource2(source);
      statusMessage = Application.getStatusMessageInterface();
      this.file = file;
      this.readHeader();
      this.finish();
      this.collectItems();
   }

   protected abstract void finish();

   /**
    * Each entry is stored ending in exactly one added newline when it lacked one, so entries can
    * be joined without separators.
    */
   void addLog(String message) {
      if (!message.endsWith("\n")) {
         message = message + "\n";
      }

      this.log.add(message);
   }

   public void loadFrom(ItemTree source) throws IOException, FormatException3, StatusException {
      statusMessage = Application.getStatusMessageInterface();
      statusMessage.showMessage(strings[7]);
      statusMessage.setBusy(true);
      this.source = new DataSource2(source);

      try {
         // The connection must exist before any read or write, because writeItems passes it to
         // each write.
         if (FileNames.isPrimaryFormat(this.getSourcePath())) {
            this.connection = StatementFactory.openConnection(this.getParentPath(), this.getSourcePath());
         }

         // An empty state skips all four section reads but still writes the items, with writer
         // type 30.
         if (!this.isEmpty()) {
            this.readSection();
            this.readBody();
         }

         // Items are initialized only after load has written them.
         this.loadAll(this.load());
         source.resetNames();
      } catch (SQLException sqlException) {
         IOException ioex = new IOException(strings[8]);
         ioex.initCause(sqlException);
         throw ioex;
      } catch (ClassNotFoundException classNotFound) {
         IOException ioex = new IOException(strings[9]);
         ioex.initCause(classNotFound);
         throw ioex;
      } finally {
         // Runs on success and on failure; if closing fails, its IOException replaces any
         // exception already leaving the try block.
         try {
            StatementFactory.closeConnections();
         } catch (SQLException closeException) {
            IOException ioex = new IOException(strings[4]);
            ioex.initCause(closeException);
            throw ioex;
         }
      }

      // Reached only when nothing above threw, so a failed load leaves the busy flag set.
      statusMessage.setProgressValue(100);
      this.showSummary();
      Application.getStatusMessageInterface().showMessage(strings[3]);
      statusMessage.setBusy(false);
   }

   private void loadAll(Vector<Sequence2> items) {
      Iterator<Sequence2> i = items.iterator();

      while(i.hasNext()) {
         this.loadItem(i.next());
      }

   }

   /**
    * Depth first: a parent is initialized before its children, and nested Sequence2 children are
    * visited recursively.
    */
   private void loadItem(Sequence2 item) {
      item.initialize();
      ItemList kids = item.getItemList();

      for(int j = 0; j < kids.getCount(); ++j) {
         Sequence i = kids.getItem(j);
         if (i instanceof Sequence2) {
            this.loadItem((Sequence2)i);
         } else {
            i.initialize();
         }
      }

   }

   boolean isEmpty() {
      return this.state == 0;
   }

   private void readSection() throws IOException {
      this.readRecords();
      this.readFooter();
   }

   private void readBody() throws IOException {
      this.readIndex();
      this.readTrailer();
   }

   /**
    * More than 10 messages gives one line with only the count, so 12 messages show the number 12
    * instead of 12 entries; 1 to 10 are listed one by one, and none shows nothing.
    */
   private void showSummary() {
      int messageCount = this.messages.size();
      if (messageCount > 0) {
         String s;
         if (messageCount > 10) {
            s = strings[5] + messageCount + strings[2];
         } else {
            StringBuffer message = new StringBuffer();

            // The loop body is empty; each message is appended in the update clause.
            for(Enumeration e = this.messages.elements(); e.hasMoreElements(); message.append(strings[0] + (String)e.nextElement() + strings[6])) {
            }

            s = new String(message);
         }

         Application.getStatusMessageInterface().showMessage(s, 3);
      }

   }

   /**
    * State 0 selects writer type 30 and state 10 selects 40; no other state reaches the writer.
    */
   Vector<Sequence2> collectItems() throws IOException, FormatException3, StatusException {
      int writeType = -1;
      if (this.isEmpty()) {
         writeType = 30;
      } else {
         if (this.state != 10) {
            throw new FormatException(strings[1]);
         }

         writeType = 40;
      }

      Sequence2[] sourceItems = this.source.getSequences();
      int maxHits = this.countSize(sourceItems);
      // The maximum is the summed length of accepted items plus 10, so items with total length 500
      // give 510.
      statusMessage.setProgressIndicatorMaximum(maxHits + 10);
      Vector<Sequence2> items = new Vector(sourceItems.length);

      for(int i = 0; i < sourceItems.length; ++i) {
         if (this.accept(sourceItems[i])) {
            items.add(sourceItems[i]);
         }
      }

      this.writeItems(items, writeType);
      return items;
   }

   void writeItems(Vector items, int writeType) throws StatusException, IOException, FormatException3 {
      // One writer handles the whole batch; finishWriting is called once, after every item has
      // been written.
      BaseWriter2 out = ObjectFactory.createCommand(writeType, this.getParentPath());

      for(int i = 0; i < items.size(); ++i) {
         Sequence2 item = (Sequence2)items.elementAt(i);
         out.write(item, FileNames.appendTypeSuffix(item.getFileName(), writeType), this.connection);
      }

      out.finishWriting();
   }

   /**
    * Every item passes when the state is empty or the item is selected; otherwise it must be
    * active and have at least one selected group.
    */
   private boolean accept(Sequence2 item) {
      if (!this.isEmpty() && !item.isSelected()) {
         if (!item.isActive()) {
            return false;
         } else if (!this.hasMatch(item)) {
            return false;
         } else {
            return true;
         }
      } else {
         return true;
      }
   }

   /**
    * Null groups are skipped; the first selected group ends the search with true, and a null or
    * empty group list gives false.
    */
   private boolean hasMatch(Sequence2 item) {
      ItemList hits = item.getItemList().getGroups();
      if (hits != null && hits.getCount() >= 1) {
         Iterator i = hits.itemIterator();

         Sequence2 hit;
         do {
            if (!i.hasNext()) {
               return false;
            }

            hit = (Sequence2)i.next();
         } while(hit == null || !hit.isSelected());

         return true;
      } else {
         return false;
      }
   }

   /**
    * Uses the same accept test as collectItems, so the progress total counts exactly the items
    * that are then written.
    */
   private int countSize(Sequence2[] sourceItems) {
      int count = 0;

      for(int i = 0; i < sourceItems.length; ++i) {
         if (this.accept(sourceItems[i])) {
            count += sourceItems[i].getLength();
         }
      }

      return count;
   }

   String[] getSourceNames() {
      return this.source.getNames();
   }

   FeatureList getSourceInfo() {
      return this.source.getFeatures();
   }

   /**
    * Only the file's own name is used here, without its directory; getParentPath supplies the
    * directory.
    */
   String getSourcePath() {
      return this.file == null ? this.source.getFileName() : this.file.getName();
   }

   /**
    * Subclasses may override it; -1 is the default.
    */
   protected int getLimit() {
      return -1;
   }

   String[] getDataNames() {
      return this.source.getDataNames();
   }

   int[] getDataSizes() {
      return this.source.getDataSizes();
   }

   String getDataType() {
      return this.source.getDataType();
   }

   int getDataCount() {
      return this.source.getDataCount();
   }

   int getDataFlags() {
      return this.source.getDataFlags();
   }

   Hashtable getProperties() {
      return this.source.getProperties();
   }

   String[] getFieldNames() {
      return this.source.getFieldNames();
   }

   String getParentPath() {
      return this.file == null ? this.source.getDirectory() : this.file.getParentFile().getPath();
   }

   String[] getLabels() {
      return this.source.getLabels();
   }

   String[] getAttributes() {
      return this.source.getAttributes();
   }

   Option[] getOptions() {
      return this.source.getOptions();
   }

   Option[] getExtraOptions() {
      return this.source.getExtraOptions();
   }

   /**
    * An array of length one has its only char XORed with a fixed value; longer arrays are returned
    * unchanged.
    */
   private static char[] toKeyChars(String keyString) {
      char[] keyChars = keyString.toCharArray();
      if (keyChars.length < 2) {
         keyChars[0] = (char)(keyChars[0] ^ 78);
      }

      return keyChars;
   }

   /**
    * Modifies the given array in place, XORing each char with the key combined with a mask chosen
    * by position modulo 7, then returns an interned string.
    */
   private static String decode(int key, char[] keyChars) {
      int iterations = keyChars.length;

      for(int i = 0; i < iterations; ++i) {
         int mask;
         switch(i % 7) {
         case 0:
            mask = 103;
            break;
         case 1:
            mask = 103;
            break;
         case 2:
            mask = 118;
            break;
         case 3:
            mask = 109;
            break;
         case 4:
            mask = 63;
            break;
         case 5:
            mask = 116;
            break;
         default:
            mask = 78;
         }

         keyChars[i] = (char)(keyChars[i] ^ (key ^ mask));
      }

      return new String(keyChars).intern();
   }

   // Builds the string table from two encoded blocks, each split into length-prefixed chunks.
   static {
      // Ten slots match the indexes 0 through 9 that strings is read with above.
      String[] decoded = new String[10];
      int count = 0;
      String encoded = "";
      int length = "".length();
      char chunkLength = '\u0016';
      int pos = -1;
      // Each chunk is preceded by a char giving its length; the first block is read with key 38,
      // and once it runs out the second block is read with key 95, marked by phase 0.
      if (length > 0) outer:
      while(true) {
         int key = 38;
         ++pos;
         String chunk = encoded.substring(pos, pos + chunkLength);
         int phase = -1;

         while(true) {
            String value = decode(key, toKeyChars(chunk));
            switch(phase) {
            case 0:
               decoded[count++] = value;
               if ((pos += chunkLength) < length) {
                  chunkLength = encoded.charAt(pos);
                  break;
               }

               break outer;
            default:
               decoded[count++] = value;
               if ((pos += chunkLength) < length) {
                  chunkLength = encoded.charAt(pos);
                  continue outer;
               }

               encoded = "";
               length = "".length();
               chunkLength = '\u0014';
               pos = -1;
            }

            key = 95;
            ++pos;
            chunk = encoded.substring(pos, pos + chunkLength);
            phase = 0;
         }
      }
      strings = decoded;
   }
}
