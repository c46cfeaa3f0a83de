/*
 * Exports the current alignment selection through a singleton action. On each run it loads the
 * selected sequences into per-segment DualByteBuffer objects and checks how many there are. It
 * then compares their position ranges, lets the user either clip them to the common overlap or pad
 * them to the full span, builds a file name from that choice, and hands everything to an Exporter
 * once the options dialog is confirmed. The segments and sequence fields are filled by the loading
 * step, read by every later step, and cleared in the finally block, so each run starts with no
 * data left over from the previous one.
 */
package seq;

import java.awt.event.ActionEvent;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.WarningDlg;

public class ExportSelectionAction2 extends ActionCommand2 {
   /**
    * Segments to export, filled by loadSelection and then clipped or padded in place by
    * buildFileName; it is null between runs and after a failed load.
    */
   private Vector<DualByteBuffer> segments = new Vector<DualByteBuffer>();
   /**
    * Sequence whose bytes fill padding in applyGaps; it may be null in the multi-selection path,
    * in which case padding becomes plain dashes.
    */
   private Sequence2 sequence = null;

   /**
    * A selection with more segments than this needs the user to confirm a warning before export
    * goes on.
    */
   private final int maxSegmentCount = 96;
   /**
    * A common overlap shorter than this many positions gets a warning instead of the
    * clip-or-extend choice.
    */
   private final int minRangeLength = 40;

   public ExportSelectionAction2(String id) {
      super(id);
      setEnabled(true);
   }

   @Override
   public void actionPerformed(ActionEvent event) {
      try {
         prepare();
         Project2 project = AlignIRApp.getCurrentProject();
         // A false result means a warning has already been shown, so the method just returns
         // without raising anything more.
         if (!loadSelection(project)) {
            return;
         }
         if (hasSegments()) {
            checkSegmentCount();
            String name = buildFileName();
            runExport(name);
         } else {
            // A plain Exception is not a CodedException, so it falls through to the generic
            // Throwable handler below.
            throw new Exception(messages[27]);
         }
      } catch (StatusException statusException) {
         // cancelled by the user or rejected after a warning dialog
      } catch (CodedException ce) {
         Application.handleUserError(ce);
      } catch (Throwable t) {
         Application.handleException(t);
      } finally {
         // This runs on every path, including silent cancellation, so the busy state is always
         // reset and no segment data survives to the next run.
         Application.setBusyState(0);
         segments = null;
         sequence = null;
      }
   }

   private void runExport(String name) throws Exception {
      AlignIROptionsDialog dialog = new AlignIROptionsDialog(AlignIRApp.getMainFrame());
      dialog.setVisible(true);
      // Only a confirmed dialog starts the export; dismissing it ends the run quietly.
      if (dialog.isConfirmed()) {
         Options options = dialog.getSettings();
         new Exporter(segments, options, name, sequence);
      }
   }

   // --- File name building ---

   private String buildFileName() throws StatusException {
      // Keeps two ranges as it goes: the intersection (largest start, smallest end) and the union
      // (smallest start, largest end). For example, segments at 10..59 and 20..79 give an
      // intersection of 20..59 and a union of 10..79, and allSame becomes false.
      boolean allSame = true;

      DualByteBuffer first = segments.elementAt(0);
      int commonCursor = first.getCursor();
      int commonEnd = commonCursor + first.getLength() - 1;
      int partialCursor = commonCursor;
      int unionCursor = commonCursor;
      int partialEnd = commonEnd;
      int unionEnd = commonEnd;
      int i = 1;
      while (true) {
         if (i >= segments.size()) {
            break;
         }
         DualByteBuffer seg = segments.elementAt(i);
         int segCursor = seg.getCursor();
         int segEnd = segCursor + seg.getLength() - 1;
         if (partialCursor != segCursor || partialEnd != segEnd) {
            allSame = false;
         }
         partialCursor = Math.max(partialCursor, segCursor);
         partialEnd = Math.min(partialEnd, segEnd);
         unionCursor = Math.min(unionCursor, segCursor);
         unionEnd = Math.max(unionEnd, segEnd);
         i++;
      }

      // Ranges that do not overlap at all, such as 0..9 and 20..29, give an intersection of 20..9
      // and stop the export here.
      checkRange(partialCursor, partialEnd);

      String fileName;
      if (!allSame) {
         boolean confirmed = confirmRange(partialCursor, partialEnd, unionCursor, unionEnd);
         // The length is read only after confirmRange has clipped or padded the segments.
         int alignLength = segments.elementAt(0).getLength();
         fileName = messages[12]
               + (confirmed ? messages[18] : messages[4])
               + messages[24] + alignLength
               + messages[13];
      } else {
         int alignLength = segments.elementAt(0).getLength();
         fileName = messages[28] + alignLength + messages[29];
      }

      return fileName;
   }

