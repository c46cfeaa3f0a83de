package seq.app;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.PrintStream;
import seq.AlignmentAction;
import seq.CheckAction;
import seq.Controller;
import seq.ExportAction2;
import seq.FileNames;
import seq.ItemTree;
import seq.utilities.Platform;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import javax.swing.Action;
import javax.swing.SwingUtilities;
import seq.ApplyAlignmentAction;
import seq.ItemList;
import seq.ActionRegistry;
import seq.ChangeEvent2;
import seq.Sequence;
import seq.Sequence2;
import seq.Project2;
import seq.utilities.FileUtils;
import seq.utilities.MemoryGuard;
import java.util.Iterator;
import seq.ConfigSettings;
import seq.SequenceMenuAction;
import seq.SelectionTool;
import seq.ToolItemProvider23;
import seq.CountSelectionAction;
import seq.ScoreCalculator;
import seq.AlignAction10;
import seq.AlignmentCounter;
import seq.CountingCalculator;
import seq.AlignRunAction2;
import seq.AlignCheckAction;
import seq.utilities.ResultRecord;
import seq.RunnerAction;
import seq.DirectoryImporter;
import seq.UnsavedChangesTask;
import seq.SaveFileAction;
import seq.MenuAction;
import seq.OpenFilesAction;
import seq.EntryStore;
import seq.SaveAsAction;
import seq.BaseAction;
import seq.AlignmentStep;
import seq.AlignRunAction;
import seq.WarningCheck;
import seq.ConfigAction;
import seq.AlignmentPreflight;
import seq.SequenceAlignAction;
import seq.AlignDialogAction;
import seq.InstallTask;
import seq.SettingsAction;
import seq.ViewCommand;
import seq.RunAlignmentAction3;
import seq.AlignRefreshAction;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Arrays;
import seq.AbstractEditAction;
import seq.SecondaryAction;
import seq.UnitInstance;
import seq.AlignAction3;
import seq.ShowHelpAction;
import seq.AppAction;
import seq.AbstractEditAction2;
import seq.SaveCommand;
import seq.RunAction2;
import seq.DefaultSettings;
import seq.FeatureList;
import seq.ApplyStepAction;
import seq.Sentinel2;
import seq.ZoomInAction;
import seq.RunAlignmentAction;
import seq.AlignmentSelector;
import seq.ProcessCommand;
import seq.ClearAction;
import seq.ResultSummary;
import seq.LengthCheckRule;
import seq.SelectionValidationAction;
import seq.AlignAction8;
import seq.AlignAction9;
import seq.LengthCheckRule2;
import seq.AlignPairsAction;
import seq.ExportSelectionAction2;
import seq.HelpAction;
import seq.SaveAllAction;
import seq.UndoAction;
import seq.ReplaceAction;
import seq.PreviewAction;
import seq.ScrollAction;
import seq.utilities.ClipboardReader;
import seq.utilities.WindowUtils;

public class FileChecker {
	private int anyType = 0;
	private int fileMode = 1;
	private int dirType = 2;
	private final int maxCount = 500;

	private static FileChecker instance;

	// Decoded string table
	private static final String[] messages;

	static {
		String[] table = new String[263];
		int index = 0;
		String packed = "";
		int length = ""
				.length();
		char chunkLength = '\u001b';
		int pos = -1;
		// Each chunk is prefixed by its length; two packed sources are decoded with different keys
		if (length > 0) outer: while (true) {
			int key = 111;
			pos++;
			String chunk = packed.substring(pos, pos + chunkLength);
			int state = -1;
			while (true) {
				int previousState = state;
				String decoded = xorDecode(key, decodeChars(chunk));
				switch (state) {
				case 0:
					table[index++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						break;
					}
					break outer;
				default:
					table[index++] = decoded;
					if ((pos += chunkLength) < length) {
						chunkLength = packed.charAt(pos);
						continue outer;
					}
					packed = "";
					length = ""
							.length();
					chunkLength = '\u000f';
					pos = -1;
					break;
				}
				key = 43;
				pos++;
				chunk = packed.substring(pos, pos + chunkLength);
				state = 0;
			}
		}
		messages = table;
		instance = new FileChecker();
	}

    public static FileChecker getInstance(){
        return instance;
    }
    

    protected FileChecker(){
    }

    public boolean reportFailure(String message){
        message = messages[169] + message;
        System.err.println(message);
        Application.printLine(message);

        PrintStream ps = Application.getErrorStream();

        if(ps != null){
            new Exception(messages[80]).printStackTrace(ps);
        }

        return false;

    }


    public boolean reportSuccess(String message){
        return true;
    }


    public boolean checkPath(String path){
        // Submit the path and wait for the application to settle
        // before checking it.
        submitPath(path);
        waitUntilIdle();
        return checkPathMatch(path);
    }


    public boolean verifyOutput(String path){
        submitPath(path);
        
        // Wait until the application has settled.
        waitUntilIdle();
        String message = getTopEntry().getText();

        if(message.startsWith(messages[211])){
            return reportSuccess(message);
        }

        return reportFailure(messages[92] + message);
    }


    public boolean executeAndVerify(){
        boolean quick = Application.isRelaxed();
        
        if(Application.isBusy()){
            for(int i = 0; i < 5 && Application.isBusy(); i++){
                waitMillis(1000);
                if(quick) break;
            }
        }

        AlignmentAction a = AlignmentAction.getInstance();
        a.actionPerformed(new ActionEvent("", 0, null));

        // Wait until the action has finished.
        waitUntilIdle();

        if(checkProjectState()){
            return reportSuccess(messages[204]);
        }

        return reportFailure(messages[51]);
    }

    
    public boolean isReady(){

        ItemTree at = AlignIRApp.getItemTree();

        if(at == null){
            return false;
        }

        return at.isOpen();
    }


    private boolean checkProjectState(){
        ItemTree t = AlignIRApp.getItemTree();
        AlignmentAction a = AlignmentAction.getInstance();

        String projectName = t.getFileName(); 
        int backups = 0;

        try{
            backups = t.getStatusHandle().getEntries().size();
        }
        catch(Exception e){
            // No backups available.
            backups = 0;
        }

        if(!t.isReady() && !t.isOpen() &&
                t.countItems() == 0 && 
                (t.getFileName().equals(projectName) &&
                        backups == 0)){
            return reportSuccess(messages[40]);
        }
        else{
            return reportFailure(messages[52] + 
                    t.isReady() + messages[37] + t.isOpen() + messages[118] +
                    t.getFileName() + messages[179] + projectName + messages[259] +
                    t.countItems() + messages[99] + backups);
        }
    }


    public void submitPath(String path){
        // Hand the path to the application's file opener.
        String[] fnm = new String[1];
        fnm[0] = path;
        AlignIRApp.getFileOpener().open(fnm);

        // Give the application a moment to process the path.
        waitMillis(500);
    }


    protected boolean checkPathMatch(String path){

        waitMillis(2000);

        String m = AlignIRApp.getItemTree().getText() + AlignIRApp.getItemTree().getFileName();
        if(Platform.isMac()){
            m = m.replace('\\', '/');
            path = path.replace('\\', '/');
        }
        
        String trimPath = path;
        if(path.endsWith(messages[201])){
            trimPath = trimPath.substring(0, 
                    trimPath.indexOf(messages[201]));
        }

        if(m.equals(path) || m.equals(trimPath)){
            if(AlignIRApp.isLoaded() || AlignIRApp.isFinished()){
                return reportSuccess(messages[186] + path + ".");
            }
            else{
                return reportFailure(messages[16]);
            }
        }
        else{
            return reportFailure(messages[185] + path + 
                    messages[144] + m + "'");
        }
    }


