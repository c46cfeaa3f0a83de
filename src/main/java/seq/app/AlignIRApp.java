package seq.app;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.undo.AbstractUndoableEdit;

import seq.AbstractDataPanel;
import seq.AppException2;
import seq.AppSettings;
import seq.AlignmentView2;
import seq.ConfigSettings;
import seq.FeatureList;
import seq.FeatureView2;
import seq.GroupPanel;
import seq.ItemList;
import seq.ItemTree;
import seq.LockFile;
import seq.MainMenuBar;
import seq.PanelFactory;
import seq.ParamRegistry;
import seq.Preset;
import seq.ProgramOptions;
import seq.Project2;
import seq.Sequence;
import seq.Sequence2;
import seq.SequenceController;
import seq.StatusException;
import seq.TraceViewComponent;
import seq.ViewManager;
import seq.WorkspaceDesktop;
import seq.utilities.AttenuationUtil;
import seq.utilities.StatusPanel;

/**
 * The sequence program: its main, the objects its start creates and the static ways to reach them.
 */
public class AlignIRApp extends Application
{
	/** Takes the file names given on the command line. */
	public interface ArgumentHandler
	{
		void handle(String[] args);
	}

	/** Shows a message to the user once the main window is up. */
	public interface MessageHandler
	{
		void show(String msg);
	}

	static ArgumentHandler	argumentHandler;
	static MessageHandler	messageHandler;
	static String			startupMessage;

	static MainWindow				mainWindow;
	private static WorkspaceDesktop	desktop;
	private static ItemTree			itemTree;
	private static ConfigSettings	settings;
	private static ViewManager		viewManager;
	private static SequenceController	sequenceController	= new SequenceController();
	private static PanelFactory		panelFactory		= new PanelFactory();
	private LockFile				lock;
	private int						transformSetting;
	private boolean					dotsEnabled;

	public static void main(String[] args)
	{
		ProgramOptions options = new ProgramOptions(args);
		AlignIRApp app = new AlignIRApp();
		instance = app;

		String version = AlignIRApp.class.getPackage().getImplementationVersion();
		setVersionInfo(getProductName() + " " + (version == null ? "" : version));

		settings = new ConfigSettings();
		setSequenceDoc(settings);
		ParamRegistry.getInstance().addDefault();

		desktop = new WorkspaceDesktop();
		viewManager = new ViewManager(desktop);
		mainWindow = new MainWindow(settings, desktop);
		mainWindow.actions.install(settings);

		JFrame frame = mainWindow.getFrame();
		StatusPanel status = new StatusPanel(frame);
		if (frame != null)
			frame.getContentPane().add(status, BorderLayout.SOUTH);
		itemTree = new ItemTree(status, settings);

		final MainWindow window = mainWindow;
		argumentHandler = new ArgumentHandler()
		{
			public void handle(String[] files)
			{
				window.startApplication(files);
			}
		};
		messageHandler = new MessageHandler()
		{
			public void show(String msg)
			{
				showMessage(msg);
			}
		};

		app.openLock();
		Application.start(frame, status, itemTree, itemTree);

		EventQueue.invokeLater(new AppStartupTask(app, options.getFiles(), settings, options));
	}

	/** Takes the program's lock in its data folder, so that one program at a time works on the data. */
	private void openLock()
	{
		try
		{
			lock = LockFile.openValid(ConfigSettings.getDataRoot() + File.separator);
		}
		catch (AppException2 e)
		{
			printLine(e.getMessage());
		}
	}

	/** The program's lock file; one that does not exist when the lock could not be taken. */
	protected File getLockFile()
	{
		if (lock != null && lock.isValid())
			return lock.getFile();
		return new File("");
	}

	/** Takes the settings the program starts with and brings the menus up to date with them. */
	void applySettings(ConfigSettings config, ProgramOptions options)
	{
		settings = config;
		setSequenceDoc(config);
		updateMenus();
	}

	public static AlignIRApp getInstance()
	{
		return (AlignIRApp)instance;
	}

	public static AlignIRApp getApp()
	{
		return getInstance();
	}

	// the main window's frame, under the names callers reach it by

	public static JFrame getFrame()
	{
		return getMainFrame();
	}

	public static JFrame getAppFrame()
	{
		return getMainFrame();
	}

	public static JFrame getDialogFrame()
	{
		return getMainFrame();
	}

	public static JFrame getDialogOwner()
	{
		return getMainFrame();
	}

