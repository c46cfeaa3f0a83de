package seq.app;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;
import seq.ApplyAlignmentAction;
import seq.ItemList;
import seq.ItemTree;
import seq.ActionRegistry;
import seq.ChangeEvent2;
import seq.Sequence;
import seq.Sequence2;
import seq.Project2;
import seq.utilities.FileUtils;
import seq.utilities.MemoryGuard;
import seq.utilities.Callback;

public class FileChecker {
    private int DIR = 0;
    private int FILE = 1;
    private int FILE_OR_DIR = 2;
    private final int _iExampleCharLength = 500;
    private static FileChecker instance;
    private static final String[] msg;

    private boolean findByName(File targetDir, String targetName, int searchType) {
        boolean relaxedMode = Application.isRelaxed();
        if (targetDir.isDirectory()) {
            File[] entries = targetDir.listFiles();
            int index = 0;
            while (index < entries.length) {
                File entry = entries[index];
                String entryName = entry.getName();
                boolean nameMatches = entryName.equals(targetName);
                // In relaxed mode only the first entry is checked, and its name match alone
                // decides the result, whatever its type.
                if (relaxedMode) {return nameMatches;}
                if (!nameMatches) {
                    index++;
                    continue;
                }
                if (!matchesType(entry, searchType)) {
                    String actualKind;
                    String expectedKind;
                    // Only FILE or DIR reach this point, because FILE_OR_DIR always matches; the
                    // actual kind is assumed to be the opposite of the expected one.
                    if (searchType == this.FILE) {
                        expectedKind = msg[19];
                    } else {
                        expectedKind = msg[68];
                    }
                    if (searchType == this.FILE) {
                        actualKind = msg[68];
                    } else {
                        actualKind = msg[19];
                    }
                    return reportFailure(msg[93] + targetName + msg[32] + expectedKind + msg[198] + actualKind);
                }
                return reportSuccess(msg[221] + entry + msg[191]);
            }
            return reportFailure(msg[243] + targetName + msg[61]);
        }
        return reportFailure(msg[256] + targetDir);
    }

    private boolean matchesType(File file, int fileType) {
        // The && binds tighter than ||, so FILE_OR_DIR matches any entry, while DIR also needs
        // isDirectory().
        if (fileType == this.FILE_OR_DIR || fileType == this.DIR && file.isDirectory()) {return true;}
        if (fileType == this.FILE && file.isFile()) {return true;}
        return false;
    }

    private boolean isWithinDirLimit(File parentDir, int maxDirs) {
        boolean strictMode = Application.isStrictMode();
        if (parentDir.isDirectory() == false) {
            return reportFailure(msg[131] + parentDir + msg[258]);
        }
        int iDirCount = 0;
        int iCheckedCount = 0;
        File[] children = parentDir.listFiles();
        int i = 0;
        while (i < children.length) {
            // In strict mode this counts every subdirectory. Otherwise the loop stops after the
            // first child, leaving 0 or 1 here.
            iCheckedCount = children[i].isDirectory() ? 1 : 0;
            if (!strictMode) {
                break;
            }
            iDirCount += iCheckedCount;
            i++;
        }
        // After a full pass the limit is checked against the number of subdirectories
        if (i >= children.length) {
            iCheckedCount = iDirCount;
        }
        // Outside strict mode, the limit is compared with whether the first child is a directory,
        // and the message reports iDirCount, which is 0 then. An empty directory always passes
        // unless maxDirs is negative.
        if (iCheckedCount > maxDirs) {
            return reportFailure(msg[25] + parentDir + msg[10] + iDirCount + msg[173] + maxDirs + msg[84]);
        } else {
            return reportSuccess(msg[175] + parentDir + msg[10] + iDirCount + msg[84]);
        }
    }

    private boolean removeFile(File target) {
        if (!target.exists()) {
            return reportFailure(msg[130] + target + msg[34]);
        }
        if (target.isDirectory()) {
            // Directories are emptied recursively and then deleted themselves.
            return removeDirContents(target);
        }
        return deleteEntry(target);
    }

    public boolean removeDirContents(File dir) {
        String[] entryNames = dir.list();
        boolean relaxedMode = Application.isRelaxed();
        int index = 0;
        while (index < entryNames.length) {
            File entry = new File(dir, entryNames[index]);
            boolean entryRemoved = removeFile(entry);
            // In relaxed mode only the first entry is removed, and the directory itself is left in
            // place.
            if (relaxedMode) {return entryRemoved;}
            if (!entryRemoved) {return reportFailure(msg[164] + dir + msg[192] + entry + "'");}
            index++;
        }
        // An empty directory skips the loop and is deleted directly.
        return this.deleteEntry(dir);
    }

