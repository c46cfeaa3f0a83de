/*
 * Lets the user pick files or folders through AWT native dialogs, for the FileChooser base class.
 * The constructor stores the parent frame, the dialog title, the starting directory, the filter
 * type and whether multiple selection is wanted. setMode switches getFiles to folder selection
 * (mode 1); otherwise getFiles uses the multi-select dialog and the filtered single-file dialog.
 * getFile takes the first result, and resolveFile opens a save dialog for a single target file.
 * Each dialog gives null when the user cancels.
 */
package seq.commondialogs;

import java.awt.FileDialog;
import java.io.File;
import java.io.FilenameFilter;

import javax.swing.JFrame;

public class FileDialogChooser extends FileChooser{

    private int filterType;
    private int selectionMode=0;

    protected FileDialogChooser(JFrame parent, String selectedName, int filterType, boolean multiSelect, String directory) {
        this.parent=parent;
        this.multiSelect=multiSelect;
        // When the inherited mode field is 3, multiple selection is turned off whatever the
        // argument said.
        if (mode==3) {
            this.multiSelect=false;
        }
        this.directory=directory;
        this.filterType=filterType;
        this.selectedName=selectedName;
    }
    @Override
    protected void setMode(int selMode){
        this.selectionMode=selMode;
    }

    @Override
    protected File[] getFiles(){
        int [] keys=ShortcutDialog.getSharedState();
        // In folder mode the chosen folder is wrapped in a one-element array, so callers of
        // getFiles and getFile handle both modes the same way; a cancelled dialog gives null.
        if (selectionMode==1) {
            File folder=chooseFolder();
            if (folder==null) {
                return null;
            }
            return new File[]{folder};
        }
        if (multiSelect) {
            selectedFiles=chooseMultipleFiles();
            if (keys!=null) {
                return selectedFiles;
            }
        }
        ExtensionFileFilter filter=null;
        // Filter types 20, 21 and 31 each pick one ExtensionFileFilter factory; any other value
        // leaves filter null, and openFilesDialog then sets no filter.
        if (filterType==20 ) {
            filter=ExtensionFileFilter.oneExtensionFilter();
        } else if (filterType==21 ) {
            filter=ExtensionFileFilter.multiExtensionFilter();
        } else if (filterType==31 ) {
            filter=ExtensionFileFilter.plainFilter();
        }
        // The empty name means openFilesDialog leaves the dialog's file field unset.
        selectedFiles=openFilesDialog("",filter);
        return selectedFiles;
    }
    @Override
    protected File getFile(){
        File[] files=getFiles();
        // Null or an empty array both give null; otherwise the first element is returned, e.g. the
        // single folder in folder mode.
        if((files!=null)&&(files.length>=1))
            return files[0];
        else
            return null;
    }
    @Override
    protected File resolveFile(String filename){
        // Opens in SAVE mode and presets the directory and the file name only when they are given;
        // an empty name leaves the file field blank.
        FileDialog dial=new FileDialog(parent,selectedName,FileDialog.SAVE);

        if (directory!=null) {
            dial.setDirectory(directory);
        }
        if (filename!=null && !filename.equals("")) {
            dial.setFile(filename);
        }
        dial.setVisible(true);
        ShortcutDialog.pauseBriefly();
        // A missing directory or file name is treated as a cancel; otherwise the result joins the
        // two into one File.
        if (dial.getDirectory()==null||dial.getFile()==null) {
            return null;
        }
        return new File(dial.getDirectory(),dial.getFile());
    }


    /**
     * Relies on NativeFileDialog: its getFile serves only as a cancel test (null means cancelled),
     * while its getDirectory already holds the full chosen path, so the File is built from that
     * alone.
     */
    private File chooseFolder() {
        NativeFileDialog jf= new NativeFileDialog(parent, selectedName);
        if (directory!=null && !directory.equals("")) {
            jf.setDirectory(directory);
        }
        jf.show();
        ShortcutDialog.pauseBriefly();
        if (jf.getFile()==null) {
            return null;
        }
        return new File(jf.getDirectory());
    }

    private File[] openFilesDialog(String seqName,FilenameFilter filt) {
        FileDialog dial=new FileDialog(parent,selectedName,FileDialog.LOAD);
        // Multiple mode is switched off, so at most one file comes back, in a one-element array.
        dial.setMultipleMode(false);
        if (directory!=null) {
            dial.setDirectory(directory);
        }
        if (seqName!=null && !seqName.equals("")) {
            dial.setFile(seqName);
        }
        if (filt!=null) {
            dial.setFilenameFilter(filt);
        }
        dial.setVisible(true);
        ShortcutDialog.pauseBriefly();
        if (dial.getDirectory()==null||dial.getFile()==null) {
            return null;
        }
        File file=new File(dial.getDirectory(),dial.getFile());
        return new File[]{file};
    }

    ///the file sets aren't filtered,so you can choose a lot of wrong filetypes
    private File[] chooseMultipleFiles() {
        FileDialog dial=new FileDialog(parent,selectedName,FileDialog.LOAD);
        // getFiles on a multi-mode dialog returns every file the user selected.
        dial.setMultipleMode(true);
        if (directory!=null) {
            dial.setDirectory(directory);
        }
        dial.setVisible(true);
        ShortcutDialog.pauseBriefly();
        if (dial.getDirectory()==null||dial.getFile()==null) {
            return null;
        }
        return dial.getFiles();
    }

}
