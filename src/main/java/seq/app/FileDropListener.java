package seq.app;

import java.io.File;

import seq.FileDropHandler;

class FileDropListener
implements FileDropHandler
{

    final MainWindow owner;
    FileDropListener( MainWindow owner )
    {
        this.owner = owner;
    }
    @Override
    public void onFilesDropped(File[] array)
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