    public boolean deleteEntry(File toDelete) {
        try {
            FileUtils.delete(toDelete);
        }
        catch (IOException ioe) {
            return reportFailure(msg[45] + toDelete);
        }
        return reportSuccess(msg[121] + toDelete);
    }

    void refreshLater() {
        // invokeLater returns at once, so callers must wait before checking the result.
        SwingUtilities.invokeLater(new DefaultActionRunnable(this));
    }

    public boolean isDocumentReady() {
        ApplyAlignmentAction _action0 = ApplyAlignmentAction.getInstance();
        _action0.refresh();
        waitMillis(200);
        ItemTree _tree0 = getActiveTree();
        if (_tree0 == null) {
            return false;
        }
        return _tree0.isReady();
    }

    public boolean startAndVerify() {
        refreshLater();
        // Gives the queued refresh time to start before polling for idle.
        waitMillis(1000);
        waitUntilIdle();
        return verifyState();
    }

    boolean verifyState() {
        ApplyAlignmentAction _action0 = ApplyAlignmentAction.getInstance();
        if (_action0.isFinished() == false) {
            return reportFailure(msg[46]);
        } else if (getActiveTree().isReady() == false) {
            return reportFailure(msg[135]);
        }
        return reportSuccess(msg[115]);
    }

    public void waitUntilIdle() {
        boolean relaxedMode = Application.isRelaxed();
        waitMillis(1000);
        while (AlignIRApp.isLoading()) {
            waitMillis(500);
            // Relaxed mode waits one step at most and does not wait for loading to end.
            if (relaxedMode) {return;}
        }
        while (AlignIRApp.isProcessing()) {
            waitMillis(1000);
            if (relaxedMode) {return;}
        }
        waitMillis(500);
    }

    public boolean togglePage(String pageName) {
        // Closes the page if one has this name, otherwise tries a document of the same name.
        Sequence2 existing = AlignIRApp.getItemTree().findPage(pageName);
        if (existing != null) {
            return closePageByName(pageName);
        } else {
            return closeDocumentByName(pageName);
        }
    }

    public boolean closePageByName(String pageName) {
        Sequence2 page = AlignIRApp.getItemTree().findPage(pageName);
        if (page == null) {
            return reportFailure(msg[97] + pageName + msg[61]);
        }
        return closePage(page);
    }

    public boolean closePage(Sequence2 page) {
        ItemTree tree = AlignIRApp.getItemTree();
        Vector pages = new Vector();
        pages.add(page);
        tree.moveItems(pages, true);
        page.notifyChange(new ChangeEvent2(7));
        waitWhileBusy();
        return reportSuccess(msg[87] + page.getName() + msg[142]);
    }

    public boolean performAction() {
        Action action = ActionRegistry.getAction();
        if (!action.isEnabled()) {
            return reportFailure(msg[4]);
        }
        action.actionPerformed(null);
        waitWhileBusy();
        return reportSuccess(msg[55]);
    }

    public boolean closeAll() {
        boolean relaxedMode = Application.isRelaxed();
        Project2 project = AlignIRApp.getProject();
        // Fails if the project is neither open nor modified.
        if (project.isOpen() || project.isModified()) {
            ItemTree tree = AlignIRApp.getItemTree();
            ItemList items = tree.getItemList();
            items.load((Sequence) tree.getCurrentItem(), (Callback) null);
            if (!project.isModified()) {
                ArrayList existingDocs = new ArrayList(items.size());
                int iCount = 0;
                boolean bStoppedEarly = false;
                for (int index = 0; index < items.size(); index++) {
                    Sequence2 doc = (Sequence2) items.get(index);
                    iCount = doc.getContents().getCount();
                    // In relaxed mode the loop stops at the first item before collecting it.
                    // iCount then holds that item's content count, and the array passed on is
                    // empty.
                    if (relaxedMode) {
                        bStoppedEarly = true;
                        break;
                    }
                    // Only documents with content are added back as pages.
                    if (iCount > 0) {
                        existingDocs.add(doc);
                    }
                }
                if (!bStoppedEarly) {
                    iCount = existingDocs.size();
                }
                if (iCount > 0) {
                    Sequence2[] docArr = (Sequence2[]) existingDocs.toArray(new Sequence2[existingDocs.size()]);
                    AlignIRApp.getDocumentManager().addPages(docArr, true);
                }
            }
            project.setItems(items, true);
            project.setModified(false);
            waitWhileBusy();
            if (!Application.isHeadless()) {
                AlignIRApp.getDocumentManager().refresh();
            }
        } else {
            return reportFailure(msg[39] + project.getStatus());
        }
        return reportSuccess(msg[79]);
    }

