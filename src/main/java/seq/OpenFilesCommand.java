/*
 * Lets the user pick one or more files and sends them to whichever open, import, load or add
 * handlers an OpenRequest built from the selection asks for. perform gets files from a
 * FileChooser, or reuses lastFiles during shutdown, checks that the request is valid and passes it
 * to processFiles. processFiles runs each wanted handler in a fixed order; the import-all and
 * add-all handlers take the whole array, and the rest take only the first file. Busy state is set
 * to 10 at the start of perform and set back to 0 on each early exit of perform and in the finally
 * blocks of loadFile and addFilesAndReport. The static initializer fills messages before it
 * creates the shared instance.
 */
package seq;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.FileChooser;
import seq.commondialogs.WarningDlg;

public class OpenFilesCommand extends FileSelectAction
{
  /**
   * Shared instance returned by getInstance, assigned as the last step of the static initializer.
   */
  private static OpenFilesCommand instance;
  /**
   * While the application is shutting down, perform reuses these files instead of asking for new
   * ones, unless AbstractExportAction.getCheckFlag() returns 0.
   */
  static File[] lastFiles;
  /**
   * Thirteen message and title strings, looked up by fixed index (0 through 12) throughout the
   * handlers.
   */
  private static final String[] messages;

  private OpenFilesCommand() {
	  super(CommandKeys.OPEN_FILES);
  }

  @Override
  protected void perform(ActionEvent paramActionEvent)
  {
    AlignIRApp.setBusyState(10);
    File[] arrayOfFile = null;
    int i = AbstractExportAction.getCheckFlag();
    if ((Application.isShuttingDown()) && (lastFiles != null)) {
      arrayOfFile = lastFiles;
      if (i == 0)
        arrayOfFile = FileChooser.openFiles(AlignIRApp.getMainFrame(), messages[12], 0, getDefaultPath());
    } else {
      arrayOfFile = FileChooser.openFiles(AlignIRApp.getMainFrame(), messages[12], 0, getDefaultPath());
    }

    // A cancelled or empty selection ends the action here, so busy state must be cleared here
    // because no handler will run to clear it.
    if ((arrayOfFile == null) || (arrayOfFile.length < 1)) {
      AlignIRApp.setBusyState(0);
      return;
    }

    OpenRequest localRequest = new OpenRequest(arrayOfFile);
    // An invalid request shows a warning built from the request's own title and message, then
    // clears busy state and stops.
    if (!localRequest.isValid()) {
      WarningDlg localWarningDlg = new WarningDlg(AlignIRApp.getMainFrame(), localRequest
        .getTitle(), localRequest.getMessage(), 0, false);

      AlignIRApp.setBusyState(0);
      return;
    }

    processFiles(localRequest, arrayOfFile);
  }

  public void processSelection(OpenRequest paramOpenRequest, Vector paramVector)
  {
    // A null or empty selection returns without opening anything.
    if ((paramVector == null) || (paramVector.size() < 1))
    {
      return;
    }
    // Converts the Vector to an array so this path can share processFiles with the chooser path.
    File[] arrayOfFile = (File[])(File[])paramVector.toArray(new File[paramVector.size()]);
    processFiles(paramOpenRequest, arrayOfFile);
  }

  public void processFiles(OpenRequest paramOpenRequest, File[] paramArrayOfFile)
  {
    // When the check flag is non-zero, only the first wanted handler runs; when it is 0, every
    // wanted handler runs in this order. Example: a request that wants both recent-file and load
    // records and then loads the file with flag 0, but with flag 1 it only records it.
    int i = AbstractExportAction.getCheckFlag();
    if (paramOpenRequest.wantsOpenDocument()) {
      openDocument(paramArrayOfFile[0]);
      if (i != 0) return; 
    }
    if (paramOpenRequest.wantsOpenSequence()) {
      openSequence(paramArrayOfFile[0]);
      if (i != 0) return; 
    }
    if (paramOpenRequest.wantsRecentFile()) {
      recordRecentFile(paramArrayOfFile[0]);
      if (i != 0) return; 
    }
    if (paramOpenRequest.wantsImport()) {
      importFileInBackground(paramArrayOfFile[0]);
      if (i != 0) return; 
    }
    if (paramOpenRequest.wantsImportAll()) {
      importFilesInBackground(paramArrayOfFile);
      if (i != 0) return; 
    }
    if (paramOpenRequest.wantsLoad()) {
      loadFile(paramArrayOfFile[0]);
      if (i != 0) return; 
    }
    if (paramOpenRequest.wantsAddAll())
      addFilesAndReport(paramArrayOfFile);
  }

