/*
 * Drives the writing of sequence documents to an output and leaves the format to subclasses.
 * writeOne and writeAll pass each DataWriter to writeWithTransaction, which builds a
 * SequenceLayout from the first entry's sequence and opens an update on that sequence in
 * beginWrite. The subclass then writes the document and its body, endTransaction closes the
 * update, and finishOutput runs after the last document. The session field holds the layout of the
 * current document and feeds every session getter and writeCodes, so these work only once a write
 * has started. autoCommit carries a flag from beginWrite to endTransaction for the same document.
 */
package seq;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.StatusMessageInterface;

// Base class of the sequence writers.  Concrete writers implement the
// abstract methods.
public abstract class SequenceWriter {
   String outputName;
   // Set when the sequence was switched by beginWrite and has to be
   // switched again by endTransaction.
   private boolean autoCommit; 
   int startCode = 70; // writes the features matched by ObjectFactory
   int endCode = 80; // writes the other features
   /**
    * Computed as 70 + 80 = 150; writeCodes compares codes with ==, so any value other than these
    * three writes nothing.
    */
   int bothCode = startCode + endCode; // writes all features
   /**
    * Replaced for each document by writeWithTransaction; all session getters and writeCodes read
    * it.
    */
   SequenceLayout session;
   /**
    * Fetched once when the writer is built; writeAll uses it for the progress indicator and
    * cancellation.
    */
   StatusMessageInterface statusInterface = 
      Application.getStatusMessageInterface();
   /**
    * Filled by addLine, including the placeholder line for a feature that failed to format.
    */
   Vector pendingLines = new Vector();

   // Provided in the concrete class
   abstract boolean isReady();
   /**
    * Passed to the layout by the mode-dependent getters to choose the representation they return.
    */
   abstract boolean isOpen();
   /**
    * Gates writeAll: when false, no document is written.
    */
   abstract boolean isActive();
   
   /**
    * Called by beginWrite after the sequence update has begun, before writeBody.
    */
   abstract void writeDocument(DataWriter dw, String outputName)
      throws IOException;
   /**
    * Runs once at the end of writeOne or writeAll, from a finally block.
    */
   abstract void finishOutput(String outputName) throws IOException;
   
   abstract void writeBody(DataWriter aData, String outputName)
      throws IOException, FormatException3;
   abstract public String getDefaultName();
   /**
    * writeCodes always passes 0 as the code, with the formatted feature text as the key.
    */
   abstract void writeSection(int sectionCode, String sectionKey)
      throws IOException;


   //================================= addLine =================================
   // Adds a text line, ending it with a newline if needed.
   void addLine(String aText) {
      // The newline is appended only when it is missing: "ACGT" is stored as "ACGT\n", and
      // "ACGT\n" is stored unchanged.
      if (!aText.endsWith("\n")) aText += "\n";
      pendingLines.add(aText);
   }

   //================================= writeOne =================================
   // Writes a single document and finishes the output.
   public void writeOne(DataWriter dw, String outputName) 
      throws IOException, FormatException3
   {
      try { 
         writeWithTransaction(dw, outputName); 
      }
      finally { 
         // Runs whether the write succeeds or throws, so the output is finished even after a
         // failed document, and the exception still propagates.
         finishOutput(outputName); 
      }
   }

   // ================================ writeAll ================================
   // Writes every document of the collection, then finishes the output.
   public void writeAll(Vector documents, String outputName)
         throws IOException, FormatException3, StatusException {
      // When not active, nothing is written, finishOutput is not called, and the caller gets a
      // FormatException.
      if (isActive()) {
         try {
            int nDocs = documents.size();
            for (int i = 0; i < nDocs; i++) {
               DataWriter dw = (DataWriter) documents.elementAt(i);
               try {
                  // Each document gets its own transaction, so a failure in document i leaves
                  // documents 0 to i-1 written and skips the rest.
                  writeWithTransaction(dw, outputName);
                  statusInterface.showDefaultIndicator();
                  // Cancellation is checked only after a document finishes, so the current
                  // document is completed first; the finally block still finishes the output.
                  if (statusInterface.isProcessCanceled())
                     throw new StatusException();
               } catch (IOException e) {
                  // wrap returns its argument unchanged, so this rethrows the same IOException.
                  throw wrap(e);
               }
            }
         } finally {
            finishOutput(outputName);
         }
      } else 
         throw new FormatException(strings[1]);
   }

