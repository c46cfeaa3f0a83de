/*
 * Routes files dropped on the main window to the owner's openFiles, the same path the open dialog
 * takes.
 */
package seq.app;

import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.TransferHandler;

/** Lets files be dropped on the main window: they are opened like files chosen in the open dialog. */
class Settings extends TransferHandler
{
    final MainWindow owner;

    Settings(MainWindow owner, JFrame frame)
    {
        this.owner = owner;
        // Registered on the frame and, when it is a JComponent, on its content pane too, so a drop
        // over the content is also caught.
        frame.setTransferHandler(this);
        if (frame.getContentPane() instanceof JComponent)
            ((JComponent) frame.getContentPane()).setTransferHandler(this);
    }

    @Override
    public boolean canImport(TransferSupport support)
    {
        // Only file lists are accepted; other data is refused before anything is read.
        return support.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    @Override
    public boolean importData(TransferSupport support)
    {
        if (!canImport(support))
            return false;
        try
        {
            List<File> files = (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor);
            owner.openFiles(files);
            return true;
        }
        catch (Exception e)
        {
            // A failure reading the drop or opening the files is logged, and the drop is reported
            // as failed.
            Application.logError(e, e.toString(), null);
            return false;
        }
    }
}