   /**
    * Returns true when the segments were clipped to the intersection and false when they were
    * padded to the union; that flag picks the middle part of the file name. Throws StatusException
    * when the user backs out. For example, an intersection of 20..50 has length 31, which is below
    * 40, so the user only gets the warning dialog, and confirming it pads the segments.
    */
   private boolean confirmRange(int partialCursor, int partialEnd,
         int unionCursor, int unionEnd) throws StatusException {
      int rangeLength = partialEnd - partialCursor + 1;
      if (rangeLength < minRangeLength) {
         String checkBoxMessage = messages[16];
         String title = messages[0];
         String message = messages[15] + rangeLength + messages[21];
         int messageType = 1;
         WarningDlg wrnDl = WarningDlg.create(AlignIRApp.getMainFrame(), title, message,
               messageType, checkBoxMessage);
         wrnDl.show();
         if (wrnDl.isOk()) {
            applyGaps(unionCursor, unionEnd);
            return false;
         } else {
            throw new StatusException();
         }
      } else {
         InfoDialog dialog = new InfoDialog(AlignIRApp.getMainFrame());
         dialog.setVisible(true);

         // Here the cancel result of the dialog stands for clipping, not for aborting; aborting is
         // the third branch.
         if (dialog.isCancelled()) {
            // clip all segments to the common range
            clipSegments(partialCursor, partialEnd);
            return true;
         } else if (dialog.isConfirmed()) {
            // extend all segments to the full range
            applyGaps(unionCursor, unionEnd);
            return false;
         } else {
            throw new StatusException();
         }
      }
   }

   private void checkRange(int partialCursor, int partialEnd) throws StatusException {
      if (partialCursor > partialEnd) {
         showZeroLengthRangeError();
         throw new StatusException();
      }
   }

   // --- Gap/dash handling ---

   private void applyGaps(int globalStart, int globalEnd) {
      // Each gap is filled from the sequence bytes at the same absolute positions, so every index
      // up to globalEnd must exist in those bytes. The second array passed to prepend and append
      // keeps only the gap bytes that are not dashes. For example, with globalStart 10 and a
      // segment starting at 14, bytes 10..13 are prepended.
      byte[] allBytes = sequence == null ? null : sequence.getBytes();
      for (DualByteBuffer seg : segments) {
         int segStart = seg.getCursor();
         int segEnd = segStart + seg.getLength() - 1;

         if (segStart > globalStart) {
            int gapSize = segStart - globalStart;
            byte[] dashBytes = new byte[gapSize];
            String dashes = "";
            for (int i = 0; i < gapSize; i++) {
               byte b = allBytes == null ? (byte) '-' : allBytes[globalStart + i];
               if (b != '-') {
                  dashes += (char) b;
               }
               dashBytes[i] = b;
            }
            seg.prepend(dashBytes, dashes.getBytes());
         }

         if (segEnd < globalEnd) {
            int gapSize = globalEnd - segEnd;
            byte[] dashBytes = new byte[gapSize];
            String dashes = "";
            for (int i = 0; i < gapSize; i++) {
               // The tail gap starts right after the segment's last position; with segEnd 59 and
               // globalEnd 79, bytes 60..79 are appended.
               byte b = allBytes == null ? (byte) '-' : allBytes[segEnd + 1 + i];
               if (b != '-') {
                  dashes += (char) b;
               }
               dashBytes[i] = b;
            }
            seg.append(dashBytes, dashes.getBytes());
         }
      }
   }

