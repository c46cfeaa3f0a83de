/*
 * Passes dropped files to the owning main window's openFile in array order. A null array is
 * ignored, and in relaxed mode only the first file is opened.
 */
package seq.app;

import java.io.File;

import seq.FileHandler;

class FileDropListener
implements FileHandler
{

    final MainWindow owner;
    FileDropListener( MainWindow owner )
    {
        this.owner = owner;
    }
    @Override
    public void handleFiles(File[] array)
    {
        boolean relaxed = Application.isRelaxed();

        if ( array == null ) {
            return;
        }

        MainWindow window = owner;
        for ( int i = 0; i < array.length; i++ ) {
            window.openFile(array[i]);

            if ( relaxed ) {
                break;
            }
        }
    }
}
