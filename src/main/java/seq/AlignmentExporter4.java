/*
 * Exports a selection of alignment items, one DataWriter per entry, to files in several formats
 * through a single shared action instance. exportFiles picks a writer from the command string,
 * marks the application busy, and always restores the status text and busy state in its finally
 * block. Most writers come from ObjectFactory.createHandlerFor with a numeric type and a folder
 * path, then get fed items one at a time or all at once. validateData runs before a list file is
 * written and can confirm, cancel or narrow the list through dialogs. The user-visible texts and
 * command names come from STRINGS, which the static initializer fills before the instance is
 * created.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.OptionDialog;
import seq.commondialogs.WarningDlg;
import seq.utilities.FileUtils;
import seq.utilities.StatusMessageInterface;
import seq.utilities.StringUtils;

/** export actions for alignment items
*/
public class AlignmentExporter4 extends AbstractExportAction {
   /**
    * Set once by the static initializer and handed out by getInstance, so every caller shares this
    * one action.
    */
   private static AlignmentExporter4 instance;
   /**
    * Texts for status lines, command names and dialogs, looked up by fixed index throughout the
    * class.
    */
   private static final String[] STRINGS;

   // decodes the string table, then creates the shared instance
   static {
      String[] decoded = new String[38];
      int count = 0;
      String packed = "";
      int packedLength = "".length();
      char partLength = '\u001b';
      int pos = -1;
      // Each part of packed is preceded by one char giving its length; pos steps over that char,
      // the part is unmasked and decoded with the current key, and the char after it gives the
      // next length, until pos reaches packedLength.
      if (packedLength > 0) outer: while (true) {
         int key = 103;
         pos++;
         String part = packed.substring( pos, pos + partLength );
         int stage = -1;
         while (true) {
            String text = decode( key, unmask( part ) );
            switch (stage) {
               case 0:
                  decoded[count++] = text;
                  if ((pos += partLength) < packedLength) {
                     partLength = packed.charAt( pos );
                     break;
                  }
                  break outer;
               default:
                  decoded[count++] = text;
                  if ((pos += partLength) < packedLength) {
                     partLength = packed.charAt( pos );
                     continue outer;
                  }
                  packed = "";
                  packedLength = "".length();
                  partLength = '1';
                  pos = -1;
                  break;
            }
            key = 50;
            pos++;
            part = packed.substring( pos, pos + partLength );
            stage = 0;
         }
      }
      STRINGS = decoded;
      // Created only after STRINGS is assigned, because the instance's methods read it.
      instance = new AlignmentExporter4();
   }

   /**
    * Private so that getInstance is the only way to reach the action.
    */
   private AlignmentExporter4() {
      super( ActionIds.exportAction );
   }

   /** top level call to write read alignments to file.
   */
   @Override
   void exportFiles( Vector selMoverArray, String command, File exportFolder ) {
      int mode = AbstractExportAction.getMode();
      StatusMessageInterface statusMessageInterface = Application.getStatusMessageInterface();
      int size = selMoverArray.size();
      statusMessageInterface.setStatusText( STRINGS[37] + size + STRINGS[8] + (( size > 1 ) ? "" : "") + STRINGS[18] );
      // Busy state 5 and the busy flag are undone in the finally block, so they are cleared on
      // success, cancellation and unexpected exceptions alike.
      Application.setBusyState( 5 );
      statusMessageInterface.setBusy( true );
      // Stays at this default when a FormatException3 or IOException is handled, since those catch
      // blocks only report the exception and never set a message.
      String resultMessage = STRINGS[29];
      try {
         // An unknown command throws a RuntimeException that is not caught here, but the finally
         // block still resets the status.
         if (command.equals(STRINGS[30]))
              saveFile( selMoverArray, exportFolder );
         else if (command.equals(STRINGS[0]))
              writeEntries( selMoverArray, exportFolder );
         else if (command.equals(STRINGS[5]))
              exportFile( selMoverArray, exportFolder );
         else if (command.equals(STRINGS[31])) {
            try {
               ConfigSettings settingsobj = AlignIRApp.getSettings();
               // Switches AlignmentWriter into its short mode and takes its progress step from the
               // settings; the finally block turns short mode off again so later exports do not
               // inherit it.
               if (settingsobj.getBooleanWithDefault( STRINGS[14], false)) {
                  AlignmentWriter.setUseShorts( true );
                  AlignmentWriter.setProgressStep( settingsobj.getInt( STRINGS[15], AlignmentWriter.getProgressStep() ) );
               }
               File parameterFile = exportFolder;
               String listfilename = null;
               // With one item, exportFolder names the target file itself; for /data/out.txt the
               // writer gets folder /data and list name out.txt.
               if (selMoverArray.size() ==1) {
                  listfilename = exportFolder.getName();
                  parameterFile = exportFolder.getParentFile();
               }
               save( selMoverArray, parameterFile, listfilename );
            }
            finally {
                   AlignmentWriter.setUseShorts( false );}}
         else if (command.equals(STRINGS[24]) || command.equals(STRINGS[27])) {
            String listfilename = null;
            File parameterFile = exportFolder;
            if (selMoverArray.size() == 1) {
               listfilename = exportFolder.getName();
               parameterFile = exportFolder.getParentFile();
            }
            // Overrides the mode from getMode: STRINGS[24] writes type 160, STRINGS[27] type 170.
            mode = ((command.equals(STRINGS[24])) ? 160 : 170);
            writeSelected( selMoverArray, mode, parameterFile, listfilename );}
         else if (command.equals(STRINGS[26]))
              writeListFile( selMoverArray, exportFolder );
         else
            throw new RuntimeException( STRINGS[22] + command + "" );
         resultMessage = STRINGS[13]; }
      catch (StatusException se) {
         resultMessage = STRINGS[23]; }
      catch (SequenceException se) {
         resultMessage = se.getMessage(); }
      catch (FormatException3 | IOException ex) {
         Application.handleException( ex ); }
      finally {
              statusMessageInterface.setStatusText( resultMessage );
              statusMessageInterface.setBusy( false );
              Application.setBusyState( 0 );}}