   /**
    * Both lengths come from the segment's original start. For example, with a segment at 10..79
    * clipped to 20..59, it calls truncate(50) and then cutAt(9).
    */
   private void clipSegments(int clipStart, int clipEnd) {
      for (DualByteBuffer seg : segments) {
         int segStart = seg.getCursor();
         int segEnd = segStart + seg.getLength() - 1;

         if (segEnd > clipEnd) {
            seg.truncate(clipEnd - segStart + 1);
         }
         if (segStart < clipStart) {
            seg.cutAt(clipStart - segStart - 1);
         }
      }
   }

   // --- Validation ---

   private boolean hasSegments() {
      // Segments can be null here, either because a failed load cleared them or because the
      // earlier finally block did.
      return segments != null && !segments.isEmpty();
   }

   /**
    * When the count is too high the user may still go on, but only by confirming the warning; any
    * other answer ends the run without an error.
    */
   private void checkSegmentCount() throws StatusException {
      int count = segments.size();
      if (count > maxSegmentCount) {
         String checkBoxMessage = messages[19];
         String title = messages[26];
         String message = messages[2] + count + messages[14];
         int messageType = 1;
         WarningDlg wrnDl = WarningDlg.create(AlignIRApp.getMainFrame(), title, message,
               messageType, checkBoxMessage);
         wrnDl.show();
         if (!wrnDl.isOk()) {
            throw new StatusException();
         }
      }
   }

   // --- Selection loading ---

   private boolean loadSelection(Project2 project) {
      // A project with exactly one selected item goes through loadSingle; more than one goes
      // through loadMultiple.
      String title = ExportSelectionAction2.messages[3];
      if (project == null) {
         return failNoSelection();
      }
      int selCount = project.getCount();
      if (selCount < 1) {
         return failNoSelection();
      }
      if (selCount > 1) {
         return loadMultiple(project, title);
      } else {
         return loadSingle(project, title);
      }
   }