   // ===================================================================
   // Wraps writeBody between beginWrite and endTransaction.
   // ===================================================================
   private void writeWithTransaction(DataWriter dw, String outputName)
      throws IOException, FormatException3 {
      // Only the first entry's sequence is used; a DataWriter with no entries fails here, before
      // any update begins.
      Sequence data = dw.getEntry(0).getSequence();
      session = new SequenceLayout(data);
      if (outputName == null) {
         // Only this local copy changes, so each later document in writeAll fetches the default
         // name again.
         outputName = getDefaultName();
      }
      try {
         // beginWrite sits inside the try, so endTransaction still runs if writeDocument or
         // writeBody throws.
         beginWrite(dw, outputName);
         writeBody(dw, outputName);
      } finally {
         endTransaction(data);
      }
   }


   /**
    * Records in the autoCommit instance field whether the sequence was switched to updating, so
    * one writer must not handle two documents at once.
    */
   private void beginWrite(DataWriter dw, String outputName) throws IOException {
      Sequence data = dw.getEntry(0).getSequence();
      try {
         data.beginUpdate();
         // The flag is set only for an updatable sequence when the writer is not ready; otherwise
         // autoCommit is cleared, so a value left by a previous document cannot carry over.
         if (data.isUpdatable() && !isReady()) {
            data.setUpdating(true);
            autoCommit = true;
         } else
            autoCommit = false;
         writeDocument(dw, outputName);
      } catch (IOException e) {
         throw wrap(e);
      }
   }


   /**
    * Runs from a finally block, so it cannot assume that writeBody finished.
    */
   private void endTransaction(Sequence data) {
      try {
         if (autoCommit) {
            data.setUpdating(true);
         }
      } catch (FormatException e) {
         throw wrap(e);
      }
      // Pairs with the beginUpdate call in beginWrite.
      data.endUpdate();
   }


   // ----------------------------------------------------------------------------
   // Writes the features of the current sequence: startCode writes those
   // matched by ObjectFactory, endCode the others, bothCode both groups.
   // ----------------------------------------------------------------------------
   void writeCodes(int code) throws IOException {
      SequenceFeature sfeat;

      // Taken before branching; the bothCode branch ignores it, and each recursive call takes a
      // fresh enumeration.
      Enumeration nums = session.getFeatures().elements();
      if (code == startCode)
         while (nums.hasMoreElements()) {
            sfeat = (SequenceFeature) nums.nextElement();
            // Matched features have no error handling here, so one failure ends the whole pass.
            if (ObjectFactory.matchesType(sfeat)) {
               writeSection(0, ObjectFactory.createParser(sfeat.getKey()).format(sfeat));
            }
         }
      else if (code == endCode) {
         while (nums.hasMoreElements()) {
            sfeat = (SequenceFeature) nums.nextElement();
            if (!ObjectFactory.matchesType(sfeat)) {
               // Unlike the matched branch, a feature that fails to format is logged and replaced
               // by a pending line, and the loop moves on to the next feature.
               try {
                  writeSection(0, ObjectFactory.createParser(sfeat.getKey()).format(sfeat));
               } catch (RuntimeException e) {
                  String msg = strings[3] +
                     sfeat.describe();
                  AlignIRApp.logError(e, msg, strings[2]);
                  addLine(strings[0]); // insert with error message
               }
            }
         }
      } else if (code == bothCode) {
         // For code 150, all matched features are written first, then all the others.
         writeCodes(startCode);
         writeCodes(endCode);
      }
   }

   //..........................  Session data  ...................................................

   //--------------------------------- getSessionName ---------------------------
   String getSessionName() {
      // session is null until writeWithTransaction first runs, so these getters belong in
      // writeDocument or writeBody.
      return session.getName();
   }

   //--------------------------------- getSessionPath ---------------------------
   String getSessionPath() {
      return session.getPath();
   }
   
   //------------------------------------- getSessionExt ------------------------------------
   String getSessionExt() {
      return session.getExt();
   }
   
   //------------------------------------- getSessionId ------------------------------------
   String getSessionId() {
      return session.getId();
   }

   //------------------------------------- getSessionTitle ------------------------------------
   String getSessionTitle() {
      return session.getTitle();
   }

   //------------------------------------- getSessionKey ------------------------------------
   String getSessionKey() {
      return session.getKey();  
   }
   
   //------------------------------------- getSessionOwner ------------------------------------
   String getSessionOwner() {
      return session.getOwner();  
   }
  
   //------------------------------------- getSessionLabel ------------------------------------
   String getSessionLabel() {
      return session.getLabel(); 
   }
     
