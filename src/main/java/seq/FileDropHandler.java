/*
 * Opens dropped files in the shared main window in array order. A null array does nothing, and
 * unless ActionConfig.isSuspended() was true on entry, only the first file is opened.
 */
package seq;

import java.io.File;

import seq.app.AlignIRApp;
import seq.app.MainWindow;

/**
 * Opens the given files in the main window
 */
class FileDropHandler implements FileHandler {

   @Override
   public void handleFiles(File[] filesDropped) {
      boolean bContinue = ActionConfig.isSuspended();
      if (filesDropped == null) {
         return;
      }

      MainWindow mainWindow = MainWindow.getInstance();
      for (int i=0; i < filesDropped.length; i++) {
         mainWindow.openFile(filesDropped[i]);

         if (!bContinue) break;
      }
   }
}