	public static JFrame getDialogParent()
	{
		return getMainFrame();
	}

	public static JFrame getOwnerWindow()
	{
		return getMainFrame();
	}

	public static JFrame getActiveWindow()
	{
		return getMainFrame();
	}

	public static JFrame getActiveFrame()
	{
		return getMainFrame();
	}

	public static JFrame getMainWindow()
	{
		return getMainFrame();
	}

	public static JFrame getMainComponent()
	{
		return getMainFrame();
	}

	public static Component getGlassComponent()
	{
		JFrame frame = getMainFrame();
		return frame == null ? null : frame.getGlassPane();
	}

	// the settings

	public static ConfigSettings getSettings()
	{
		return settings;
	}

	public static ConfigSettings getConfig()
	{
		return settings;
	}

	public static ConfigSettings getConfigSettings()
	{
		return settings;
	}

	public static ConfigSettings settings()
	{
		return settings;
	}

	public static ConfigSettings o()
	{
		return settings;
	}

	// the item tree

	public static ItemTree getItemTree()
	{
		return itemTree;
	}

	public static ItemTree getTree()
	{
		return itemTree;
	}

	public static ItemTree getCurrentTree()
	{
		return itemTree;
	}

	public static ItemTree getProjectModel()
	{
		return itemTree;
	}

	public static ItemTree getDefaultGroupName()
	{
		return itemTree;
	}

	// the desktop and its views

	public static WorkspaceDesktop getDesktop()
	{
		return desktop;
	}

	public static WorkspaceDesktop getWorkspaceDesktop()
	{
		return desktop;
	}

	public static WorkspaceDesktop getWindowManager()
	{
		return desktop;
	}

	public static ViewManager getViewManager()
	{
		return viewManager;
	}

	public static ViewManager getViews()
	{
		return viewManager;
	}

	public static AbstractDataPanel getActiveView()
	{
		return desktop == null ? null : desktop.getActiveFrame();
	}

	public static AbstractDataPanel getActivePanel()
	{
		return getActiveView();
	}

	public static AbstractDataPanel getCurrentView()
	{
		return getActiveView();
	}

	public static AbstractDataPanel currentPanel()
	{
		return getActiveView();
	}

	public AbstractDataPanel getCurrentPanel()
	{
		return getActiveView();
	}

	public static boolean hasActiveView()
	{
		return getActiveView() != null;
	}

	public static boolean isActiveView(Object view)
	{
		return view != null && view == getActiveView();
	}

	public static boolean isViewActive(Object view)
	{
		return isActiveView(view);
	}

	public static boolean isActive(Object view)
	{
		return isActiveView(view);
	}

	/** The active view when it is one whose selection the program follows. */
	public static AppSettings getAppSettings()
	{
		AbstractDataPanel view = getActiveView();
		return view instanceof AppSettings ? (AppSettings)view : null;
	}

	/** Puts the view of the items on the desktop and makes it the active one. */
	public static void setSettings(AppSettings view)
	{
		desktop.addFrame(view);
		desktop.setActiveFrame(view);
	}

	/** Has every view shown again (after the options changed). */
	public static void refreshViews()
	{
		if (desktop == null)
			return;
		AbstractDataPanel[] views = desktop.frameArray();
		for (int i = 0; i < views.length; i++)
			views[i].refresh();
	}

	public static void optionsChanged()
	{
		refreshViews();
	}

	/** Closes the views of the items once the item tree was emptied. */
	public static void resetViews()
	{
		if (desktop != null)
			desktop.clear();
	}

	// the project: the items of the active view

	public static Project2 getProject()
	{
		AbstractDataPanel view = getActiveView();
		return view == null ? null : view.getProject();
	}

	public static Project2 getActiveProject()
	{
		return getProject();
	}

	public static Project2 getCurrentProject()
	{
		return getProject();
	}

	public static Project2 getLibrary()
	{
		return getProject();
	}

	public static boolean hasProject()
	{
		return getProject() != null;
	}

	public static boolean isProjectOpen()
	{
		return hasProject();
	}

	// the menus of the main window

	public static MainMenuBar getMainMenuBar()
	{
		return mainWindow == null ? null : mainWindow.actions.getMenuBar();
	}

	/** Brings the menus and the toolbar up to date with the state of the program. */
	public static void updateMenus()
	{
		if (mainWindow != null)
			mainWindow.actions.update();
	}

