/*
 * Wraps a JFileChooser behind the FileChooser operations. The constructor stores the owner,
 * multi-select flag, start folder and title in inherited fields. configure then picks the chooser
 * type and applies the title, folder, multi-selection and the filters for the mode code. getFile
 * and getFiles show an open dialog and resolveFile a save dialog, each followed by
 * ShortcutDialog.pauseBriefly; getFile and resolveFile return null unless the user approves.
 */
package seq.commondialogs;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

import seq.utilities.Platform;

public class FileDialog2 extends FileChooser {

	private JFileChooser chooser;

	protected FileDialog2(
			JFrame owner,
			String selDlgTitle,
			int ld_mode,
			boolean multi,
			String dataFolder) {
		parent = owner;
		multiSelect = multi;
		directory = dataFolder;
		// The title is held in selectedName, and configure applies it as the dialog title.
		selectedName = selDlgTitle;

		configure(ld_mode,multi);}

	/**
	 * Only usable after configure, because the chooser is created there.
	 */
	@Override
	protected void setMode(int mode) {
		chooser.setFileSelectionMode(mode);}

	@Override
	protected File[] getFiles() {
		int[] __codeBase__=ShortcutDialog.getSharedState();
		// On cancel selectedFiles becomes null, but a null shared state still takes the chooser's
		// selection.
		if(openDialog()!=JFileChooser.APPROVE_OPTION) {
			selectedFiles=null;
			if(__codeBase__==null) {
				selectedFiles=chooser.getSelectedFiles();}}
		
		else {
			selectedFiles=chooser.getSelectedFiles();}
		
		return selectedFiles;
	}

	@Override
	protected File resolveFile(String aname) {
		File rc=null;
		if(aname!=null && aname.length()>0) {
			File df=new File(directory,aname);
			chooser.setSelectedFile(df);}
		
		if(saveDialog()==JFileChooser.APPROVE_OPTION) {
			rc=chooser.getSelectedFile();}
		return rc;

	}

	@Override
	protected File getFile() {
		File rc=null;
		
		if(openDialog()==JFileChooser.APPROVE_OPTION) {
			rc=chooser.getSelectedFile();}
		
		return rc;
	}


	private int openDialog() {
		int rc=chooser.showOpenDialog(parent);
		ShortcutDialog.pauseBriefly();
		return rc;
	}


	private int saveDialog() {
		int rc=chooser.showSaveDialog(parent);
		ShortcutDialog.pauseBriefly();
		return rc;}

	private void configure(int ld_mode,boolean selMulti) {
		int[] __codeBase__=ShortcutDialog.getSharedState();
		
		choose: {
			// On Mac the chooser comes from FileChoosers; elsewhere an inherited mode of 1 or 101
			// gives a plain JFileChooser and any other gives ExtendedFileChooser. Each early break
			// happens only when the shared state is non-null.
			if(Platform.isMac()) {
				chooser=FileChoosers.createChooser();
				if(__codeBase__!=null) {
					break choose;}}
			
			if(mode==1 
					|| mode==101) {
				chooser=new JFileChooser();
				if(__codeBase__!=null) {
					break choose;}}
			
			chooser=new ExtendedFileChooser();}
		
		if(selectedName!=null && selectedName.length()>0) {
			chooser.setDialogTitle(selectedName);}
		
		if(directory!=null && directory.length()>0) {
			File df=new File(directory);
			// A missing folder, or a path that is a file, leaves the chooser's default directory.
			if(df.exists() && df.isDirectory()) {
				chooser.setCurrentDirectory(df);}}
		
		chooser.setMultiSelectionEnabled(selMulti);
		
		addFilters(ld_mode);
		// The all-files filter is turned on for every load mode except 21, 20 and 31.
		if(ld_mode!=21
				&& ld_mode!=20
				&& ld_mode!=31) {
			chooser.setAcceptAllFileFilterUsed(true);}
	}

	/**
	 * Adds the filters that ExtensionFileFilter gives for the code; null means no filters, and the
	 * loop goes on past the first filter only while the shared state is non-null.
	 */
	private void addFilters(int code) {
		int[] __codeBase__=ShortcutDialog.getSharedState();
		ExtensionFileFilter[] filters=ExtensionFileFilter.forCode(code);
		
		
		if(filters==null) {
			return;}
		
		int index=0;
		
		while(index<filters.length) {
			chooser.addChoosableFileFilter(filters[index]);
			index++;
			if(__codeBase__==null) {
				break;}}
	}
}