  private void addFilesAndReport(File[] paramArrayOfFile)
  {
    // A non-zero mode stops after the first file and also appends messages[9] to the report.
    int i = AbstractExportAction.getMode();
    try {
      AlignmentLoader2 localAlignmentLoader2 = new AlignmentLoader2();

      // j adds up the counts that loadFile returns for each file.
      int j = 0;
      for (int k = 0; k < paramArrayOfFile.length; k++) {
        j += localAlignmentLoader2.loadFile(paramArrayOfFile[k]);
        if (i != 0) break;
      }

      String str1 = messages[3];
      String str2 = "";
      // The count line is added only when something loaded, and messages[7] is appended only for
      // counts above one; for example j = 3 gets it and j = 1 does not.
      if (j > 0) {
    	  str2 += messages[6] + j + messages[10] +
              (j > 1 ? messages[7] : "") + "\n";
      }

      if ((j <= 0) || (i != 0)) {
        str2 += messages[9];
      }

      // The loader's problem summary goes after the count lines, in the same message.
      if (localAlignmentLoader2.hasProblems()) {
        str2 = str2 + localAlignmentLoader2.summary();
      }
      Application.getStatusMessageInterface().showMessage(str2, str1, 1);
    }
    catch (IOException localIOException) {
      String str3 = messages[1];
      String str4 = localIOException.getMessage();
      Application.getStatusMessageInterface().showMessage(str4, str3, 4);
      Application.logError(localIOException, str4, null);
    } finally {
      AlignIRApp.setBusyState(0);
    }
  }

  public void loadFile(File paramFile)
  {
    try
    {
      // Any exception from the document loader is caught below, and success reports messages[2]
      // followed by the file path.
      AlignIRApp.getDocumentLoader().open(paramFile);
      Application.getStatusMessageInterface().showMessage(messages[2] + paramFile);
    } catch (Exception localException) {
      String str1 = messages[4];
      String str2 = messages[8] + paramFile + messages[5];
      Application.getStatusMessageInterface().showMessage(str2, str1, 4);
      Application.logError(localException, str1 + paramFile, null);
      return;
    }
    finally {
      AlignIRApp.setBusyState(0);
    }
  }

  public void importFileInBackground(File paramFile)
  {
    // In headless mode the import runs on the calling thread; the same thread object is then also
    // started only when mode is non-zero.
    boolean bool = AbstractExportAction.getMode() != 0;

    FileOpenThread localFileOpenThread = new FileOpenThread(this);
    FileOpenThread.assignFile(localFileOpenThread, paramFile);
    if (Application.isHeadless()) {
      localFileOpenThread.run();
      if (!bool) return;
    }
    localFileOpenThread.start();
  }

  private void importFilesInBackground(File[] paramArrayOfFile)
  {
    // prepareWorkspace runs on the calling thread before the dispatch thread starts.
    prepareWorkspace();
    FileDispatchThread localFileDispatchThread = new FileDispatchThread(this);
    FileDispatchThread.storeFiles(localFileDispatchThread, paramArrayOfFile);
    localFileDispatchThread.start();
  }

  public void recordRecentFile(File paramFile)
  {
    String str1 = paramFile.getPath();
    // Adds the recent-file entry by running a RecentFileAction with a synthetic event whose source
    // is the main frame.
    RecentFileAction localRecentFileAction = new RecentFileAction(str1);
    localRecentFileAction.perform(new ActionEvent(AlignIRApp.getMainFrame(), 1, ""));

    // The parent folder becomes the default directory; a bare file name has a null parent and
    // leaves the directory unchanged.
    String str2 = paramFile.getParent();
    if ((str2 != null) && (str2.length() > 0))
      setDirectory(str2);
  }

  public void openDocument(File paramFile)
  {
    // openDocument and openSequence take the same steps: they select the file on the shared
    // SaveFileAction and run it with a null event.
    prepareWorkspace();
    SaveFileAction localSaveFileAction = SaveFileAction.getInstance();
    localSaveFileAction.setSelectedFile(paramFile);
    localSaveFileAction.perform(null);
  }

  public void openSequence(File paramFile)
  {
    prepareWorkspace();
    SaveFileAction localSaveFileAction = SaveFileAction.getInstance();
    localSaveFileAction.setSelectedFile(paramFile);
    localSaveFileAction.perform(null);
  }