   //------------------------------------- getSessionMode ------------------------------------
   String getSessionMode() {
      return session.getMode(); 
   }
   
   //------------------------------------- getSessionCount ------------------------------------
   int getSessionCount() {
      return session.getCount();
   }

   //---------------------------------- getShortsFor --------------------------------
   short[] getShortsFor(char datatype)
   {
      return session.getShortsFor(datatype);
   }
   
   // ----------------------------- getCharsForMode ----------------------------------
   char[] getCharsForMode() {
      return session.getCharsForMode(isOpen());
   }
   
   //--------------------------------- getCharsFor ---------------------------------
   char[] getCharsFor(char datatype)
   {
      return session.getCharsFor(datatype);
   }
   
   //--------------------------------- getSessionBytes ----------------------------------
   byte[] getSessionBytes() {
      return session.getBytes();
   }
   
   //--------------------------------- getSessionSize ----------------------------------
   int getSessionSize() {
      return session.getSize();
   }
   
   //--------------------------------- getBytesForMode ----------------------------------
   byte[] getBytesForMode() {
      return session.getBytesForMode(isOpen());
   }
   
   //--------------------------------- getIntsForMode ----------------------------------
   int[] getIntsForMode() {
      return session.getIntsForMode(isOpen());
   }
   
   //--------------------------------- getSessionData ----------------------------------
   byte[] getSessionData() {
      return session.getData();
   }
   //--------------------------------- getSessionExtra ----------------------------------
   byte[] getSessionExtra() {
      return session.getExtra();
   }
   
   //----------------------------- isSessionFlagged ----------------------------------------------------
   boolean isSessionFlagged() {
      return session.isFlagged();
   }
   
   //----------------------------------- isSessionClosed --------------------------------------------------
   boolean isSessionClosed() {
      return session.isClosed();
   }
   
   //------------------------------------- getSessionLimit ------------------------------------
   int getSessionLimit() {
      return session.getLimit();
   }
   //------------------------------------- getSessionNote ------------------------------------
   String getSessionNote() {
      return session.getNote();
   }   

   /**
    * Filled once by the static block below; writeAll and writeCodes read entries 0 to 3 as
    * messages.
    */
   private static final String[] strings;
   /**
    * Returns its argument typed as the caller's exception, so that throw wrap(e) rethrows the same
    * object.
    */
   private static <T extends Exception> T wrap(T e) {
      return e;
   }

   // Decodes the packed message strings.
   static {
      // The first chunk's length comes from chunkLength; after each chunk, the next character
      // holds the following chunk's length, and pos++ skips over it. Chunks in the first block use
      // key 40; the second block has its own starting length and uses key 45.
      String[] decoded = new String[4];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char chunkLength = '\u0013';
      int pos = -1;
      // Runs only when the packed text is non-empty; decoded fills in order.
      if (packedLength > 0) outer: while (true) {
         int key = 40;
         pos++;
         String chunk = packed.substring(pos, pos + chunkLength);
         int stage = -1;
         while (true) {
            decoded[count++] = decode(key, unmask(chunk));
            if (stage == 0) {
               // In the second block (stage 0), reaching the end stops all decoding.
               if ((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
               } else {
                  break outer;
               }
            } else {
               // While in the first block, more chunks restart the outer loop with key 40;
               // otherwise control falls through to set up the second block.
               if ((pos += chunkLength) < packedLength) {
                  chunkLength = packed.charAt(pos);
                  continue outer;
               }
               // second packed block
               packed = "";
               packedLength = "".length();
               chunkLength = '\u0011';
               pos = -1;
            }
            key = 45;
            pos++;
            chunk = packed.substring(pos, pos + chunkLength);
            stage = 0;
         }
      }
      strings = decoded;
   }

   /**
    * Only a single-character string changes: its one character is XORed with a fixed value.
    */
   private static char[] unmask(String s) {
      char[] chars = s.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x43;
      }
      return chars;
   }

   /**
    * Each character is XORed with key ^ mask, where mask is picked by index modulo 7, so index 8
    * uses the same mask as index 1; the result is interned.
    */
   private static String decode(int key, char[] chars) {
      for (int i = 0; i < chars.length; i++) {
         int mask;
         switch (i % 7) {
            case 0:
               mask = 84;
               break;
            case 1:
               mask = 15;
               break;
            case 2:
               mask = 34;
               break;
            case 3:
               mask = 99;
               break;
            case 4:
               mask = 58;
               break;
            case 5:
               mask = 62;
               break;
            default:
               mask = 67;
               break;
         }
         chars[i] = (char) (chars[i] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
