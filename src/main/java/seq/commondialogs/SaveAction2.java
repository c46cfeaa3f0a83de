/*
 * Save action for the alignment dialog: it validates the view, applies the edits, and writes the
 * document only if the view or the document changed. Before writing, the document is renamed to
 * its backup. saveTo retries when the file cannot be opened, showing a status message and asking
 * the dialog for another output file. Other IO errors go to Application.handleException.
 */
package seq.commondialogs;

import java.awt.event.ActionEvent;
import java.io.FileNotFoundException;
import java.io.IOException;

import javax.swing.AbstractAction;

import seq.app.Application;
import seq.DataFile;
import seq.ItemList3;

class SaveAction2 extends AbstractAction {
	final AlignmentDialog owner;
	private static final String[] labels;
	SaveAction2(AlignmentDialog dlg) {
		owner=dlg;}
	
	@Override
	public void actionPerformed(ActionEvent ev) {
		int[] __codeBase__=ShortcutDialog.getSharedState();
		// A failed validation leaves the dialog open with nothing applied.
		if(owner.alignmentView.validateAll()) {
			ItemList3 savelist=owner.alignmentView.applyChanges();
			if(owner.alignmentView.isModified()
					|| owner.document.isModified()) {
				try {
					// The backup rename comes before the write; an IOException from either is
					// reported, and with a non-null shared state the dialog stays open.
					owner.document.renameToBackup();
					saveTo(owner.document,savelist);
					owner.disposeDialog();
					return;}
				
				catch(IOException exc) {
					Application.handleException(exc);
					if(__codeBase__!=null) {
						return;}}}
			// Unchanged content closes the dialog without writing.
			owner.disposeDialog();}
	}
	
	/**
	 * Loops until saveDocument succeeds; each FileNotFoundException asks for a new file name and
	 * retries with a fresh DataFile for it.
	 */
	void saveTo(DataFile f,ItemList3 sl) throws IOException {
		int[] __codeBase__=ShortcutDialog.getSharedState();
		boolean saved=false;
		
		while(!saved) {
			
			try {f.saveDocument(sl);
			saved=true;}
			
			catch(FileNotFoundException exc) {
				Application.getStatusMessageInterface().showMessage(labels[0], labels[1],4);
				String aname=owner.chooseOutputFile();
				
				// No name chosen closes the dialog and, with a non-null shared state, stops
				// without saving.
				if(aname==null) {
					owner.disposeDialog();
					if(__codeBase__!=null) {
						return;}}
				
				f=new DataFile(aname);
				// Marks the owner as cancelled once the output has been redirected to another
				// file.
				owner.cancelled=true;
				if(__codeBase__!=null) {
					continue;}}
			break;}
	}

    private static char[] toXorChars(String s) { char[] chars = s.toCharArray(); if (chars.length < 2) chars[0] ^= 0x4A; return chars; }
    private static String decodeString(int seed, char[] chars) { int len = chars.length; for (int i = 0; len > i; i++) chars[i] ^= seed ^ (i % 7 != 0 ? i % 7 != 1 ? i % 7 != 2 ? i % 7 != 3 ? i % 7 != 4 ? i % 7 != 5 ? 0x4A : 0x3C : 0x7C : 0x1C : 0x49 : 0x58 : 0x2B); return new String(chars).intern(); }
    // decodes the length-prefixed segments of the string table
    static {
        String[] __results = new String[2];
        int __index = 0;
        String __source = "";
        int __sourceEnd = "".length();
        char __segLen = 'o';
        int __lastBoundary = -1;
        if (__sourceEnd > 0) while (true) {
            __lastBoundary++;
            __results[__index++] = decodeString(83, toXorChars(__source.substring(__lastBoundary, __lastBoundary + __segLen)));
            if ((__lastBoundary += __segLen) >= __sourceEnd) {
                break;
            }
            __segLen = __source.charAt(__lastBoundary);
        }
        labels = __results;
    }
}