    public boolean checkExtension(String dir, String name){
        String extension = FileNames.getDefaultExtension();

        if(!name.endsWith(extension)){
            return reportFailure(messages[240] + extension +
                    messages[235] + name +"'");
        }

        ExportAction2 t = ExportAction2.getInstance();
        ActionEvent e = new ActionEvent("", 0, null);
        t.runExport(dir, name, e);

        waitUntilIdle();
        if(t.isRunning()){
            return reportSuccess(messages[208] + name + ".");
        }
        else{
            return reportFailure(messages[78] + dir + 
                    messages[71] + name + "'");
        }
    }


    public boolean checkFileEntry(String path){
        File fp = new File(path);
        String name = fp.getName();

        return checkExtension(fp.getParent(), name);
    }


    public boolean runCheckAction(){
        CheckAction c = CheckAction.getInstance();
        c.actionPerformed(new ActionEvent("", 0, null));

        // Wait until the action has finished.
        waitUntilIdle();

        if(c.isDone()){
            return reportSuccess(messages[58]);
        }
        else{
            return reportFailure(messages[65]);
        }
    }


    public boolean runControllerCheck(){
        Controller controller = Controller.getInstance();
        controller.actionPerformed(null);

        // Give the action time to finish.
        waitMillis(2500);

        return reportFailure(messages[228]);
    }


    public boolean checkFileAccess(String path){
        // Validate the directory before removing it.
        File file = new File(path);
        if(!checkDirectory(file)){
            return reportFailure(messages[25] + path +
                    messages[86]);
        }

        boolean success = removeFile(file);

        if(success){
            return reportSuccess(messages[252] + path + "'");
        }

        return reportFailure(messages[196] + path + 
                messages[147]);
    }


    public boolean checkFileExists(String path){
        File file = new File(path);
        if(!file.exists()){
            return false;
        }

        // Validate the directory before removing it.
        if(!checkDirectory(file)){
            return reportFailure(messages[25] + path +
                    messages[86]);
        }

        boolean success = removeFile(file);

        if(success){
            return reportSuccess(messages[252] + path + "'");
        }

        return reportFailure(messages[196] + path + 
                messages[147]);
    }


    private boolean checkDirectory(File file){
        if(!file.exists()){
            // The directory does not exist.
            return reportFailure(messages[175] + file + 
                    messages[137]);
        }

        if(file.isDirectory()){
            ItemTree pt = AlignIRApp.getItemTree();
            String[] outputs = new String[1];
            outputs[0] = messages[172];

            if(pt.countItems() > 0){
                outputs = new String[2];
                outputs[0] = messages[172];
                outputs[1] = messages[24];
            }

            boolean ignoreOutputs = Application.isTestMode();

            boolean proTest = checkFileCount(file, 10) &&
                isWithinDirLimit(file, 4) && 
                (containsFileEndingWith(file, messages[201]) ||
                 containsFileEndingWith(file, messages[141]));

            if(!ignoreOutputs){
                proTest = proTest && checkNameSuffix(file, outputs);
            }
            

            if(proTest){
                return reportSuccess(messages[25] + file + 
                        messages[74]);
            }
            else{
                return reportFailure(messages[25] + file + 
                        messages[63]);
            }
        }

        return reportFailure(messages[131] + file +
                messages[50]);
    }


    private boolean checkFileCount(File dir, int expectedFiles){
        if(!dir.isDirectory()){
            return reportFailure(messages[131] + dir +
                    messages[187]);
        }

        int count = dir.listFiles().length;

        if(count <= expectedFiles){
            return reportSuccess(messages[152] +
            count + messages[168]);
        }
        else{
            return reportFailure(messages[152] +
                count + messages[82] + expectedFiles +
                messages[168]);
        }
    }


    private boolean containsFileEndingWith(File dir, String suffix){
        boolean strict = Application.isStrictMode();

        if(dir.isDirectory()){
            String[] names = dir.list();
            for(int i = 0; i < names.length; i++){
                String name = names[i];
                boolean endMatch = name.endsWith(suffix);
                if(!strict){
                    return endMatch;
                }
                else if(endMatch){
                    return true;
                }
            }

            return false;
        }
        else{
            return reportFailure(messages[23] + dir + "");
        }
    }


    public boolean checkAnyName(File dir, String[] names){
        return checkNames(dir, names, fileMode);
    }


    public boolean checkNameSuffix(File dir, String[] names){
        return checkNames(dir, names, anyType);
    }


    public boolean checkFullNames(File dir, String[] names){
        boolean strict = Application.isStrictMode();

        for(int i = 0; i < names.length; i++){
            String name = names[i];
            boolean match = findByName(dir, name, dirType);

            if(!strict){
                return match;
            }
            else if(!match){
                return reportFailure(messages[146] + name +
                        messages[61]);
            }
        }

        return reportSuccess(messages[25] + dir + 
                messages[126] + names.toString());
    }


