package seq.app;
import java.io.File;

import seq.RunnerAction;
import seq.DirectoryImporter;
import seq.UnsavedChangesTask;
import seq.SaveFileAction;
import seq.MenuAction;
import seq.OpenFilesAction;
import seq.EntryStore;
import seq.ConfigSettings;
import seq.SaveAsAction;
import seq.ItemTree;
import seq.BaseAction;
import seq.AlignmentStep;
import seq.AlignRunAction;
import seq.Sequence;
import seq.WarningCheck;
import seq.Sequence2;
import seq.ConfigAction;
import seq.Project2;
import seq.AlignmentPreflight;
import seq.SequenceAlignAction;
import seq.AlignDialogAction;
import seq.InstallTask;
import seq.SettingsAction;
import seq.ViewCommand;
import seq.RunAlignmentAction3;
import seq.AlignRefreshAction;

public class FileChecker {
	private int anyType = 0;
	private int fileMode = 1;
	private int dirType = 2;
	private final int limit = 500;
	private static FileChecker instance;
	private static final String[] messages;
	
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
	
	public boolean checkAlignRun() {
		AlignRunAction action = AlignRunAction.getInstance();
		return runAndCheck(action, messages[114], messages[166]);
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
			action = ConfigAction.getInstance7();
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
		action.setSilent(true);
		return runAndCheck(action, messages[66], messages[129]);
	}

	public boolean checkSettings() { 
		SettingsAction action = SettingsAction.getInstance();
		action.setSilent(true);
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
		int initialCount = tree.getItemCount();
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
		int loaded = tree.getItemCount() - initialCount;
		if (loaded >= items.length) 
			return reportSuccess(messages[60] + loaded + messages[73] + items.length + messages[255]);
		else 
			return reportFailure(messages[242] + loaded + messages[73] + items.length + messages[184] + directory + "'");
	}
	
	public boolean checkFileCopy(String path) {
		ItemTree tree = AlignIRApp.getItemTree();
		int initialCount = tree.getItemCount();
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
		int loaded = tree.getItemCount() - initialCount;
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
		int initialCount = tree.getItemCount();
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
		int loaded = tree.getItemCount() - initialCount;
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
		action.saveFile(name, tree);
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
}