   /**
    * A single selected sequence exports all of its own segments. Otherwise each selected item
    * becomes one segment, and every item has to resolve to the same frame. Under a locked parent,
    * the frame is the item's own and it is accepted only if the parent is derived; under an
    * unlocked parent, the frame is the parent's, after a deletion check.
    */
   private boolean loadMultiple(Project2 project, String title) {
      ItemList projectItems = project.getItems();
      ItemList seqList = projectItems.select(false);
      // -123 marks that no frame has been seen yet
      int tmpFrame = -123;
      segments = new Vector<DualByteBuffer>();
      if (seqList.size() == 1) {
         sequence = (Sequence2) seqList.get(0);
         ItemList segmentList = sequence.getSegments();
         for (int s = 0; s < segmentList.size(); s++) {
            DualByteBuffer seg = toSegment(segmentList.get(s));
            segments.add(seg);
         }
      } else {
         for (Sequence seq : seqList) {
            Sequence2 parent = seq.getParent();
            int frame;
            if (parent != null) {
               if (parent.isLocked()) {
                  if (parent.isDerived() && (seq instanceof Sequence2)) {
                     frame = seq.getFrame();
                  } else {
                     String message = ExportSelectionAction2.messages[23];
                     new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                           0, false);
                     return false;
                  }
               } else {
                  boolean faulty = validateSequence(parent, title);
                  if (faulty) {
                     return false;
                  } else {
                     frame = parent.getFrame();
                  }
               }
            } else if ((seq instanceof Sequence2)) {
               frame = seq.getFrame();
            } else {
               String message = ExportSelectionAction2.messages[9];
               new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                     0, false);
               return false;
            }
            // The first item fixes the reference frame, and any later item with a different frame
            // rejects the whole selection.
            if (tmpFrame == -123) {
               tmpFrame = frame;
            } else if (tmpFrame != frame) {
               String message = ExportSelectionAction2.messages[9];
               new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                     0, false);
               return false;
            }
            DualByteBuffer seg = toSegment(seq);
            segments.add(seg);
         }
         // The padding source is the parent of the first selected item, which may be null.
         Sequence seq = seqList.get(0);
         sequence = seq.getParent();
      }
      return true;
   }

   /**
    * Only the first sequence is used. A compound sequence passes if neither it nor its parent is
    * deleted. A sequence of kind 8000 must pass validateSingle. Every other kind shows a warning
    * and fails.
    */
   private boolean loadSingle(Project2 project, String title) {
      ItemList seqList = project.getSequences();
      if (seqList.isEmpty()) {
         segments = null;
         String message = ExportSelectionAction2.messages[10];
         new WarningDlg(AlignIRApp.getMainFrame(), title, message,
               0, false);
         return false;
      }
      boolean flag;
      sequence = (Sequence2) seqList.get(0);
      ItemList segmentList = sequence.getSegments();
      if (sequence.isCompound()) {
         // validateSequence returns true for a fault, so the result is negated to mean success.
         flag = !validateSequence(sequence.getParent(), title);
      } else {
         int type = sequence.getKind();
         if (type == 8000) {
            flag = validateSingle(title, sequence);
         } else if (type == 9999) {
            String message = ExportSelectionAction2.messages[25];
            new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                  0, false);
            return false;
         } else if (type == 9998) {
            String message = ExportSelectionAction2.messages[5];
            new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                  0, false);
            return false;
         } else {
            String message = ExportSelectionAction2.messages[1];
            new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                  0, false);
            return false;
         }
      }
      // Segments are rebuilt only on success; on failure the field keeps whatever value it had
      // before.
      if (flag && (segmentList != null)) {
         segments = new Vector<DualByteBuffer>();
         for (int s = 0; s < segmentList.size(); s++) {
            DualByteBuffer seg = toSegment(segmentList.get(s));
            segments.add(seg);
         }
      }
      return flag;
   }

   /**
    * Checks only two levels, the given sequence and its direct parent, and stops at the first
    * deleted one. A null argument counts as not faulty.
    */
   private boolean validateSequence(Sequence2 sequence2, String title) {
      boolean faulty = checkDeleted(sequence2, title);
      if (sequence2 != null && !faulty) {
         faulty = checkDeleted(sequence2.getParent(), title);
      }
      return faulty;
   }

   private boolean checkDeleted(Sequence2 sequence2, String title) {
      if (sequence2 != null && sequence2.isDeleted()) {
         String message = ExportSelectionAction2.messages[25];
         new WarningDlg(AlignIRApp.getMainFrame(), title, message,
               0, false);
         return true;
      }
      return false;
   }

   /**
    * Succeeds only when the sequence has exactly one segment and that segment is itself a compound
    * Sequence2; zero segments, more than one, a segment of another type, or a non-compound one
    * each get a different warning.
    */
   private boolean validateSingle(String title, Sequence2 sequence2) {
      ItemList segmentList = sequence2.getSegments();
      int count = segmentList.size();
      if (count < 1) {
         String message = ExportSelectionAction2.messages[6];
         new WarningDlg(AlignIRApp.getMainFrame(), title, message,
               0, false);
         return false;
      } else if (count == 1) {
         Sequence seq = segmentList.get(0);
         if (seq instanceof Sequence2) {
            sequence2 = (Sequence2) seq;
            if (sequence2.isCompound()) {
               return true;
            } else {
               String message = ExportSelectionAction2.messages[22];
               new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                     0, false);
               return false;
            }
         } else {
            String message = ExportSelectionAction2.messages[17];
            new WarningDlg(AlignIRApp.getMainFrame(), title, message,
                  0, false);
            return false;
         }
      } else {
         String message = ExportSelectionAction2.messages[20];
         new WarningDlg(AlignIRApp.getMainFrame(), title, message,
               0, false);
         return false;
      }
   }

   /**
    * Cuts the data so that it fits between position 0 and the sequence's end. For example, cursor
    * 5, 20 bytes and end 22 give an overhang of 3, so 17 bytes remain. A cursor of -4 then drops 4
    * leading bytes and moves the cursor to 0. The alternate bytes are trimmed in exactly the same
    * way, so the two arrays stay aligned.
    */
   private DualByteBuffer toSegment(Sequence seq) {
      byte[] bytes = seq.getBytes();
      byte[] translated = seq.getAltBytes();
      int cursor = seq.getCursor();
      int posDiff = seq.getEnd();
      int diff = cursor + bytes.length - posDiff;
      if (diff > 0) {
         bytes = trimBytes(bytes, diff, false);
         translated = trimBytes(translated, diff, false);
      }
      if (cursor < 0) {
         diff = -cursor;
         bytes = trimBytes(bytes, diff, true);
         translated = trimBytes(translated, diff, true);
         cursor = 0;
      }
      DualByteBuffer buffer = new DualByteBuffer(bytes, translated, cursor, seq.getName());
      return buffer;
   }

   /**
    * Clears the segments so that hasSegments fails even if loading is somehow reached again.
    */
   private boolean failNoSelection() {
      segments = null;
      String title = ExportSelectionAction2.messages[3];
      String message = ExportSelectionAction2.messages[7];
      new WarningDlg(AlignIRApp.getMainFrame(), title, message,
            0, false);
      return false;
   }

   // --- Utilities ---

   private static char[] toKeyChars7(String s) {
      // Only one-character input is changed, by XOR with the value 20; longer strings come back as
      // their plain character arrays.
      char[] b = s.toCharArray();
      if (b.length < 2) {
         b[0] = (char) (b[0] ^ '\024');
      }
      return b;
   }

   // --- String decryption ---

   private static final String[] messages;
   static {
      // two encoded blocks of length-prefixed chunks, each decoded with its own key
      String[] b = new String[30];
      // Each chunk is preceded by its length. The first length is preset in c, and after each
      // chunk the next character gives the next length. Reaching the end of the first block
      // switches to the second block, with its own starting length and key. The lastBlock flag
      // makes sure the loop ends after the second block.
      int java_stringbuf_idx = 0;
      String d = "";
      int dLength = d.length();
      char c = '\r';
      int k = -1;
      int key = 39;
      boolean lastBlock = false;

      if (dLength > 0) while (true) {
         // Moves past the length character, or on the first pass moves from -1 to 0.
         k++;
         String s5 = d.substring(k, k + c);
         b[java_stringbuf_idx++] = xorDecode(key, toKeyChars7(s5));
         if ((k += c) < dLength) {
            c = d.charAt(k);
            continue;
         }
         if (lastBlock) {
            break;
         }
         d = "";
         dLength = d.length();
         c = '\u0012';
         k = -1;
         key = 119;
         lastBlock = true;
      }
      messages = b;
      // The instance is created during class initialization; the later declaration of instance has
      // no initializer, so this assignment is not overwritten.
      instance = new ExportSelectionAction2();
   }

   /**
    * Each character is XORed with the seed combined with a mask that cycles through seven values
    * by position. The result is interned, so equal decoded strings share one instance.
    */
   private static String xorDecode(int seed, char[] buf) {
      int length = buf.length;
      int i = 0;
      while (length > i) {
         int mask;
         switch (i % 7) {
         case 0: mask = 30;  break;
         case 1: mask = 125; break;
         case 2: mask = 19;  break;
         case 3: mask = 124; break;
         case 4: mask = 83;  break;
         case 5: mask = 31;  break;
         default: mask = 20;  break;
         }
         buf[i] = (char) (buf[i] ^ (seed ^ mask));
         i++;
      }
      return new String(buf).intern();
   }

   /**
    * Shows the warning and then throws itself, so any caller ends the run right here.
    */
   private void showZeroLengthRangeError() throws StatusException {
      String message = ExportSelectionAction2.messages[8];
      String title = ExportSelectionAction2.messages[11];
      int messageType = 0;
      new WarningDlg(AlignIRApp.getMainFrame(), title, message,
            messageType, false);
      throw new StatusException();
   }

   /**
    * The kept length is clamped at zero, so an overhang larger than the array gives an empty array
    * instead of a negative size. A null array is returned as it is.
    */
   private byte[] trimBytes(byte[] bytes, int overhang, boolean fromStart) {
      if (bytes != null) {
         int l = Math.max(0, bytes.length - overhang);

         byte[] trimmed = new byte[l];
         System.arraycopy(bytes, fromStart ? overhang : 0, trimmed, 0, l);
         return trimmed;
      } else {
         return bytes;
      }
   }

   // --- Singleton ---

   private static ExportSelectionAction2 instance;

   private ExportSelectionAction2() {
      super(ActionIds.EXPORT_SELECTION_2);
      setEnabled(true);
   }

   /**
    * Returns the instance built in the static initializer; it is never null once the class has
    * loaded.
    */
   public static ExportSelectionAction2 getInstance() {
      return instance;
   }
}