	public static void refreshActions()
	{
		updateMenus();
	}

	public static void refreshState()
	{
		updateMenus();
	}

	/** The list of views changed: the Window menu shows them again. */
	public static void frameListChanged()
	{
		MainMenuBar menuBar = getMainMenuBar();
		if (menuBar != null)
			menuBar.updateWindowMenu();
	}

	// errors and messages

	public static void handleError(Throwable t)
	{
		handleException(t);
	}

	public static void reportException(Throwable t)
	{
		handleException(t);
	}

	public static void reportException(Throwable t, String msg, String title)
	{
		reportError(t, msg, title);
	}

	public static void showException(Throwable t, String msg, String title)
	{
		reportError(t, msg, title);
	}

	public static void handleThrowable(Throwable t)
	{
		handleException(t);
	}

	/** Logs a problem the user was already told of. */
	public static void reportWarning(Throwable t, String msg, String title)
	{
		logError(t, msg, title);
	}

	public static void logException(Throwable t, String msg, String title)
	{
		logError(t, msg, title);
	}

	public static void showMessage(String msg)
	{
		if (getProgressMonitor() != null)
			getProgressMonitor().showMessage(msg);
		else
			printLine(msg);
	}

	public static void showWarning(String msg)
	{
		showMessage(msg);
		logMessage(msg);
	}

	public static void logWarning(String msg)
	{
		logMessage(msg);
	}

	public static void log(String msg)
	{
		logMessage(msg);
	}

	public static void info(String msg)
	{
		logMessage(msg);
	}

	// the busy state and the work under way

	public static boolean isProcessing()
	{
		return isBusy();
	}

	public static void taskFinished()
	{
		setBusyState(0);
	}

	public static void taskCompleted()
	{
		setBusyState(0);
	}

	public static void finishAction()
	{
		setBusyState(0);
	}

	public static void clearBusyState()
	{
		Application.clearBusyState();
	}

	/** Closes the progress indicator of the status panel. */
	public static void disposeProgressDisplay()
	{
		if (getProgressMonitor() != null)
			getProgressMonitor().closeIndicator();
	}

	/** True while files named to the main window are still being loaded. */
	public static boolean isLoading()
	{
		return mainWindow != null && mainWindow.isLoading();
	}

	public static void postEdit(AbstractUndoableEdit edit)
	{
		addUndoableEdit(edit);
	}

	public static void registerEdit(AbstractUndoableEdit edit)
	{
		addUndoableEdit(edit);
	}

	// the program

	/** The program's name and version, with the open file (see Application.getVersionString). */
	public static String getAppTitle()
	{
		return getVersionString();
	}

	public static String getVersion()
	{
		return getShortVersion();
	}

	public static String getProductName()
	{
		String name = AlignIRApp.class.getPackage().getImplementationTitle();
		return name == null ? "" : name;
	}

	/** A flag holder: false on the normal path. */
	public static boolean isDebugMode()
	{
		return false;
	}

	public boolean isDebugEnabled()
	{
		return isDebugMode();
	}

	public static void exit()
	{
		exit(0);
	}

	/** Starts the program again with the same command line (after its memory setting changed), then ends this one. */
	public static void restart() throws StatusException
	{
		ProcessHandle.Info info = ProcessHandle.current().info();
		if (!info.command().isPresent())
			throw new StatusException();
		java.util.List<String> command = new java.util.ArrayList<String>();
		command.add(info.command().get());
		if (info.arguments().isPresent())
			command.addAll(java.util.Arrays.asList(info.arguments().get()));
		try
		{
			new ProcessBuilder(command).inheritIO().start();
		}
		catch (java.io.IOException e)
		{
			throw new StatusException(e.getMessage());
		}
		exit(0);
	}

	public static void handleError(Throwable t, String msg, String title)
	{
		reportError(t, msg, title);
	}

	/** Takes the settings again after they were changed: the menus and every view show them. */
	public void applySettings()
	{
		applySettings(settings, null);
		refreshViews();
	}

	/** Takes the settings of the preset; the default preset keeps every setting, which the views then show again. */
	public void apply(Preset preset)
	{
		applySettings();
	}

	public static ConfigSettings getConfiguration()
	{
		return settings;
	}

	public static ConfigSettings getContext()
	{
		return settings;
	}

	public static ConfigSettings getAlignSettings()
	{
		return settings;
	}

	// the open document: the item tree's file