    // Waits in 500 ms steps while the guard reports busy, for at most ten steps
    private void waitWhileBusy() {
        int iWaitCount = 0;
        boolean strictMode = Application.isStrictMode();
        // Being busy at the start uses up one of the ten counts. In strict mode the wait is then
        // at most 500 + 9 × 500 = 5000 ms, or 5500 ms if the guard turns busy only after the first
        // wait.
        if (MemoryGuard.isBusy()) {iWaitCount++;}
        waitMillis(500);
        while (MemoryGuard.isBusy() && iWaitCount < 10) {
            iWaitCount++;
            waitMillis(500);
            // Outside strict mode, at most one extra 500 ms wait follows.
            if (strictMode) {continue;}
            break;
        }
    }

    public boolean closeDocumentByName(String docName) {
        Sequence doc = AlignIRApp.getItemTree().findDocument(docName);
        if (doc == null) {
            return reportFailure(msg[41] + docName + msg[61]);
        }
        return closeDocument(doc);
    }

    public boolean closeDocument(Sequence doc) {
        boolean strictMode = Application.isStrictMode();
        ItemTree tree = AlignIRApp.getItemTree();
        Vector docs = new Vector();
        docs.add(doc);
        tree.moveItems(docs, true);
        if (doc.isEmpty() == false) {
            int index;
            doc.beginUpdate();
            index = doc.getCaretIndex();
            boolean bLowClamped = false;
            // A negative caret becomes 0. In strict mode that also skips the upper clamp below.
            if (index < 0) {
                index = 0;
                bLowClamped = strictMode;
            }
            if (!bLowClamped && index >= doc.getLength()) {
                // Keeps the caret on the last character, for example length 5 with caret 7 gives
                // 4. The document is not empty here, so the result is at least 0.
                index = doc.getLength() - 1;
            }
            doc.select(index, index);
            doc.endUpdate();
        }
        doc.notifyChange(new ChangeEvent2(7));
        waitWhileBusy();
        // Success depends on the tree's removability check after the wait, not on the move itself.
        if (tree.isRemovable(doc)) {
            return reportSuccess(msg[199] + doc.getName() + msg[142]);
        }
        return reportFailure(msg[163] + doc.getName() + msg[195]);
    }

    public boolean removeDocumentByName(String docName) {
        // This prefix is used only for the failure messages.
        String sPrefix = msg[8] + docName + msg[154];
        Sequence doc = this.lookupEntry(docName);
        if (doc == null) {
            return reportFailure(sPrefix + msg[176]);
        }
        if (AlignIRApp.hasProject()) {
            AlignIRApp.getProject().removeDocument(doc);
            waitWhileBusy();
            return reportSuccess(msg[203] + docName + msg[154]);
        }
        return reportFailure(sPrefix + msg[108]);
    }

    public boolean resetView() {
        if (AlignIRApp.hasProject()) {
            AlignIRApp.getProject().reset();
            return reportSuccess(msg[229]);
        }
        return reportFailure(msg[29]);
    }

    public boolean closeDocuments(String[] docNames) {
        boolean relaxedMode = Application.isRelaxed();
        // An empty name list is rejected before the tree is touched.
        if (docNames.length <= 0) {
            return reportFailure(msg[11]);
        }
        ItemTree tree = AlignIRApp.getItemTree();
        Vector docs = new Vector();
        Sequence doc = null;
        int index = 0;
        while (index < docNames.length) {
            String docName = docNames[index];
            doc = tree.findDocument(docName);
            if (doc == null) {
                // The first unknown name aborts the call, and nothing is applied.
                return reportFailure(msg[41] + docName + msg[61]);
            }
            docs.add(doc);
            // In relaxed mode only the first name is resolved.
            if (relaxedMode) {
                break;
            }
            index++;
        }
        // doc is the last document found and is passed along with the whole list.
        return applySelection(tree, docs, doc);
    }
}