   /**
    * Writes a header row and then one row per item holding the name and description of the item's
    * first sequence; the separator char is parsed from STRINGS[3].
    */
   private void writeListFile(Vector alignmentItemList, File outputFile) throws IOException {
      char TAB = StringUtils.parseChar(STRINGS[3]);
      boolean addrow = true;
      CsvWriter csvfile = null;
      try {
         csvfile = new CsvWriter( TAB, outputFile, addrow );
         String[] row = {STRINGS[32], STRINGS[34]};
         csvfile.writeRow( row );
         for (int loop=0; loop < alignmentItemList.size(); loop++) {
              // Each element must be a DataWriter, otherwise the cast throws; only item 0 of each
              // entry is read.
              DataWriter itemMover = (DataWriter) alignmentItemList.elementAt( loop );
              Sequence sequence = itemMover.getItem( 0 ).getSequence();
              row = new String[] {sequence.getName(), sequence.getDescription()};
              csvfile.writeRow( row );}} 
      catch (IOException ex) {
              // Rethrown unchanged; the catch exists only so the finally block closes the file on
              // every path.
              throw ex; }
      finally {
           if (csvfile != null) csvfile.close();}}

   @Override
   String getDialogTitle() {
             return STRINGS[21];}

   public static AlignmentExporter4 getInstance() {
                      return instance; }

   /**
    * Always writes with a type 20 handler and adds a type 25 handler when the sequence document is
    * enabled; counts from both types are summed before one confirmation, and nothing is written if
    * it is declined.
    */
   public void writeEntries( Vector selMoverArray, File exportFolder )
                 throws IOException, FormatException3 {
     String savePath = exportFolder.getPath();
     int type = 20;
     SequenceWriter seqWriter_hdr = ObjectFactory.createHandlerFor( type, savePath );
     type = 25;
     boolean writeDnaToo = Application.getSequenceDoc().isSequenceEnabled();
     int totalReadCount = 0;
     SequenceWriter seqWriter_seq = null;
     if (writeDnaToo) {
         totalReadCount += countMatchesInVector( selMoverArray, savePath, type );
         seqWriter_seq = ObjectFactory.createHandlerFor( type, savePath ); }
     totalReadCount += countMatchesInVector( selMoverArray, savePath, 20 );
     if (confirmCount( totalReadCount )) {
      for (int loop=0; loop < selMoverArray.size(); loop++) {
          DataWriter dataWriter = (DataWriter) selMoverArray.elementAt( loop );
          seqWriter_hdr.writeOne( dataWriter, null );
          if (writeDnaToo) {
                        seqWriter_seq.writeOne( dataWriter, null);}}}}


   /**
    * Writes the type 20 file under the given name, then, when sequences are enabled, a type 25
    * file in the same folder named with the STRINGS[25] suffix appended.
    */
   public void saveFile( Vector selMoverArray,  File wholeFileName ) throws IOException, FormatException3, StatusException {
           String filePath = wholeFileName.getParent();
           String filename = wholeFileName.getName();
           int type = 20;
          writeFilesTo( selMoverArray, wholeFileName, type );
          if (Application.getSequenceDoc().isSequenceEnabled()) {
              type = 25;
              SequenceWriter seqWriter_seq = ObjectFactory.createHandlerFor( type, filePath );
              seqWriter_seq.writeAll( selMoverArray, filename  + STRINGS[25]);}}