	public static ItemTree getActiveDocument()
	{
		return itemTree != null && itemTree.isOpen() ? itemTree : null;
	}

	public static ItemTree getCurrentDocument()
	{
		return getActiveDocument();
	}

	public static boolean isDocumentLoaded()
	{
		return hasOpenDocument();
	}

	public static boolean isLoaded()
	{
		return hasOpenDocument();
	}

	/** True once the files named to the main window are loaded. */
	public static boolean isFinished()
	{
		return !isLoading();
	}

	/** True once the start has run to its end (AppStartupTask clears Application.ready). */
	public boolean isInitialized()
	{
		return !isReady();
	}

	// the views of the project

	public static Project2 getSequenceView()
	{
		return getProject();
	}

	public static Project2 getAnalysisView()
	{
		return getProject();
	}

	public static Project2 getProjectView()
	{
		return getProject();
	}

	public static Project2 getAlignmentView()
	{
		return getProject();
	}

	public static Project2 getSelectionManager()
	{
		return getProject();
	}

	public static Project2 getSelectionModel()
	{
		return getProject();
	}

	public static Project2 getProjectInfo()
	{
		return getProject();
	}

	public static AlignIRApp getViewModel()
	{
		return getInstance();
	}

	/** The item in the given row of the active view, null if there is none. */
	public Sequence getEntry(int row)
	{
		ItemList items = getItemList();
		return items == null || row < 0 || row >= items.size() ? null : items.get(row);
	}

	public static ItemList getItemList()
	{
		Project2 project = getProject();
		return project == null ? null : project.getItemList();
	}

	public static boolean hasItemList()
	{
		return getItemList() != null;
	}

	public static AbstractDataPanel getView()
	{
		return getActiveView();
	}

	public static AbstractDataPanel getDisplayPanel()
	{
		return getActiveView();
	}

	public static ViewManager getGraphicsController()
	{
		return viewManager;
	}

	/** The alignment the active view shows, null when it shows none. */
	public static Sequence2 getAlignment()
	{
		AbstractDataPanel view = getActiveView();
		Object document = view == null ? null : view.getDocument();
		return document instanceof Sequence2 ? (Sequence2)document : null;
	}

	public static Sequence2 getWorkItem()
	{
		return getAlignment();
	}

	public Sequence getCurrentSequence()
	{
		Project2 project = getProject();
		return project == null ? null : project.getCurrentSequence();
	}

	/** True when the project holds an alignment. */
	public boolean isAligned()
	{
		Project2 project = getProject();
		return project != null && project.hasAlignment();
	}

	/** The view of the item tree's groups, null while none is open. */
	public static GroupPanel getTreePanel()
	{
		return desktop == null ? null : desktop.getGroupPanel();
	}

	public static GroupPanel getTreeView()
	{
		return getTreePanel();
	}

	/** The open view that lists features, null while none is open. */
	public static FeatureView2 getFeatureView()
	{
		AbstractDataPanel[] views = desktop == null ? new AbstractDataPanel[0] : desktop.frameArray();
		for (int i = 0; i < views.length; i++)
			if (views[i] instanceof FeatureView2)
				return (FeatureView2)views[i];
		return null;
	}

	public static SequenceController getSequenceController()
	{
		return sequenceController;
	}

	public static PanelFactory getPanelFactory()
	{
		return panelFactory;
	}

	/** Opens the view of the given kind on the item, or brings forward the one already open. */
	public AbstractDataPanel openView(int kind, Sequence2 item)
	{
		AbstractDataPanel view = viewManager.findFrame(kind, item);
		if (view == null)
		{
			view = createView(kind, item);
			if (view == null)
				return null;
			desktop.addFrame(view);
		}
		desktop.setActiveFrame(view);
		return view;
	}

	/** A new view of the given kind on the item (1: alignment, 2: traces), null for another kind. */
	public AbstractDataPanel createView(int kind, Sequence2 item)
	{
		switch (kind)
		{
			case 1:
				return new AlignmentView2(item);
			case 2:
				return new TraceViewComponent(item);
			default:
				return null;
		}
	}

	/** Moves the view on the desktop by the given distances. */
	public void moveView(AbstractDataPanel view, int dx, int dy)
	{
		Rectangle bounds = desktop.getFrameBounds(view);
		desktop.moveFrame(view, bounds.x + dx, bounds.y + dy);
	}

	public void moveToBackground()
	{
		JFrame frame = getMainFrame();
		if (frame != null)
			frame.toBack();
	}

