package seq;

import java.awt.event.ActionEvent;
import java.io.File;

import seq.app.AlignIRApp;
import seq.commondialogs.FileChooser;

/**
 * Provides the action for choosing a file and starting a background file task.
 */
public class SaveFileAction extends FileSelectAction {

   private static final int DECODE_KEY = 23;

   private static final int[] DECODE_TABLE =
      new int[] {
      28,
      92,
      99,
      103,
      6,
      107,
      23
   };

   private static final int DECODE_TABLE_SIZE = 7;

   private static final String dialogTitle = decodeString(DECODE_KEY,
         toXorChars(""));

   private static SaveFileAction		INSTANCE
      = new SaveFileAction();

   private File			selectedFile;

   /**
    * Singleton constructor, passing the action id to the
    * superclass constructor.
    */
   private SaveFileAction() {

      super(ActionIds.SAVE_FILE);
   }

   /**
    * Returns the exit code for this action.
    */
   @Override
   protected int getExitCode() {
   	if(isBusy()) return -397;
      return 0;
   }
   
   /**
    * Executes the action.
    */
   @Override
   public void performAction(ActionEvent ae) {
      try {
         beforeAction();
         AlignIRApp.setBusyState(10);
         chooseAndExport();
      } catch (Throwable t) {
      	AlignIRApp.handleException(t);
      }
   }
   
   /**
    * Chooses a file, remembers its directory and starts the file task.
    */
   private void chooseAndExport() {
      ConfigSettings cSettings = AlignIRApp.getConfigSettings();

      String defaultFilepath = getDefaultPath();
      if (selectedFile == null) {
         selectedFile = FileChooser.openFile(AlignIRApp.getMainFrame(),
               dialogTitle, 21,
               defaultFilepath);
         if (selectedFile == null) {
            AlignIRApp.setBusyState(0);
            return;
         }
      }

      try {
         String fileName = selectedFile.getName();
         String parentPath = selectedFile.getParent();
         String filePathStr = parentPath;
         // drop a trailing File.separator before remembering the directory
         if (filePathStr.endsWith(File.separator)) {
            filePathStr = filePathStr.substring(0, filePathStr.length()
                  - File.separator.length());
         }
         cSettings.setLastPath(filePathStr);
         new BackgroundFileTask (parentPath, fileName, this).start();
      } finally {
         // clear the selection so the next run asks for a file again
         selectedFile = null;
      }
   }

   public static SaveFileAction getInstance() {
      return INSTANCE;
   }


   public void setSelectedFile(File selectedFile) {
      this.selectedFile = selectedFile;
   }

   private static char[] toXorChars(String value) {
      char[] result = value.toCharArray();
      if (result.length == 1) {
         result[0] ^= 23;
      }
      return result;
   }

   private static String decodeString(int key, char[] values) {
      for (int i = 0, n = values.length; i < n; i++) {
         values[i] ^= (key ^ DECODE_TABLE[i % DECODE_TABLE_SIZE]);
      }
      return new String(values).intern();
   }

}