   /**
    * Same path as saveFile's first step, but with type 150 and no second file.
    */
   public void exportFile( Vector selMoverArray,  File wholeFileName )  throws IOException, FormatException3, StatusException {
            int type = 150;
            writeFilesTo( selMoverArray, wholeFileName, type);}


   /**
    * Splits the target into its parent folder, used to create the handler, and its file name,
    * passed to writeAll.
    */
   private void writeFilesTo( Vector selMoverArray,  File wholeFileName, int type )  throws IOException, FormatException3, StatusException {
       String filePath = wholeFileName.getParent();
       String filename = wholeFileName.getName();
       SequenceWriter seqWriter_seq = ObjectFactory.createHandlerFor( type, filePath );
       seqWriter_seq.writeAll( selMoverArray, filename);}

   /**
    * Writes all items with a type 21 handler into the named file.
    */
   public void saveIndex( Vector selMoverArray,  File wholeFileName )  throws IOException, FormatException3, StatusException {
         String filePath = wholeFileName.getParent();
         String filename = wholeFileName.getName();
         int type = 21;
         SequenceWriter seqWriter_seq = ObjectFactory.createHandlerFor( type, filePath );
         seqWriter_seq.writeAll( selMoverArray,  filename );}

   /**
    * Passes a null override name, so writeSelected hands no list name to the writer.
    */
   public void exportAll( Vector selMoverArray,  File dirHandle )  throws StatusException, FormatException3, IOException, SequenceException {
         save( selMoverArray, dirHandle, null );}

   /**
    * Removes unpublished items from the caller's own vector before writing, and fails with a
    * SequenceException when none remain; survivors are written as type 60.
    */
   public void save( Vector selMoverArray, File exportFolder, String overrideName ) throws IOException, FormatException3, StatusException, SequenceException {
        removeUnpublished( selMoverArray );
        if (selMoverArray.size() == 0) {throw new SequenceException( STRINGS[4]);}
        writeSelected( selMoverArray, 60, exportFolder, overrideName); }

   /**
    * Counts matching files first, then writes the items one by one, updating the indicator after
    * each. Cancellation is checked only after an item is written, so items already written stay on
    * disk.
    */
   private void writeSelected( Vector selMoverArray, int type, File exportFolder, String listfilename ) throws IOException, FormatException3, StatusException {
         boolean useListFilename;
         StatusMessageInterface msgr = AlignIRApp.getStatusMessageInterface();
         String filePath = FileUtils.normalizePath( exportFolder.getPath() );
         int totalReadCount = 0;
         int readCount1 = selMoverArray.size();
         useListFilename = (readCount1 == 1);
         totalReadCount += countMatchesInVector( selMoverArray, filePath, type );
         // With three items the user must confirm the total count; with one item no prompt
         // appears.
         if ((useListFilename == false) && (!confirmCount( totalReadCount ))) return;
         SequenceWriter seqWriter = ObjectFactory.createHandlerFor( type, filePath );
         for (int loop=0; loop < readCount1; loop++) {
                        DataWriter dataWriter = (DataWriter) selMoverArray.elementAt( loop );
                        seqWriter.writeOne( dataWriter, listfilename );
                        msgr.showDefaultIndicator();
            if (msgr.isProcessCanceled()) throw new StatusException();}}

   /**
    * Uses Iterator.remove so that removing during the walk does not throw
    * ConcurrentModificationException.
    */
   private void removeUnpublished( Vector selMoverArray ) {
           for (Iterator listiter = selMoverArray.iterator(); listiter.hasNext();) {
                        DataWriter wrapper = (DataWriter) listiter.next();
                        Sequence sequence = wrapper.getItem(0).getSequence();
                        if ( sequence.isPublished() == false) listiter.remove();
             }}

   /**
    * Returns a fresh SelectionCollector on each call.
    */
   @Override
   public ItemSelector getConverter() { return new SelectionCollector(); }