    private boolean checkNames(File dir, String[] names, int type){
        boolean strict = Application.isStrictMode();

        String message;
        if(type == fileMode && strict){
            message = messages[18];
        }
        else if(type == anyType && strict){
            message = messages[101];
        }
        else{
            message = messages[160];
        }

        for(int i = 0; i < names.length; i++){
            String name = names[i];
            boolean match = findByName(dir, name, type);

            if(!strict){
                return match;
            }
            else if(!match){
                return reportFailure(messages[25] + dir + 
                        messages[13] + message + messages[233] + 
                        name +messages[61]);
            }
        }

        String late = ".";
        if(names.length > 1){
            late = messages[245];
        }
        return reportSuccess(messages[25] + dir + 
                messages[116] + message + late);
    }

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
                    if (searchType == this.fileMode) {
                        expectedKind = messages[19];
                    } else {
                        expectedKind = messages[68];
                    }
                    if (searchType == this.fileMode) {
                        actualKind = messages[68];
                    } else {
                        actualKind = messages[19];
                    }
                    return reportFailure(messages[93] + targetName + messages[32] + expectedKind + messages[198] + actualKind);
                }
                return reportSuccess(messages[221] + entry + messages[191]);
            }
            return reportFailure(messages[243] + targetName + messages[61]);
        }
        return reportFailure(messages[256] + targetDir);
    }

    private boolean matchesType(File file, int fileType) {
        // The && binds tighter than ||, so FILE_OR_DIR matches any entry, while DIR also needs
        // isDirectory().
        if (fileType == this.dirType || fileType == this.anyType && file.isDirectory()) {return true;}
        if (fileType == this.fileMode && file.isFile()) {return true;}
        return false;
    }

    private boolean isWithinDirLimit(File parentDir, int maxDirs) {
        boolean strictMode = Application.isStrictMode();
        if (parentDir.isDirectory() == false) {
            return reportFailure(messages[131] + parentDir + messages[258]);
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
            return reportFailure(messages[25] + parentDir + messages[10] + iDirCount + messages[173] + maxDirs + messages[84]);
        } else {
            return reportSuccess(messages[175] + parentDir + messages[10] + iDirCount + messages[84]);
        }
    }

    private boolean removeFile(File target) {
        if (!target.exists()) {
            return reportFailure(messages[130] + target + messages[34]);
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
            if (!entryRemoved) {return reportFailure(messages[164] + dir + messages[192] + entry + "'");}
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
            return reportFailure(messages[45] + toDelete);
        }
        return reportSuccess(messages[121] + toDelete);
    }

    void refreshLater() {
        // invokeLater returns at once, so callers must wait before checking the result.
        SwingUtilities.invokeLater(new DefaultActionRunnable(this));
    }

    public boolean isDocumentReady() {
        ApplyAlignmentAction _action0 = ApplyAlignmentAction.getInstance();
        _action0.refresh();
        waitMillis(200);
        ItemTree _tree0 = getItemTree();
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
            return reportFailure(messages[46]);
        } else if (getItemTree().isReady() == false) {
            return reportFailure(messages[135]);
        }
        return reportSuccess(messages[115]);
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
        Sequence2 existing = AlignIRApp.getItemTree().findGroup(pageName);
        if (existing != null) {
            return closePageByName(pageName);
        } else {
            return closeDocumentByName(pageName);
        }
    }

    public boolean closePageByName(String pageName) {
        Sequence2 page = AlignIRApp.getItemTree().findGroup(pageName);
        if (page == null) {
            return reportFailure(messages[97] + pageName + messages[61]);
        }
        return closePage(page);
    }

    public boolean closePage(Sequence2 page) {
        ItemTree tree = AlignIRApp.getItemTree();
        Vector pages = new Vector();
        pages.add(page);
        tree.moveItems(pages, true);
        page.fireChange(new ChangeEvent2(7));
        waitWhileBusy();
        return reportSuccess(messages[87] + page.getName() + messages[142]);
    }

    public boolean performAction() {
        Action action = ActionRegistry.getAction();
        if (!action.isEnabled()) {
            return reportFailure(messages[4]);
        }
        action.actionPerformed(null);
        waitWhileBusy();
        return reportSuccess(messages[55]);
    }

    public boolean closeAll() {
        boolean relaxedMode = Application.isRelaxed();
        Project2 project = AlignIRApp.getProject();
        // Fails if the project is neither open nor modified.
        if (project.isOpen() || project.isModified()) {
            ItemTree tree = AlignIRApp.getItemTree();
            ItemList items = project.getItemList();
            items.load(project.getCurrentItem(), null);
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
            return reportFailure(messages[39] + project.getState());
        }
        return reportSuccess(messages[79]);
    }

    // Waits in 500 ms steps while the guard reports busy, for at most ten steps
    private void waitWhileBusy() {
        int iWaitCount = 0;
        boolean strictMode = Application.isStrictMode();
        // Being busy at the start uses up one of the ten counts. In strict mode the wait is then
        // at most 500 + 9 × 500 = 5000 ms, or 5500 ms if the guard turns busy only after the first
        // wait.
        if (MemoryGuard.isCollecting()) {iWaitCount++;}
        waitMillis(500);
        while (MemoryGuard.isCollecting() && iWaitCount < 10) {
            iWaitCount++;
            waitMillis(500);
            // Outside strict mode, at most one extra 500 ms wait follows.
            if (strictMode) {continue;}
            break;
        }
    }

    public boolean closeDocumentByName(String docName) {
        Sequence doc = AlignIRApp.getItemTree().findItem(docName);
        if (doc == null) {
            return reportFailure(messages[41] + docName + messages[61]);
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
            index = doc.getCaretPosition();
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
        doc.fireChange(new ChangeEvent2(7));
        waitWhileBusy();
        // Success depends on the tree's removability check after the wait, not on the move itself.
        if (tree.isRemovable(doc)) {
            return reportSuccess(messages[199] + doc.getName() + messages[142]);
        }
        return reportFailure(messages[163] + doc.getName() + messages[195]);
    }

    public boolean removeDocumentByName(String docName) {
        // This prefix is used only for the failure messages.
        String sPrefix = messages[8] + docName + messages[154];
        Sequence doc = this.lookupEntry(docName);
        if (doc == null) {
            return reportFailure(sPrefix + messages[176]);
        }
        if (AlignIRApp.hasProject()) {
            AlignIRApp.getProject().removeDocument(doc);
            waitWhileBusy();
            return reportSuccess(messages[203] + docName + messages[154]);
        }
        return reportFailure(sPrefix + messages[108]);
    }

    public boolean resetView() {
        if (AlignIRApp.hasProject()) {
            AlignIRApp.getProject().reset();
            return reportSuccess(messages[229]);
        }
        return reportFailure(messages[29]);
    }

    public boolean closeDocuments(String[] docNames) {
        boolean relaxedMode = Application.isRelaxed();
        // An empty name list is rejected before the tree is touched.
        if (docNames.length <= 0) {
            return reportFailure(messages[11]);
        }
        ItemTree tree = AlignIRApp.getItemTree();
        Vector docs = new Vector();
        Sequence doc = null;
        int index = 0;
        while (index < docNames.length) {
            String docName = docNames[index];
            doc = tree.findItem(docName);
            if (doc == null) {
                // The first unknown name aborts the call, and nothing is applied.
                return reportFailure(messages[41] + docName + messages[61]);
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

    public boolean selectNamedAny(final String[] array) {
        final boolean strict = Application.isStrictMode();
        if (array.length <= 0) {
            return this.reportFailure(FileChecker.messages[156]);
        }
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final Vector<Sequence> vector = new Vector<Sequence>();
        Sequence2 group = null;
        for (int i = 0; i < array.length; ++i) {
            final String s = array[i];
            group = itemTree.findGroup(s);
            if (group == null) {
                return this.reportFailure(FileChecker.messages[97] + s + FileChecker.messages[61]);
            }
            vector.add(group);
            if (!strict) {
                break;
            }
        }
        return this.applySelection(itemTree, vector, group);
    }

    public boolean selectNamed(final String[] array) {
        final boolean strict = Application.isStrictMode();
        if (array.length <= 0) {
            return this.reportFailure(FileChecker.messages[232]);
        }
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final Vector<Sequence> vector = new Vector<Sequence>();
        Sequence2 group = null;
        for (int i = 0; i < array.length; ++i) {
            final String s = array[i];
            group = itemTree.findGroup(s);
            // a group with the name wins; otherwise a plain item is tried before reporting the name
            found: {
                if (group != null) {
                    vector.add(group);
                    if (strict) {
                        break found;
                    }
                }
                final Sequence item = itemTree.findItem(s);
                if (item != null) {
                    vector.add(item);
                    if (strict) {
                        break found;
                    }
                }
                this.reportFailure(FileChecker.messages[20] + s + "");
            }
            if (!strict) {
                break;
            }
        }
        return this.applySelection(itemTree, vector, group);
    }

    private boolean applySelection(final ItemTree itemTree, final Vector vector, final Sequence sequence) {
        itemTree.moveItems(vector, true);
        if (sequence != null) {
            sequence.fireChange(new ChangeEvent2(7));
        }
        waitWhileBusy();
        final Project2 project = AlignIRApp.getProject();
        if (vector.size() != project.getSelectionCount()) {
            return this.reportFailure(FileChecker.messages[222] + vector.size() + FileChecker.messages[48] + project.getSelectionCount());
        }
        return this.reportSuccess(FileChecker.messages[107] + vector + FileChecker.messages[69]);
    }

    public boolean setSelectedValue(final int n, final int n2) {
        if (!AlignIRApp.hasProject()) {
            return this.reportFailure(FileChecker.messages[220]);
        }
        final Sequence current = AlignIRApp.getProject().getCurrentSequence();
        if (!current.hasPosition() || current.getPosition() != n) {
            current.setPosition(n);
        }
        AlignAction10.getInstance().applyAlignment(n2);
        return this.reportSuccess(FileChecker.messages[217] + n + FileChecker.messages[249] + n2);
    }

    public boolean selectVisibleItems() {
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final boolean strict = Application.isStrictMode();
        final Sequence2[] rootArray = itemTree.getRootArray();
        final Vector<Sequence> vector = new Vector<Sequence>();
        final ArrayList<Sequence2> list = new ArrayList<Sequence2>();
        int expandCount = -1;
        for (int i = 0; i < rootArray.length; ++i) {
            final Sequence2 sequence2 = rootArray[i];
            final boolean visible = sequence2.isVisible();
            if (!strict) {
                expandCount = visible ? 1 : 0;
                break;
            }
            if (visible) {
                vector.add(sequence2);
                continue;
            }
            // hidden groups contribute their children instead and get expanded afterwards
            if (!sequence2.isFolder()) {
                continue;
            }
            final ItemList children = sequence2.getItemList();
            if (children == null || children.size() <= 0) {
                continue;
            }
            vector.addAll(children.toVector());
            list.add(sequence2);
        }
        if (expandCount < 0) {
            expandCount = list.size();
        }
        if (expandCount > 0) {
            AlignIRApp.getTreePanel().expand(list.toArray(new Sequence2[list.size()]), true);
        }
        itemTree.moveItems(vector, true);
        waitWhileBusy();
        if (!Application.isHeadless()) {
            AlignIRApp.getTreePanel().refresh();
        }
        return this.reportSuccess(vector.size() + FileChecker.messages[6]);
    }

    public boolean selectAllItems() {
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final ItemList list = new ItemList();
        list.addAll(itemTree.getRootArray());
        final ItemList list2 = new ItemList();
        this.collectVisibleItems(list, list2);
        final Vector selected = list2.toVector();
        itemTree.moveItems(selected, true);
        this.waitWhileBusy();
        return this.reportSuccess(selected.size() + FileChecker.messages[6]);
    }

    private void collectVisibleItems(final ItemList list, final ItemList list2) {
        final boolean strict = Application.isStrictMode();
        final Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            final Sequence2 sequence2 = (Sequence2)iterator.next();
            if (sequence2.isVisible()) {
                list2.add(sequence2);
            }
            if (sequence2.isFolder()) {
                this.collectVisibleItems(sequence2.getItemList(), list2);
            }
            if (!strict) {
                break;
            }
        }
    }

    public boolean selectChildren(final String s) {
        final Vector<Sequence> vector = new Vector<Sequence>();
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final Sequence2 group = itemTree.findGroup(s);
        final Sequence[] members = group.getMembers();
        final int length = members.length;
        final boolean strict = Application.isStrictMode();
        Sequence sequence = null;
        for (int i = 0; i < length; ++i) {
            sequence = members[i];
            final boolean added = vector.add(sequence);
            if (!strict) {
                return added;
            }
        }
        return this.applySelection(itemTree, vector, sequence);
    }

    public boolean selectFlaggedItems() {
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final Sequence2[] rootArray = itemTree.getRootArray();
        final boolean relaxed = Application.isRelaxed();
        final Vector<Sequence2> vector = new Vector<Sequence2>();
        for (int i = 0; i < rootArray.length; ++i) {
            final boolean visible = rootArray[i].isVisible();
            if (relaxed) {
                return visible;
            }
            if (visible) {
                vector.add(rootArray[i]);
            }
        }
        itemTree.moveItems(vector, true);
        this.waitWhileBusy();
        return this.reportSuccess(vector.size() + FileChecker.messages[6]);
    }

    public boolean removeByName(final String s) {
        final Sequence lookupEntry = this.lookupEntry(s);
        if (lookupEntry == null) {
            return this.reportFailure(FileChecker.messages[67] + s + FileChecker.messages[61]);
        }
        final Project2 project = AlignIRApp.getProject();
        project.remove(lookupEntry);
        this.waitWhileBusy();
        String s2;
        if (lookupEntry instanceof Sequence2) {
            s2 = FileChecker.messages[182];
        }
        else {
            s2 = FileChecker.messages[91];
        }
        return this.reportSuccess(s2 + s + FileChecker.messages[100]);
    }

    public boolean removeItem(final String s) {
        return this.removeByName(s);
    }

    public boolean verifyActionEffect() {
        final ItemTree itemTree = AlignIRApp.getItemTree();
        final int expected = AlignIRApp.getProject().getSelectedSequenceCount();
        final int clipCount = itemTree.countItems();
        ToolItemProvider23.getInstance().actionPerformed(null);
        this.waitUntilIdle();
        final int i = itemTree.countItems() - clipCount;
        if (expected == i) {
            return this.reportSuccess(FileChecker.messages[103]);
        }
        if (i == 0) {
            return this.reportFailure(FileChecker.messages[238]);
        }
        if (i < expected) {
            return this.reportFailure(FileChecker.messages[226]);
        }
        return this.reportFailure(FileChecker.messages[158]);
    }

    private int getSelectionCount() {
        return AlignIRApp.getProject().getCount();
    }

    public boolean verifyCountChange() {
        final int length = AlignIRApp.getItemTree().getSelectedItems().length;
        final int selectionCount = this.getSelectionCount();
        SelectionTool.getInstance().actionPerformed(null);
        this.waitUntilIdle();
        final int i = this.getSelectionCount() - selectionCount;
        if (length == i) {
            return this.reportSuccess(new StringBuilder().append(length).append(FileChecker.messages[14]).toString());
        }
        if (i == 0) {
            return this.reportFailure(FileChecker.messages[209]);
        }
        if (i < length) {
            return this.reportFailure(FileChecker.messages[139]);
        }
        return this.reportFailure(FileChecker.messages[194]);
    }

    public boolean applyNamedAction(final String s) {
        final boolean relaxed = Application.isRelaxed();
        final SequenceMenuAction action = SequenceMenuAction.getInstance();
        Sequence2 sequence2 = null;
        if (s != null) {
            final Sequence lookupEntry = this.lookupEntry(s);
            if (lookupEntry == null) {
                return this.reportFailure(FileChecker.messages[28] + s);
            }
            if (!(lookupEntry instanceof Sequence2)) {
                return this.reportFailure(FileChecker.messages[110] + s + FileChecker.messages[120]);
            }
            sequence2 = (Sequence2)lookupEntry;
        }
        action.setCurrentItem(sequence2);
        if (sequence2 == null) {
            action.performSelected((ActionEvent)null);
            if (relaxed) {
                action.actionPerformed((ActionEvent)null);
            }
        }
        else {
            action.actionPerformed((ActionEvent)null);
        }
        FileChecker.instance.waitUntilIdle();
        return this.reportSuccess(FileChecker.messages[200] + s);
    }

    public boolean checkAlignRun() {
        final boolean relaxed = Application.isRelaxed();
        final AlignRunAction2 instance = AlignRunAction2.getInstance();
        if (!instance.isEnabled()) {
            return this.reportFailure(FileChecker.messages[215]);
        }
        instance.actionPerformed(new ActionEvent("", 0, null));
        this.waitUntilIdle();
        final int status = instance.getStatus();
        if (status == 0) {
            return this.reportSuccess(FileChecker.messages[150]);
        }
        String s;
        if (status == -20) {
            s = FileChecker.messages[239];
            if (relaxed) {
                s = FileChecker.messages[207];
            }
        }
        else {
            s = FileChecker.messages[207];
        }
        return this.reportFailure(s + FileChecker.messages[22] + status + "");
    }

    private ResultRecord getTopEntry() {
        return (ResultRecord)AlignIRApp.getItemTree().getStatusHandle().getEntries().lastElement();
    }

    public String getTopEntryName() {
        return ((ResultRecord)AlignIRApp.getItemTree().getStatusHandle().getEntries().lastElement()).getText();
    }

    public boolean checkTopEntryPrefix() {
        final AlignCheckAction instance = AlignCheckAction.getInstance();
        instance.actionPerformed(null);
        this.waitUntilIdle();
        final String text = this.getTopEntry().getText();
        if (text.startsWith(FileChecker.messages[202])) {
            return this.reportSuccess(text);
        }
        return this.reportFailure(FileChecker.messages[76] + text);
    }

    public boolean runAlignmentCounterWithFlag(final int height, final boolean b) {
        final boolean b2 = AlignmentCounter.isBatchMode();
        try {
            AlignmentCounter.setBatchMode(b);
            return this.runAlignmentCounter(height);
        }
        finally {
            AlignmentCounter.setBatchMode(b2);
        }
    }

    public boolean runAlignmentCounter(final int value) {
        final AlignmentCounter action = AlignmentCounter.getInstance();
        final ConfigSettings config = AlignIRApp.getConfig();
        final boolean wasEnabled = config.isEnabledFor(action.getPropertyName());
        final int previousValue = config.getCounterLimit();
        config.putFlag(action.getPropertyName(), false);
        if (value >= 0) {
            config.setCounterLimit(value);
        }
        try {
            action.actionPerformed(null);
            this.waitUntilIdle();
            final String text = this.getTopEntry().getText();
            if (text.startsWith(FileChecker.messages[214])) {
                return this.reportSuccess(text);
            }
            return this.reportFailure(FileChecker.messages[47] + text);
        }
        finally {
            config.putFlag(action.getPropertyName(), wasEnabled);
            config.setCounterLimit(previousValue);
        }
    }

    public boolean runCountingCalculatorWithFlag(final boolean b) {
        final boolean b2 = CountingCalculator.isBatchMode();
        try {
            CountingCalculator.setBatchMode(b);
            return this.runCountingCalculator();
        }
        finally {
            CountingCalculator.setBatchMode(b2);
        }
    }

    public boolean runCountingCalculator() {
        final CountingCalculator action = CountingCalculator.getInstance();
        final ConfigSettings config = AlignIRApp.getConfig();
        final boolean wasEnabled = config.isEnabledFor(action.getPropertyName());
        config.putFlag(action.getPropertyName(), false);
        try {
            action.actionPerformed(null);
            this.waitUntilIdle();
            final String text = this.getTopEntry().getText();
            if (text.startsWith(FileChecker.messages[89])) {
                return this.reportSuccess(text);
            }
            return this.reportFailure(FileChecker.messages[106] + text);
        }
        finally {
            config.putFlag(action.getPropertyName(), wasEnabled);
        }
    }

    public boolean runCountSelection() {
        final CountSelectionAction action = CountSelectionAction.getInstance();
        final ConfigSettings config = AlignIRApp.getConfig();
        final boolean wasEnabled = config.isEnabledFor(action.getPropertyName());
        config.putFlag(action.getPropertyName(), false);
        try {
            action.actionPerformed(null);
            this.waitUntilIdle();
            final String text = this.getTopEntry().getText();
            if (text.startsWith(action.getActionName())) {
                return this.reportSuccess(text);
            }
            return this.reportFailure(FileChecker.messages[113] + text);
        }
        finally {
            config.putFlag(action.getPropertyName(), wasEnabled);
        }
    }

    public boolean runScoreCalculatorWithFlag(final int width, final boolean b) {
        final boolean b2 = ScoreCalculator.isBatchMode();
        try {
            ScoreCalculator.setBatchMode(b);
            return this.runScoreCalculator(width);
        }
        finally {
            ScoreCalculator.setBatchMode(b2);
        }
    }

    public boolean runScoreCalculator(final int value) {
        final ScoreCalculator action = ScoreCalculator.getInstance();
        final ConfigSettings config = AlignIRApp.getConfig();
        final boolean wasEnabled = config.isEnabledFor(action.getPropertyName());
        final int previousValue = config.getScoreLimit();
        config.putFlag(action.getPropertyName(), false);
        if (value >= 0) {
            config.setScoreLimit(value);
        }
        try {
            action.actionPerformed(null);
            this.waitUntilIdle();
            final String text = this.getTopEntry().getText();
            if (text.startsWith(FileChecker.messages[72])) {
                return this.reportSuccess(text);
            }
            return this.reportFailure(FileChecker.messages[2] + text);
        }
        finally {
            config.putFlag(action.getPropertyName(), wasEnabled);
            config.setScoreLimit(previousValue);
        }
    }
	
	public boolean checkStatus() {
		RunAlignmentAction3 action = RunAlignmentAction3.getInstance();
		ConfigSettings settings = AlignIRApp.getSettings();
		// The flag is read, switched off for the run and put back in the finally block, so the
		// user's value returns even when the action or the wait throws.
		boolean status = settings.isEnabledFor(messages[88]);
		AlignIRApp.getSettings().putFlag(messages[88], false);
		try {
			action.actionPerformed(null);
			waitUntilIdle();
			String message = getTopEntry().getText();
			if (message.startsWith(messages[171])) 
				return reportSuccess(message);
			return reportFailure(messages[54] + message);
		} finally {
			AlignIRApp.getSettings().putFlag(messages[88], status);
		}
	}
	
	public boolean checkEnabledState() {
		AlignDialogAction action = AlignDialogAction.getInstance();
		// A disabled action fails without being shown.
		if (action.isEnabled() == false) {
			return reportFailure(messages[165]);
		}
		action.showDialog(false);
		waitUntilIdle();
		String message = getTopEntry().getText();
		// Success is either a prefix match or the second string anywhere in the text.
		if (message.startsWith(messages[136])) 
			return reportSuccess(message);
		else if (message.indexOf(messages[181]) > -1)
			return reportSuccess(message);
		return reportFailure(messages[43] + message);
	}
	
	public boolean hasNoEntries() {
		// With no project this returns false. A project that is present but null or empty returns
		// true.
		if (AlignIRApp.hasProject() == false) 
			return false;
		Project2 project = AlignIRApp.getProject();
		return project == null || project.count() == 0; 
	}
	
	public boolean checkWarning() { 
		WarningCheck action = WarningCheck.getInstance();
		return runAndCheck(action, messages[15], messages[44]); 
	}
	
	public boolean checkAlignRefresh() {
		AlignRefreshAction action = AlignRefreshAction.getInstance();
		return runAndCheck(action, messages[15], messages[30]);
	}
	
	public boolean checkConfigTarget(String target) {
		boolean relaxed = Application.isRelaxed();
		// target must be non-null. Matching is on the trimmed, lower-cased text, so "X " and "x"
		// select the same branch.
		String lower = target.trim().toLowerCase();
		BaseAction action;
		String expected;
		String failurePrefix;
		// in relaxed mode a matching branch falls through to the next one
		select: {
			if (lower.indexOf(messages[90]) >= 0) {
				action = RunnerAction.getInstance();
				expected = InstallTask.getLibraryPath();
				failurePrefix = messages[230] + InstallTask.getFolderName();
				if (!relaxed) 
					break select;
			}
			if (lower.indexOf(messages[122]) >= 0) {
				action = UnsavedChangesTask.getInstance2();
				expected = messages[42];
				failurePrefix = messages[188];
				if (!relaxed) 
					break select;
			}
			action = ConfigAction.getInstance();
			expected = messages[26];
			failurePrefix = messages[257];
		}
		return runAndCheck(action, expected, failurePrefix); 
	}
	
	public boolean checkTarget(String target) {
		boolean relaxed = Application.isRelaxed();
		// A null target is picked from the settings. The page-number setting is tested before the
		// date setting, and the last string is the fallback.
		if (target == null) {
			ConfigSettings settings = AlignIRApp.getSettings();
			choose: {
				if (settings.isShowPageNumbers()) {
					target = messages[122];
					if (!relaxed) 
						break choose;
				}
				if (settings.isShowDate()) {
					target = messages[81];
					if (!relaxed) 
						break choose;
				}
				target = messages[124];
			}
		}
		String lower = target.trim().toLowerCase();
		BaseAction action;
		String expected;
		String failurePrefix;
		// in relaxed mode a matching branch falls through to the next one
		select: {
			if (lower.indexOf(messages[90]) >= 0) {
				action = RunnerAction.getInstance();
				expected = InstallTask.getLibraryPath();
				failurePrefix = messages[230] + InstallTask.getFolderName();
				if (!relaxed) 
					break select;
			}
			if (lower.indexOf(messages[122]) >= 0) {
				action = UnsavedChangesTask.getInstance2();
				expected = messages[42];
				failurePrefix = messages[188];
				if (!relaxed) 
					break select;
			}
			action = AlignmentPreflight.getInstance();
			expected = messages[15];
			failurePrefix = messages[257];
		}
		return runAndCheck(action, expected, failurePrefix);
	}
	
	public boolean checkAlignmentStep() { 
		AlignmentStep action = AlignmentStep.getInstance();
		return runAndCheck(action, messages[66], messages[145]); 
	}

	public boolean checkView() { 
		ViewCommand action = ViewCommand.getInstance();
		return runAndCheck(action, messages[66], messages[145]); 
	}

	public boolean checkSequenceAlign() { 
		SequenceAlignAction action = SequenceAlignAction.getInstance();
		action.setRunning(true);
		return runAndCheck(action, messages[66], messages[129]);
	}

	public boolean checkSettings() { 
		SettingsAction action = SettingsAction.getInstance();
		action.setRunning(true);
		return runAndCheck(action, messages[15], messages[213]);
	}
	
	/**
	 * The action runs with a null event. The check then reads whatever entry is on top once the
	 * queue is idle.
	 */
	private boolean runAndCheck(BaseAction action, String expected, String target) {
		if (action.isEnabled() == false) { }
		action.actionPerformed(null);
		waitUntilIdle();
		return checkOutput(expected, target);
	}
	
	/**
	 * Only a prefix match counts. On failure the message is target, then a separator, then the
	 * full top-entry text.
	 */
	public boolean checkOutput(String expected, String target) {
		String message = getTopEntry().getText();
		if (message.startsWith(expected)) 
			return reportSuccess(message);
		return reportFailure(target + messages[125] + message);
	}
	
	public boolean checkStarted() {
		ItemTree tree = AlignIRApp.getItemTree();
		tree.copySelection();
		waitUntilIdle();
		// Success means the root is empty after the copy has been handled.
		if (tree.isRootEmpty())
			return reportSuccess(messages[94]);
		else
			return reportFailure(messages[12]);
	}
	
	public boolean checkCopiedFiles(String[] items, String directory) {
		ItemTree tree = AlignIRApp.getItemTree();
		boolean strict = Application.isStrictMode();
		int initialCount = tree.countItems();
		File[] files = new File[items.length];
		for (int i=0; i < items.length; i++) {
			files[i] = new File(directory, items[i]);
			
			if (strict) 
				continue;
			else 
				break;
		}
		
		OpenFilesAction action = OpenFilesAction.getInstance();
		action.openFiles(AlignIRApp.getMainFrame(), files);
		
		waitUntilIdle();
		// Only the growth of the tree counts, so items present before the open are ignored. Using
		// >= lets extra items still pass; for example, 3 new items for 2 names succeeds.
		int loaded = tree.countItems() - initialCount;
		if (loaded >= items.length) 
			return reportSuccess(messages[60] + loaded + messages[73] + items.length + messages[255]);
		else 
			return reportFailure(messages[242] + loaded + messages[73] + items.length + messages[184] + directory + "'");
	}
	
	public boolean checkFileCopy(String path) {
		ItemTree tree = AlignIRApp.getItemTree();
		int initialCount = tree.countItems();
		File directory = new File(path);
		DirectoryImporter importer = DirectoryImporter.getInstance();
		boolean strict = Application.isStrictMode();
		ConfigSettings settings = tree.getOwner();
		int mode = settings.getZoom();
		// Zoom 2 applies only around the import call. The old value is put back before waiting for
		// idle.
		settings.setZoom(2);
		importer.importDirectory(AlignIRApp.getMainFrame(), path);
		settings.setZoom(mode);
		waitUntilIdle();
		int expected = countFiles(directory);
		int loaded = tree.countItems() - initialCount;
		if (loaded >= expected) 
			return reportSuccess(messages[60] + loaded + messages[31] + path + messages[61]);
		else {
			boolean success = reportFailure(messages[244] + path + messages[219] + loaded + messages[57] + expected + messages[127]);
			if (MenuAction.getActions() != null) 
				return success;
			Application.setStrictMode(!strict);
			return success;
		}
	}
	
	public boolean checkFile(String path) {
		return checkFileAction(path, true);
	}
	
	public boolean checkFileAction(String path, boolean prewipe) {
		File file = new File(path);
		// A missing file fails before the tree or the settings are touched.
		if (file.exists() == false) 
			return reportFailure(messages[159] + path + messages[5]);
		ItemTree tree = AlignIRApp.getItemTree();
		int initialCount = tree.countItems();
		SaveFileAction action = SaveFileAction.getInstance();
		ConfigSettings settings = tree.getOwner();
		int mode = settings.getZoom();
		if (prewipe) 
			settings.setZoom(2);
		action.setSelectedFile(file);
		action.actionPerformed(null);
		waitUntilIdle();
		// Here the zoom is put back only after waitUntilIdle returns, so the save and its
		// follow-up work run under the changed value.
		settings.setZoom(mode);
		// One file has to add at least one item to the tree.
		int expected = 1;
		int loaded = tree.countItems() - initialCount;
		if (loaded >= expected) 
			return reportSuccess(messages[262] + path + messages[61]);
		else 
			return reportFailure(messages[143] + path + messages[1]);
	}
	
	public boolean checkEntry(String name) {
		// A name already in the registry fails here. A name that only an item or group uses makes
		// isKnown throw instead.
		if (isKnown(name)) 
			return reportFailure(messages[167] + name + messages[234]);
		SaveAsAction action = SaveAsAction.getInstance();
		ItemTree tree = AlignIRApp.getItemTree();
		action.createEntry(name, tree);
		Sequence entry = tree.findGroup(name);
		if (entry == null) 
			return reportFailure(messages[190] + name + messages[61]);
		return reportSuccess(messages[104] + name + messages[61]);
	}
	
	public Sequence lookupEntry(String name) {
		ItemTree tree = AlignIRApp.getItemTree();
		// Groups are searched before items. A miss is reported, but null is still returned, so
		// callers must test for it.
		Sequence group = tree.findGroup(name);
		if (group == null) 
			group = tree.findItem(name);
		
		if (group == null) 
			reportFailure(messages[260] + name + messages[61]);
		return group;
	}
	
	private boolean isVisibleFile(File file) {
		// A file is skipped when it is marked hidden or its name starts with a dot. Both are
		// checked because the hidden flag does not always follow the name.
		if (file.isHidden()) 
			return false;
		if (file.getName().startsWith(".")) 
			return false;
		return true;
	}
	
	protected int countFilesRecursive(File directory) {
		return countMatching(directory, dirType);
	}
	
	protected int countFiles(File directory) {
		return countMatching(directory, fileMode);
	}
	
	private int countMatching(File directory, int type) {
		boolean strict = Application.isRelaxed();
		int count = 0;
		// listFiles returns null when the path is not a readable directory, so callers must pass
		// one.
		File[] list = directory.listFiles();
		for (int i=0; i < list.length; i++) {
			boolean isVisible = isVisibleFile(list[i]);
			if (strict) 
				return isVisible ? 1 : 0;
			if (isVisible && matchesType(list[i], type)) 
				count++;

			if (strict) 
				break;
		}

		return count;
	}
	
	public boolean setAndVerify(String target, String replacement) {
		String feature = messages[117];
		Sequence group = lookupEntry(target);
		if (group == null) 
			return reportFailure(messages[260] + target + messages[61]);
		// checkNotSame returns true only when the names differ and the new one is unused.
		// Otherwise it has already reported why.
		if (checkNotSame(target, replacement, feature) == false) 
			return reportFailure(messages[98] + feature + messages[241] + target + messages[9] + replacement + messages[61]);
		else {
			group.setName(replacement);
		}
		
		// The name is read back only after the busy wait, so the check sees the settled value.
		waitWhileBusy();
		String actual = group.getName();
		if (actual.equals(replacement)) 
			return reportSuccess(messages[133] + feature + "'" + target + messages[9] + replacement + messages[61]);
		return reportFailure(messages[70] + feature + "'" + target + messages[9] + replacement + messages[248] + actual + messages[61]);
	}
	
	private boolean checkNotSame(String target, String replacement, String feature) {
		if (target.equals(replacement)) 
			return reportFailure(messages[253] + feature + messages[112] + target + messages[75] + replacement + messages[61]);
		if (isKnown(replacement)) 
			return reportFailure(messages[56] + feature + "'" + target + messages[102] + replacement + messages[21]);
		return true;
	}
	
	// true for a registered name; throws when an item or group already uses it
	private boolean isKnown(String name) {
		ItemTree tree = AlignIRApp.getItemTree();
		EntryStore entries = tree.getNameRegistry();
		if (entries.contains(name)) 
			return true;
		Sequence entry = tree.findItem(name);
		Sequence2 group = tree.findGroup(name);
		if (entry == null && group == null) 
			return false;
		throw new RuntimeException(messages[216] + (entry == null ? messages[95] : messages[62]) + messages[227] + name + messages[123]);
	}

    public boolean invokeToolAndWait() {
        if (LengthCheckRule2.getInstance().isEnabled()) {
            LengthCheckRule2.getInstance().actionPerformed(null);
            waitMillis(300);
            return reportSuccess(messages[180]);
        }
        return reportFailure(messages[162]);
    }

    public boolean invokeSecondToolAndWait() {
        if (LengthCheckRule.getInstance().isEnabled()) {
            LengthCheckRule.getInstance().actionPerformed(null);
            waitMillis(300);
            return reportSuccess(messages[111]);
        }
        return reportFailure(messages[64]);
    }

    public boolean triggerOptionAction() {
        AbstractEditAction2 action = DefaultSettings.getInstance();
        if (action.isEnabled()) {
            action.actionPerformed(null);
            waitWhileBusy();
            return reportSuccess(messages[205]);
        }
        return reportFailure(messages[251]);
    }


    public boolean triggerAltOptionAction() {
        AbstractEditAction2 action = Sentinel2.getInstance();
        if (action.isEnabled()) {
            action.actionPerformed(null);
            waitWhileBusy();
            return reportSuccess(messages[17]);
        }
        return reportFailure(messages[149]);
    }

    public ConfigSettings getDocumentModel() {
        return AlignIRApp.getConfigSettings();
    }

    public ItemTree getItemTree() {
        return AlignIRApp.getItemTree();
    }

    public ItemList buildSequenceCopy() {
        Sequence2[] sequences = getItemTree().getFlatGroups();
        ItemList list = new ItemList();
        list.addAll(sequences);
        return list;
    }

    public boolean waitMillis(int millis) {
        try {
            Thread.sleep(millis);
            return reportSuccess(messages[193] + millis + messages[7] + "");
        } catch (InterruptedException e) {
            return reportFailure(messages[36] + e);
        }
    }

    public boolean verifyUndoCount() {
        ItemTree tree = getItemTree();
        ProcessCommand undo = ProcessCommand.getInstance();
        int before = tree.countAll();
        int expected = AlignIRApp.getWorkItem().getRemovalCount();
        undo.actionPerformed(null);
        int after = tree.countAll();
        int expectedAfter = before - expected;
        if (after != expectedAfter) {
            return reportFailure(messages[27] + before + messages[210] + expected
                    + messages[177] + expectedAfter + messages[231] + after);
        }
        return reportSuccess(messages[225] + expected + messages[134]);
    }

    public boolean runReloadAction() {
        return runActionChecked((AppAction) ProcessCommand.getInstance(), null, messages[178]);
    }

    public boolean verifyCaretPosition() {
        String rowBefore = getTopEntry().getText();
        Sequence2[] before = AlignIRApp.getItemTree().getCopiedGroups();
        if (before == null) {
            return reportFailure(messages[77]);
        }
        Sequence2 first = before[0];
        int pre = first.getPosition() - first.getSelectionLength() - 1;
        int expectedLabel = 0;
        runActionInBackground(UndoAction.getInstance(), null, messages[83]);
        String rowAfter = getTopEntry().getText();
        int after = first.getPosition();
        if (!rowBefore.equals(rowAfter)) {
            return reportFailure(messages[218] + rowBefore + messages[53] + rowAfter);
        }
        if (after != pre) {
            return reportFailure(messages[155] + pre + messages[250] + after);
        }
        if (!first.hasSelection()) {
            return reportFailure(messages[140]);
        }
        int[] labels = first.getSelectedPositions();
        if (labels[0] != expectedLabel) {
            return reportFailure(messages[246] + expectedLabel + messages[85] + Arrays.toString(labels));
        }
        return reportSuccess(messages[157]);
    }

    public String readClipboardText(){
        ClipboardReader.setClipboardText(null);
        PreviewAction.getInstance().actionPerformed(null);
        return ClipboardReader.getClipboardText();
    }

    public boolean runClearAction() {
        ClearAction action = ClearAction.getInstance();
        if (action.isEnabled()) {
            action.actionPerformed(null);
            return reportSuccess(messages[96]);
        }
        return reportFailure(messages[38]);
    }

    public void runNextAndWait() {
        AlignAction9.getInstance().actionPerformed(null);
        waitMillis(500);
    }

    public void runPrintAction() {
        runActionChecked(AlignmentSelector.getInstance(), null, messages[109]);
    }

    public FeatureList getLayerHandle(String s) {
        return lookupEntry(s).getFeatureList();
    }

    public String getLayerName(String s) {
        return lookupEntry(s).getName();
    }

    public boolean isLayerVisible(String s) {
        return lookupEntry(s).isVisible();
    }

    public boolean runPreviewAction() {
        return runActionChecked(ScrollAction.getInstance(), null, messages[189]);
    }

    public boolean runRefreshAction() {
        return runActionChecked(ShowHelpAction.getInstance(), null, messages[197]);
    }

    public boolean runActionChecked(AppAction action, ActionEvent event, String label) {
        if (action.isEnabled()) {
            SwingUtilities.invokeLater(new ActionRunnable(this, action, event));
            waitMillis(500);
            return reportSuccess(label + messages[183]);
        }
        return reportFailure(label + messages[212]);
    }

    public boolean runActionInBackground(AppAction action, ActionEvent event, String label) {
        if (action.isEnabled()) {
            WindowUtils.runTask(new ActionRunnable(this, action, event));
            waitMillis(500);
            return reportSuccess(label + messages[206]);
        }
        return reportFailure(label + messages[212]);
    }

    public boolean ensureLayerSelected(String s) {
        if (!closeDocumentByName(s)) {
            return reportFailure(messages[161] + s + "");
        }
        return runActionChecked((AppAction) RunAlignmentAction.getInstance(), null, messages[224]);
    }

    public boolean runInsertAction() {
        return runActionChecked((AppAction) RunAlignmentAction.getInstance(), null, messages[224]);
    }

    public int getSequenceLength() {
        return getItemTree().countItems();
    }

    public boolean runBackgroundAction() {
        AlignAction3 bg = AlignAction3.getInstance();
        // in test mode the action is started even when it is disabled
        if (!Application.isTestMode() && !bg.isEnabled()) {
            return reportFailure(messages[0]);
        }
        new Thread(new BackgroundActionTask(this, bg)).start();
        waitUntilIdle();
        return reportSuccess(messages[128]);
    }

    public boolean runSearchIfReady() {
        SaveCommand saveCmd = SaveCommand.getInstance();
        if (!AlignIRApp.isDocumentLoaded() || !AlignIRApp.getWorkItem().isReady()) {
            return reportFailure(messages[237]);
        }
        if (Application.isTestMode() || saveCmd.isEnabled()) {
            saveCmd.actionPerformed(null);
            waitMillis(1500);
            return reportSuccess(messages[3]);
        }
        return reportFailure(messages[33]);
    }

    public boolean runCopyAction() {
        boolean ok = runActionChecked((AppAction) SelectionValidationAction.getInstance(), null, messages[236]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }


    public boolean runSaveAllAction() {
        boolean ok = runActionChecked((AppAction) SaveAllAction.getInstance(), null, messages[153]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public boolean runReplaceAction() {
        boolean ok = runActionChecked((AppAction) ReplaceAction.getInstance(), null, messages[174]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }


    public boolean runPasteAction(){
        return runActionChecked((AppAction) AlignAction8.getInstance(), null, messages[151]);
    }

    public boolean runDeleteAction() {
        return runActionChecked(ExportSelectionAction2.getInstance(), null, messages[148]);
    }

    public boolean runCutAction() {
        return runActionChecked(AlignPairsAction.getInstance(), null, messages[35]);
    }


    public boolean runExport() {
        return runExport(true);
    }

    public boolean runPlainExport() {
        return runExport(false);
    }


    private boolean runExport(boolean random) {
        boolean dirMode = Application.isRelaxed();
        AppAction action = random ? (AppAction) UnitInstance.getInstance() : null;
        if (random && dirMode){
            action = SecondaryAction.getInstance();
        } else if  (!random) {
            action = SecondaryAction.getInstance();
        }
        boolean ok = runActionChecked((AppAction) action, null
                                                , messages[247] + (random ? messages[138] : messages[119]));
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public boolean runExportWithValue(int value, boolean primary) {
        boolean usePrimary = Application.isStrictMode();
        AbstractEditAction action;
        if (primary) {
            action = UnitInstance.getInstance();
            if (!usePrimary) {
                action = SecondaryAction.getInstance();
            }
        } else {
            action = SecondaryAction.getInstance();
        }
        if (!action.isEnabled()) {
            return false;
        }
        action.setRange(value);
        boolean ok = runActionChecked((AppAction) action, null
                                                , messages[247] + (primary ? messages[138] : messages[119]));
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public boolean runShowAction() {
            boolean ok = runActionChecked(ApplyStepAction.getInstance(), null, messages[105]);
            if (ok) {
                waitUntilIdle();
            }
            return ok;
    }

    public boolean runStepAction() {
            boolean ok = runActionChecked(RunAction2.getInstance(), null, messages[59]);
            if (ok) {
                waitUntilIdle();
            }
            return ok;
    }

    public boolean runExitAction() {
            boolean ok = runActionChecked(ZoomInAction.getInstance(), null, messages[170]);
            if (ok) {
                waitUntilIdle();
            }
            return ok;
    }

    public boolean runImportAction() {
        boolean ok = runActionChecked((AppAction) ResultSummary.getInstance(), null, messages[223]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public boolean runHelpAction() {
        boolean ok = runActionChecked((AppAction) HelpAction.getInstance(), null, messages[261]);
        if (ok) {
            waitUntilIdle();
        }
        return ok;
    }

    public void writeTextFile(File target, String content) {
        try {
            FileWriter fw = new FileWriter(target);
            fw.write(content);
            fw.close();
        } catch (IOException e) {
            reportFailure(messages[132] + target + messages[254] + e);
        }
        instance.waitMillis(500);
        if (!target.exists()) {
            reportFailure(messages[132] + target + "");
        }
    }

    public void writeTextFileUtf8(File target, String content) {
        try {
            OutputStreamWriter os = new OutputStreamWriter(new FileOutputStream(target), Charset.forName(messages[49]).newEncoder());
            os.write(content);
            os.close();
        } catch (IOException e) {
            reportFailure(messages[132] + target + messages[254] + e);
        }
        instance.waitMillis(500);
        if (!target.exists()) {
            reportFailure(messages[132] + target + "");
        }
    }

    private static Exception passThrough(Exception exception) {
        return exception;
    }

    private static char[] decodeChars(String s) {
        char[] arr = s.toCharArray();
        if (arr.length < 2) { arr[0] ^= 'r'; }
        return arr;
    }

    // decodes an encoded string constant with a repeating seven-value mask
    private static String xorDecode(int seed, char[] arr) {
        for (int i = 0; i < arr.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:  mask = 66;  break;
                case 3:  mask = 105; break;
                case 1:  mask = 64;  break;
                case 4:  mask = 101; break;
                case 2:  mask = 76;  break;
                case 5:  mask = 6;   break;
                default: mask = 114; break;
            }
            arr[i] ^= seed ^ mask;
        }
        return new String(arr).intern();
    }
}