	/** Ends the edits under way in the project: its pending changes are taken in. */
	public static void stopEditing()
	{
		Project2 project = getProject();
		if (project != null)
			project.commitChanges();
	}

	public void shutdown()
	{
		exit(0);
	}

	// the app as the registry of the items of the tree: finds the group (alignment) an item stands in

	/** The group of the item tree that holds the item, null when it stands in none. */
	public Sequence2 findAlignment(Sequence s)
	{
		return s == null ? null : s.getParent();
	}

	public Sequence2 findSequence(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 findAlignable(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 getSnapshot(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 lookup(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 toAlignedSequence(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 getAlignedSequence(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 findDocument(Sequence s)
	{
		return findAlignment(s);
	}

	public boolean isInDocument(Sequence s)
	{
		return findAlignment(s) != null;
	}

	public Sequence2 getSource(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 createSource(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 find(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 getSequence(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 findBlock(Sequence s)
	{
		return findAlignment(s);
	}

	public Sequence2 findConnected(Sequence s)
	{
		return findAlignment(s);
	}

	/** The group of the item tree with the given name, null if there is none. */
	public Sequence2 findSequence(String name)
	{
		return itemTree == null ? null : itemTree.findGroup(name);
	}

	public Sequence2 findByName(String name)
	{
		return findSequence(name);
	}

	/** The other source of an alignment (its reference), null if it has none. */
	public Sequence2 findAlternateSequence(Sequence2 s)
	{
		return s == null ? null : s.getReference();
	}

	public Sequence2 getModelFor(Sequence2 s)
	{
		return findAlternateSequence(s);
	}

	public Sequence2 getTemplate(Sequence2 s)
	{
		return findAlternateSequence(s);
	}

	/** The partner of a paired item (linked in the item tree's search index), null if it has none. */
	public Sequence getPartner(Sequence s)
	{
		return s == null || itemTree == null ? null : itemTree.findSearchResult(s.getId());
	}

	public Sequence toSequence(Sequence s)
	{
		return getPartner(s);
	}

	/** The group's pending changes are taken in. */
	public void process(Sequence2 group)
	{
		group.commitChanges();
	}

	/** Every group (alignment or folder) of the item tree. */
	public Sequence2[] getSequences()
	{
		return groups(false, false);
	}

	/** The groups of the item tree that are open. */
	public Sequence2[] getOpenSequences()
	{
		return groups(false, true);
	}

	/** The alignments of the item tree. */
	public static Sequence2[] getAlignments()
	{
		return getInstance().groups(true, false);
	}

	private Sequence2[] groups(boolean alignmentsOnly, boolean openOnly)
	{
		Vector<Sequence2> out = new Vector<Sequence2>();
		if (itemTree != null)
		{
			Vector<Sequence> all = itemTree.getAllDescendants();
			for (int i = 0; i < all.size(); i++)
			{
				Sequence2 group = (Sequence2)all.elementAt(i);
				if ((!alignmentsOnly || group.isAlignment()) && (!openOnly || group.isOpen()))
					out.add(group);
			}
		}
		return out.toArray(new Sequence2[out.size()]);
	}

	/** The index of the tree's items is built again. */
	public void update()
	{
		if (itemTree != null)
			itemTree.rebuildMaps();
	}

	public void addPages(Sequence2[] documents, boolean refresh)
	{
		itemTree.addItems(documents, refresh);
	}

	public void refresh()
	{
		refreshViews();
	}

	/** Places the new sequences in a new group of the tree, named after the first, as Open Files places a file's. */
	public void addSequences(Sequence[] sequences)
	{
		Sequence2 group = new Sequence2(sequences.length);
		group.setName(sequences[0].getName());
		for (int i = 0; i < sequences.length; i++)
			group.addChild(sequences[i]);
		itemTree.addItems(new Sequence2[] { group }, true);
	}

	public boolean hasSequenceNamed(String name)
	{
		return itemTree != null && itemTree.findItem(name) != null;
	}

	/** The residues (without gaps) of the item of the tree with the given name, null if there is none. */
	public byte[] getSequenceBytes(String name)
	{
		Sequence s = itemTree == null ? null : itemTree.findItem(name);
		return s == null ? null : s.getSequenceBytes();
	}

	/** The items of the tree a file can be taken against. */
	public Vector getSources()
	{
		return itemTree == null ? new Vector() : itemTree.collectItems();
	}

	/** Opens the files named as on the command line. */
	public void open(String[] files)
	{
		mainWindow.startApplication(files);
	}

	public void open(File file)
	{
		mainWindow.openFile(file);
	}

	public void loadFiles(File first, File second)
	{
		open(first);
		if (second != null && !second.equals(first))
			open(second);
	}

	/** Puts the file first in the settings' list of recent files. */
	public void addEntry(String path)
	{
		String[] recent = settings.getRecentFiles();
		Vector<String> files = new Vector<String>();
		files.add(path);
		for (int i = 0; recent != null && i < recent.length; i++)
			if (!path.equals(recent[i]) && files.size() < settings.getRecentFileCount())
				files.add(recent[i]);
		settings.setRecentFiles(files.toArray(new String[files.size()]));
	}

	// the app in the roles its callers reach it under

	public static AlignIRApp getAlignmentManager()
	{
		return getInstance();
	}

	public static AlignIRApp getSequenceManager()
	{
		return getInstance();
	}

	public static AlignIRApp getDocumentManager()
	{
		return getInstance();
	}

	public static AlignIRApp getDataManager()
	{
		return getInstance();
	}

	public static AlignIRApp getAligner()
	{
		return getInstance();
	}

	public static AlignIRApp getAlignables()
	{
		return getInstance();
	}

	public static AlignIRApp getAligners()
	{
		return getInstance();
	}

	public static AlignIRApp getSequenceIndex()
	{
		return getInstance();
	}

	public static AlignIRApp getSequenceSource()
	{
		return getInstance();
	}

	public static AlignIRApp getSequenceRegistry()
	{
		return getInstance();
	}

	public static AlignIRApp getSequenceStore()
	{
		return getInstance();
	}

	public static AlignIRApp getBlockRegistry()
	{
		return getInstance();
	}

	public static AlignIRApp getPairRegistry()
	{
		return getInstance();
	}

	public static AlignIRApp getPartnerRegistry()
	{
		return getInstance();
	}

	public static AlignIRApp getSequenceFactory()
	{
		return getInstance();
	}

	public static AlignIRApp getAlignmentFactory()
	{
		return getInstance();
	}

	public static AlignIRApp getTemplateStore()
	{
		return getInstance();
	}

	public static AlignIRApp getReferenceStore()
	{
		return getInstance();
	}

	public static AlignIRApp getSourceManager()
	{
		return getInstance();
	}

	public static AlignIRApp getFileOpener()
	{
		return getInstance();
	}

	public static AlignIRApp getDocumentLoader()
	{
		return getInstance();
	}

	public static AlignIRApp getFileHistory()
	{
		return getInstance();
	}

	public static AlignIRApp getController()
	{
		return getInstance();
	}

	/** The name features made by the program carry as their source. */
	public static String getSourceName()
	{
		return getProductName();
	}

	// options of the views, most of them kept in the settings

	/** The colour of the first of the features, null when there is none. */
	public Color colorFor(FeatureList features)
	{
		return features == null || features.count() == 0 ? null : features.featureAt(0).getColor();
	}

	/** Whether residues that agree with the reference are drawn as dots. */
	public boolean isDotsEnabled()
	{
		return dotsEnabled;
	}

	public boolean isSelectionEnabled()
	{
		return !settings.isIgnoreSelection();
	}

	public int getLimitDepth()
	{
		return settings.getMaxDepth();
	}

	public int getLabelWidth()
	{
		return settings.getLabelWidth();
	}

	public int getThresholdPercent()
	{
		return settings.getThreshold();
	}

	/** The attenuation level (in dB) a level of 99 stands for. */
	public int getCurrentLevel()
	{
		return (int)Math.round(settings.getAttenuationDb());
	}

	/** The level a level of 98 stands for. */
	public int getDefaultLevel()
	{
		return AttenuationUtil.defaultLevel;
	}

	/** The position of the cursor in the current sequence. */
	public int getCurrentIndex()
	{
		Sequence s = getCurrentSequence();
		return s == null ? 0 : s.currentIndex();
	}

	/** Takes the setting of the trace transform slider, kept for the session. */
	public void setTransformSetting(int setting)
	{
		transformSetting = setting;
	}

	/** A flag holder: false on the normal path. */
	public boolean isPruneAll()
	{
		return false;
	}

	/** A flag holder: false on the normal path. */
	public boolean isWeighted()
	{
		return false;
	}
}