   /** checks the entries before a list file is written; entries that are neither
   * aligned nor known to the aligner lead to a confirmation or a selection.
   */
   @Override
   public ItemList validateData( ItemList list, String saveas) throws StatusException {
          boolean needSubset = false;
          // Only the STRINGS[26] list-file command is checked; any other target returns the list
          // untouched.
          boolean needUnaligned = (saveas.equals( STRINGS[26] ));
          if (needUnaligned==false) return list;
          boolean noneAligned = true;
          boolean isUnscoredCheck = false;
          // The aligner may be missing; every use below tests for null first.
          Sequence2 sequence2 = AlignIRApp.getAligners().findByName( STRINGS[17] );
        for (int rloop=0; rloop < list.size(); rloop++) {
              Sequence sequence = list.get( rloop );
              boolean haveAligned = sequence.isAligned();
              // An entry counts as aligned if it is aligned itself or is held by sequence2;
              // aligned entries longer than MAX_UNSCORED_SEQUENCE_LENGTH flag the extra warning.
              if (haveAligned || ((sequence2 != null) && sequence2.containsSequence( sequence ))) {
                noneAligned = false;
                if (sequence.getLength()>MAX_UNSCORED_SEQUENCE_LENGTH)
                  isUnscoredCheck = true; }
              else
                needSubset = true; }
        int alignedCount = list.size();
        // The checks run in order: no aligned entries means a count confirmation and the whole
        // list; any unaligned entry means a selection dialog; otherwise the long-entry warning.
        // For three entries, two aligned with one of length 40 and one unaligned, the selection
        // dialog wins and the length warning is not shown.
        if (noneAligned) {
              confirmCount2( alignedCount );
              return list; }
        if (needSubset)
              return selectEntries( list, sequence2);
        if( isUnscoredCheck)
              confirmOverwrite();
        return list; }

  private void confirmOverwrite() throws StatusException {
        WarningDlg dlg = new WarningDlg(AlignIRApp.getMainFrame(),
    		                                 STRINGS[20],
                                             STRINGS[35],
                                             0,
                                             true,
                                             STRINGS[16],
                                             STRINGS[10] );
        // Anything but OK throws StatusException, which stops the export.
        if (dlg.isOk() == false)
            throw new StatusException( STRINGS[6]);}

  private ItemList selectEntries( ItemList list, Sequence2 sequence2 ) throws StatusException {
           String[] options =  {STRINGS[10], STRINGS[2], STRINGS[12]};
           OptionDialog optionDialog = new OptionDialog(options, STRINGS[33], STRINGS[1]);
           String optionChosen = optionDialog.getResult();
           // A closed dialog returns null and is treated the same as choosing the first option,
           // which cancels.
           if ((optionChosen==null) || (optionChosen.equals(STRINGS[10])))  throw new StatusException( STRINGS[7]);
           // The second option keeps only entries passing the same aligned-or-contained test as
           // validateData; the third returns the full list.
           if (optionChosen.equals(STRINGS[2])) {
                      ItemList subset = new ItemList();
                      for (int rloop=0; rloop < list.size(); rloop++) {
                        Sequence sequence = list.get( rloop );
                        if (sequence.isAligned()){
                                subset.add( sequence);
                                continue;}
                        if ((sequence2 != null) && sequence2.containsSequence( sequence )) subset.add( sequence);}
                      list = subset;}
           return list;}

   private void confirmCount2( int totalReadCount ) throws StatusException {
           // Picks the plural text for counts above one; zero and one both use the singular text.
           String msg1 = totalReadCount > 1 ? STRINGS[36] : STRINGS[9];
           msg1 += STRINGS[19];
           String mTitle = STRINGS[11];
           WarningDlg dlg = new WarningDlg(AlignIRApp.getMainFrame(), mTitle, msg1, 0, true, STRINGS[16], STRINGS[10] );
           if (dlg.isOk() == false)
              throw new StatusException(STRINGS[28]); }

   /**
    * Only a single-char part gets its first char XORed with 0x47; longer parts are returned as
    * they are.
    */
   private static char[] unmask( String part ) {
           char[] chars = part.toCharArray();
           if (chars.length < 2) chars[0] ^= 0x47;
           return chars; }

   /**
    * XORs each char with key ^ mask, where the mask cycles with a period of seven positions; at
    * position 8 with key 103, 8 % 7 = 1 gives mask 54, so the char is XORed with 103 ^ 54 = 81.
    */
   private static String decode( int key, char[] chars ) {
           for (int pos = 0; pos < chars.length; pos++) {
              int mask;
              switch (pos % 7) {
                 case 0: mask = 33; break;
                 case 1: mask = 54; break;
                 case 2: mask = 71; break;
                 case 3: mask = 13; break;
                 case 4: mask = 2; break;
                 case 5: mask = 125; break;
                 default: mask = 71; break;
              }
              chars[pos] = (char) (chars[pos] ^ (key ^ mask));
           }
           // Interned so that equal decoded texts share one instance.
           return new String( chars ).intern(); }

   /**
    * Aligned entries longer than 35 trigger the confirmOverwrite warning in validateData.
    */
   private final static int MAX_UNSCORED_SEQUENCE_LENGTH = 35;
}