  private void prepareWorkspace() {
    ItemTree localItemTree = AlignIRApp.getItemTree();
    // AlignmentSelector runs when there is no item tree or when the tree already holds items; an
    // empty existing tree is used as it is.
    if ((localItemTree == null) || (localItemTree.hasItems())) {
      AlignmentSelector localAlignmentSelector = AlignmentSelector.getInstance();
      localAlignmentSelector.actionPerformed(null);
    }
  }

  public void openFilesDirect(File[] paramArrayOfFile)
  {
    // The openFiles results are wrapped in a PageBuffer and applied right away on this thread.
    PageBuffer localPageBuffer = new PageBuffer(openFiles(AlignIRApp.getMainFrame(), paramArrayOfFile));
    applyResults(localPageBuffer);
  }

  public void applyResults(PageBuffer paramPageBuffer)
  {
    if ((paramPageBuffer == null) || (paramPageBuffer.size() == 0))
      return;
    FeatureView2 localFeatureView2 = AlignIRApp.getFeatureView();
    ItemTree localItemTree = AlignIRApp.getItemTree();
    // Applying needs a feature view and an item tree with a root array; without them, messages[0]
    // is printed and nothing is moved.
    if ((localFeatureView2 == null) || (localItemTree == null) || 
      (localItemTree.getRootArray() == null)) {
      Application.printLine(messages[0]);
      return;
    }

    // UpdateTask is queued through WindowUtils.runLater before the moves below.
    seq.utilities.WindowUtils.runLater(new UpdateTask(this, localFeatureView2));

    // The limit is read from the sequence document under key messages[11], with 500 as the
    // default.
    int i = Application.getSequenceDoc().getInt(messages[11], 500);

    // The limit sets two tiers. With 500, up to 5000 items are moved and the view is refreshed,
    // and up to 500 items also wait for busy to end and run ItemCountAction. So 600 items are
    // moved but not counted, and 6000 items get neither step.
    if (paramPageBuffer.size() <= 10 * i) {
      localFeatureView2.setSources(localItemTree.getRootArray(), true);
      localItemTree.moveItems(paramPageBuffer.getItems(), true);
      localFeatureView2.refresh();
    }
    if (paramPageBuffer.size() <= i) {
      Application.waitWhileBusy();
      ItemCountAction localPostMoveAction = ItemCountAction.getInstance();
      localPostMoveAction.actionPerformed(null);
    }
  }

  public static OpenFilesCommand getInstance() {
    return instance;
  }
  
  // Decodes the message table: the first source with key 4, the second with key 15.
  static {
	  String[] a = new String[13];
	  int i = 0;

	  String s = "";
	  int l = s.length();
	  char c = '4';
	  int i1 = -1;
	  int key = 4;
	  boolean secondSource = false;
	  // c is the length of the next entry; after each entry, the char that follows gives the next
	  // length, and when the first source runs out the loop switches once to the second source and
	  // then stops.
	  if (l > 0) while (true) {
		  i1++;
		  String str = s.substring(i1, i1 + c);
		  a[(i++)] = decode(key, toChars(str));

		  if ((i1 += c) < l) {
			  c = s.charAt(i1);
			  continue;
		  }
		  if (secondSource) {
			  break;
		  }
		  s = "";
		  l = s.length();
		  c = '\024';
		  i1 = -1;
		  key = 15;
		  secondSource = true;
	  }
	  messages = a;
	  // Created last, after messages is assigned.
	  instance = new OpenFilesCommand();
  }

  /**
   * A single-char run gets an extra XOR with 0x52 before decode; longer runs pass through
   * unchanged.
   */
  private static char[] toChars(String s) {
	  char[] b = s.toCharArray();
	  if (b.length < 2) {
		  b[0] = ((char)(b[0] ^ 0x52));
	  }
	  return b;
  }

  /**
   * Each char is XORed with key ^ mask, where the mask cycles through seven values by position i2
   * % 7; for example, key 4 at position 0 uses 4 ^ 31 = 27. The result is interned.
   */
  private static String decode(int key, char[] b) {
	  for (int i2 = 0; i2 < b.length; i2++) {
		  int mask;
		  switch (i2 % 7) {
		  case 0:
			  mask = 31;
			  break;
		  case 1:
			  mask = 15;
			  break;
		  case 2:
			  mask = 30;
			  break;
		  case 3:
			  mask = 23;
			  break;
		  case 4:
			  mask = 62;
			  break;
		  case 5:
			  mask = 41;
			  break;
		  default:
			  mask = 82;
			  break;
		  }
		  b[i2] = ((char)(b[i2] ^ (key ^ mask)));
	  }
	  return new String(b).intern();
  }
private static IOException unwrapException(IOException argException) { return argException; }
}
