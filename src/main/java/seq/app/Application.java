/*
 * Holds process-wide application state in static fields and routes errors, logging, busy status,
 * undo and memory pressure through static methods. A subclass assigns instance and calls start.
 * start reserves memory blocks, creates the undo history, stores the frame, status panel,
 * preferences and workspace, pushes an exception-trapping event queue, and moves stderr to a log
 * file before checking startup conditions. Errors flow from handleException to handleSeqException
 * or reportError, which write to the error log through logError and then show a dialog or print to
 * stderr. The strictMode flag, true after class initialisation, decides at many branches whether a
 * method returns after its first matching case or falls through to later ones.
 */
package seq.app;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.Timer;
import javax.swing.undo.UndoableEdit;

import seq.ActionState;
import seq.AppException;
import seq.AuthFailure;
import seq.CancelledException;
import seq.CidReaderWin;
import seq.CodedException;
import seq.ConfigSettings;
import seq.ControlFlags;
import seq.DocumentState;
import seq.ExecutablePathProvider;
import seq.ExitException;
import seq.ItemTree;
import seq.LogPanel;
import seq.MessageDialogs;
import seq.PreferenceStore;
import seq.StatusException;
import seq.Workspace;
import seq.commondialogs.WarningDlg;
import seq.utilities.Clock;
import seq.utilities.ExternalOpener;
import seq.utilities.FileLogWriter;
import seq.utilities.FileUtils;
import seq.utilities.LogWriter;
import seq.utilities.MemoryGuard;
import seq.utilities.Platform;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;
import seq.utilities.StatusPanel;
import seq.utilities.UndoHistory;
import seq.utilities.WindowUtils;

public abstract class Application
{
	/**
	 * Assigned by a subclass before start runs; start ends by calling reportStartupFailure on it,
	 * so a null instance throws NullPointerException there.
	 */
	protected static Application	instance;

	private static JFrame			mainFrame;
	/**
	 * Filled only through setSequenceDoc; getVersionString checks it for null, while isSaveNeeded
	 * reads it directly once a document is open or dirty.
	 */
	private static ConfigSettings		sequenceDoc;
	private static StatusPanel		progressMonitor;
	private static PreferenceStore	preferences;
	private static Workspace		workspace;

	/**
	 * Created by initErrorLog; getErrorStream falls back to System.err while this is null or
	 * closed.
	 */
	private static LogWriter		errorLog;
	/**
	 * Created by initOutputLog; logMessage and logException skip it while it is null.
	 */
	private static LogWriter		outputLog;

	private static String		userName;
	private static String		workDir;
	private static String		versionInfo;
	protected static UndoHistory	undoManager;
	/**
	 * Created lazily by addPendingError and set back to null by clearPendingErrors, so
	 * getPendingErrors can return null. Keys are messages, so a second error with the same message
	 * replaces the first, and Hashtable rejects a null key or value with NullPointerException.
	 */
	private static Hashtable<String, Throwable>	pendingErrors;

	private static final int		MB_SIZE				= 1024 * 1024;
	private static final int		CACHE_SEGMENTS		= 20;
	private static final int		CACHE_SIZE			= CACHE_SEGMENTS * MB_SIZE;
	/**
	 * 20 segments sharing a 20 MB total gives 1 MB, 1048576 bytes, per segment.
	 */
	private static final int		SEGMENT_SIZE		= CACHE_SIZE / CACHE_SEGMENTS;
	/**
	 * Cap for the reserve buffer, 64 MB or 67108864 bytes, applied in computeBufferSize.
	 */
	private static final int		MAX_BUFFER_SIZE		= 64 * MB_SIZE;

	/**
	 * Index of the highest filled slot in cacheBlocks, with -1 meaning none is held. allocateCache
	 * raises it; releaseCache and releaseCacheSegment lower it, nulling each slot they pass so the
	 * collector can reclaim it.
	 */
	private static int				cacheTop			= -1;
	/**
	 * Starting reserve size of 8 MB. computeBufferSize only ever raises it, and allocateReserve
	 * halves it once when the first allocation runs out of memory.
	 */
	private static int				bufferSize			= 8 * MB_SIZE;
	private static byte[][]				cacheBlocks			= new byte[CACHE_SEGMENTS][];

	private static byte[]			reserveBuffer;

	/**
	 * Current busy profile, 0 meaning idle; volatile so a write on one thread is visible to
	 * threads that poll it, such as waitWhileBusy.
	 */
	private static volatile int		busyState			= 0;
	private static volatile boolean	quitting			= false;
	/**
	 * Read by redirectStderr and by both isShutdownPending and isShuttingDown, which return the
	 * same value.
	 */
	private static volatile boolean	shuttingDown		= false;
	/**
	 * Gates for logDebug and logTrace (next field); setQuitting sets both to its argument.
	 */
	private static boolean			logEnabled			= false;
	private static boolean			traceEnabled		= false;
	private static PrintStream		errStream			= null;
	private static PrintStream		outStream			= null;

	public static String				lineSeparator;
	/**
	 * Set by handleCrash just before it ends the process.
	 */
	static boolean					crashReported		= false;
	/**
	 * One-shot 200 ms timer created in start; setBusyState stops or restarts it and
	 * BusyTimerListener handles its firing.
	 */
	private static Timer			busyTimer;
	/**
	 * Set when the class loads and reset by markStartTime; getElapsedTime measures from it.
	 */
	private static long				startTime			= System.currentTimeMillis();
	static boolean					ready				= true;

	private static boolean			showingDialog		= false;
	private static boolean			dialogSuppressed	= false;
	private static String			sessionTag;

	/**
	 * Millisecond timestamps (0 when unset) and counters for hasEnoughMemory, logMemoryPressure
	 * and recordAction; resetErrorCounters zeroes all six.
	 */
	private static long				lastErrorTime		= 0;
	private static int				recentErrorCount	= 0;
	private static long				lastActionTime		= 0;
	private static long				lastRecoveryTime	= 0;
	private static int				rapidActionCount	= 0;
	private static long				lastOomTime			= 0;

	/**
	 * Limits in seconds, except MAX_RECOVERIES, which is a count. The first three gate
	 * logMemoryPressure, and RAPID_ACTION_WINDOW_SEC gates recordAction.
	 */
	private static int MIN_RECOVERY_INTERVAL_SEC = 30;
	private static int MAX_RECOVERIES            = 3;
	private static int ERROR_WINDOW_SEC          = 300;
	private static int RAPID_ACTION_WINDOW_SEC   = 15;

	/**
	 * Scratch time written by recordAction, logMemoryPressure and hasEnoughMemory; logRecovery
	 * reads the value logMemoryPressure just stored.
	 */
	private static long				currentTime;
	/**
	 * Read through isStrictMode at many branches. true makes those methods stop at their first
	 * matching case; false lets them fall through to later cases.
	 */
	private static boolean			strictMode			= true;
	/**
	 * Set by every logError call; isProblemFound and setProblemFound read and clear it.
	 */
	private static boolean			problemFound;

	/**
	 * Filled once in the static initializer with 92 slots. User-visible texts, log file names and
	 * property keys are all looked up here by index.
	 */
	private static final String[]	stringTable;

	/**
	 * Needs instance to be assigned first. Cache and reserve blocks are allocated before anything
	 * else, so the out-of-memory handlers that call releaseCacheSegment have memory to give back.
	 * stderr is redirected before the startup check, so that check's output goes to the log file.
	 */
	protected static void start(JFrame mainFrame, StatusPanel progressMonitor, PreferenceStore preferences, Workspace	workspace)
	{
		allocateCache();
		allocateReserve();

		undoManager = new UndoHistory();
		Application.mainFrame = mainFrame;
		Application.progressMonitor = progressMonitor;
		Application.preferences = preferences;
		Application.workspace = workspace;

		// Non-repeating, so each restart in setBusyState schedules a single firing 200 ms later.
		busyTimer = new Timer(200, new BusyTimerListener());
		busyTimer.setRepeats(false);

		EventQueue eventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
		ExceptionSafeEventQueue trap = new ExceptionSafeEventQueue();
		// EventQueue.push makes the trap dispatch all later AWT events in place of the system
		// queue.
		eventQueue.push(trap);

		redirectStderr();
		instance.reportStartupFailure();
	}

	/**
	 * On macOS the check calls verifyCid, and in relaxed mode collectStartupInfo's result replaces
	 * it; other platforms use collectStartupInfo only. A non-null message is printed, shown in a
	 * dialog and ends the process with code 123. System.exit is called directly here, so the logs
	 * are not closed through exit.
	 */
	void reportStartupFailure()
	{
		boolean relaxed = isRelaxed();
		String msg = null;
		if (Platform.isMac())
		{
			msg = verifyCid();
			if (relaxed)
				msg = collectStartupInfo();
		}
		else
		{
			msg = collectStartupInfo();
		}

		if (msg != null)
		{
			String title = stringTable[55];
			printLine(msg);
			MessageDialogs.showMessage(title, msg, getMainFrame());
			System.exit(123);
		}
	}

	/**
	 * Returns null when the lock file exists. Otherwise it returns a report naming the work
	 * directory and prints a listing of the data root to the log. Strict mode lists up to 8
	 * entries and relaxed mode only the first. Above 10 entries a count is added: with 14 entries
	 * it lists 8 and appends 14 - 10 = 4.
	 */
	protected String collectStartupInfo()
	{
		File lockFile = getLockFile();
		boolean strict = isStrictMode();

		String dataRoot = ConfigSettings.getDataRoot();

		if (lockFile.exists())
			return null;

		String brief;
		// The first message variant needs strict mode and a data root ending with the text at
		// table index 24.
		if (dataRoot != null && stringTable[24] != null && dataRoot.endsWith(stringTable[24]) && strict)
			brief = stringTable[29];
		else
			brief = stringTable[39];

		brief = brief + stringTable[77] + getWorkDir() + stringTable[21];
		String report = brief + getWorkDir() + stringTable[65];

		String detail = stringTable[43] + dataRoot + "";
		File root = new File(dataRoot);
		if (root.exists() && root.isDirectory())
		{
			String[] entries = root.list();
			// File.list returns null on an I/O error, and that case adds a note to the detail.
			if (entries == null)
				detail = detail + stringTable[25];

			if (entries != null || !strict)
			{
				detail = detail + stringTable[60];
				// The non-short-circuit & still evaluates both sides; the loop stops at the
				// smaller of the entry count and 8.
				for (int i = 0; (i < entries.length) & (i < 8); i++)
				{
					detail = detail + stringTable[82] + entries[i] + "";
					if (!strict)
						break;
				}

				if (entries.length > 10)
					detail = detail + stringTable[5] + (entries.length - 10) + stringTable[72];
			}
		}

		// The detail goes only to the log; the caller shows the returned report to the user.
		printLine(detail);

		return report;
	}

	/**
	 * Names the file whose existence lets collectStartupInfo return null, so startup goes ahead
	 * without a report.
	 */
	protected abstract File getLockFile();

	/**
	 * Probes the reader by asking for total physical memory and ignores the value. An IOException
	 * becomes a logged message built from the work directory; success returns null.
	 */
	protected String verifyCid()
	{
		try
		{
			CidReaderWin reader = CidReaderWin.getInstance();
			reader.getTotalPhysicalMemoryKB();
		}
		catch(IOException e)
		{
			String msg = stringTable[23];
			msg += getWorkDir() + stringTable[65];
			printLine(msg);
			return msg;
		}

		return null;
	}

	public static JFrame getMainFrame()
	{
		return mainFrame;
	}

	static void setMainFrame(JFrame frame)
	{
		mainFrame = frame;
	}

	public static boolean isHeadless()
	{
		return GraphicsEnvironment.isHeadless();
	}

	/** Without a display the fonts are not taken from the system look and feel. */
	public static boolean useDefaultFonts()
	{
		return isHeadless();
	}

	/**
	 * Null without a display; otherwise the main frame, or Swing's shared root frame while none
	 * has been set.
	 */
	public static Frame getParentFrame()
	{
		if (isHeadless())
			return null;

		if (mainFrame != null)
			return mainFrame;

		return JOptionPane.getRootFrame();
	}

	public static boolean isReady()
	{
		return ready;
	}

	/** True once an error was logged since the test log last cleared it. */
	public static boolean isProblemFound()
	{
		return problemFound;
	}

	public static void setProblemFound(boolean b)
	{
		problemFound = b;
	}

	/**
	 * A non-zero profile is recorded as the busy state and the pending timer is stopped. Profile
	 * 999 stops there; other profiles mark ActionState busy and, in strict mode, return. Profile 0
	 * leaves busyState as it is and restarts the 200 ms timer. In relaxed mode, non-zero profiles
	 * other than 999 also restart it.
	 */
	public static void setBusyState(int profile)
	{
		boolean strict = isStrictMode();

		if (profile != 0)
		{
			busyState = profile;
			if (busyTimer != null)
				busyTimer.stop();

			if (profile == 999)
				return;

			ActionState.beginBusy();
			onBusyEnd();

			if (strict)
				return;
		}

		if (busyTimer == null)
			return;

		busyTimer.restart();
	}

	public static int getBusyState()
	{
		return busyState;
	}

	private static void onBusyEnd()
	{
	}

	private static void onBusyStart()
	{
	}

	/**
	 * Polls isBusy every 225 ms, 200 plus the factor of 25. In strict mode it waits at most 5
	 * times, about 1.1 seconds. In relaxed mode the loop body runs once, giving at most a single
	 * wait.
	 */
	public static void waitWhileBusy()
	{
		final int timeFactor = 25;
		boolean strict = isStrictMode();

		int attempts = 0;
		do
		{
			if (attempts >= 5 || !isBusy()) return;

			waitABit(200 + timeFactor);
			attempts++;
		}
		while(strict);
	}

	/**
	 * Sets the idle state and tells ActionState. An OutOfMemoryError here first frees a cache
	 * segment, so the report that follows has room to build its message.
	 */
	static void clearBusyState()
	{
		try
		{
			busyState = 0;
			ActionState.endBusy();
			onBusyStart();
		}
		catch (OutOfMemoryError oom)
		{
			releaseCacheSegment();
			reportErrorWithContext(oom, stringTable[89]);
		}
	}

	public static boolean isBusy()
	{
		// True for any non-zero profile, 999 included.
		boolean ready = busyState != 0;
		return ready;
	}

	public static boolean isBusyWith(int profile)
	{
		boolean result = busyState == profile;
		return result;
	}

	public static ConfigSettings getSequenceDoc()
	{
		return sequenceDoc;
	}

	public static StatusMessageInterface getStatusMessageInterface()
	{
		return progressMonitor;
	}

	public static StatusPanel getProgressMonitor()
	{
		return progressMonitor;
	}

	public static PreferenceStore getPreferences()
	{
		return preferences;
	}

	public static Workspace getWorkspace()
	{
		return workspace;
	}

	/**
	 * A null msg falls back to the title. The error is always logged. With a display it is then
	 * shown through showError. Headless runs print the message to stderr and log it a second time,
	 * and only relaxed mode goes on to showError.
	 */
	public static void reportError(Throwable error, String msg, String title)
	{
		boolean relaxed = isRelaxed();
		if (msg == null)
			msg = title;

		logError(error, msg, title);
		if (isHeadless())
		{
			System.err.println(msg);
			logError(error, msg, title);
			if (!relaxed)
				return;
		}

		showError(msg, title);
	}

	public static void reportError(Throwable error)
	{
		reportError(error, error.toString(), null);
	}

	public static void reportError(Throwable error, String msg)
	{
		reportError(error, msg, null);
	}

	public static void reportError(String msg)
	{
		reportError(null, msg, null);
	}

	public static void logError(String msg)
	{
		logError(null, msg, null);
	}

	/**
	 * Sets problemFound, then writes a timestamped header, the title or an empty line, the message
	 * with a suffix, and the stack trace to the error stream, flushing at the end. A failure in
	 * the tree lookup is ignored so it cannot stop the entry; any other failure leaves a one-line
	 * note on System.err.
	 */
	public static void logError(Throwable error, String msg, String title)
	{
		problemFound = true;
		try
		{
			PrintStream stream = getErrorStream();

			stream.print(getLogHeader());
			if (title != null)
				stream.println(title);
			else
				stream.println("");

			if (msg == null)
				msg = "";

			try
			{
				// The suffix names the tree's file only while a tree exists and is not ready;
				// otherwise a fixed text from the table is added.
				ItemTree tree = AlignIRApp.getItemTree();
				if (tree != null && !tree.isReady())
				{
					msg = msg + stringTable[22] + tree.getFileName() + stringTable[52];
				}
				else
					msg = msg + stringTable[2];
			}
			catch(Exception e)
			{
			}

			stream.println(msg);
			if (error != null)
				error.printStackTrace(stream);

			stream.flush();
		}
		catch (Exception io)
		{
			System.err.println(stringTable[11] + io);
		}
	}

	/**
	 * The error log path wrapped in table texts, or an empty string if building it throws.
	 */
	public static String getSessionInfo()
	{
		String info = "";

		try
		{
			info += stringTable[81] + getErrorLogPath() + stringTable[17];
		}
		catch(Throwable t)
		{
		}

		return info;
	}

	/**
	 * Sorts a throwable by type. OutOfMemoryError goes to reportErrorWithContext and other Errors
	 * get a generic report. AppException goes to handleSeqException. A SecurityException matching
	 * table text 78 warns and exits with 871, and SizeException goes to reportErrorWithContext.
	 * Anything else is reported with its text and session info. Strict mode returns after each
	 * handled branch; relaxed mode continues into later checks. Throwables that are neither Error
	 * nor Exception are dropped.
	 */
	public static void handleException(Throwable t)
	{
		String msg = "";
		boolean strict = isStrictMode();
		String title = "";

		String ctx = getSessionInfo();

		if (t instanceof Error)
		{
			Error e = (Error)t;
			if (e instanceof OutOfMemoryError)
			{
				reportErrorWithContext(t, null);
				return;
			}
			msg = stringTable[9] + e.toString() + "\n" + ctx;
			title = stringTable[15];
			reportError(t, msg, title);
			if (strict)
				return;
		}

		if (! (t instanceof Exception))
			return;

		Exception e = (Exception)t;
		if (e instanceof AppException)
		{
			handleSeqException((AppException)e);
			if (strict)
				return;
		}

		if (e instanceof SecurityException)
		{
			String m = e.getMessage();
			// indexOf(...) > 0 ignores a match at position 0, so only a match further into the
			// lowercased message counts.
			boolean denied = m != null && m.toLowerCase().indexOf(stringTable[78]) > 0;
			if (denied)
			{
				JFrame frm = getMainFrame();
				new WarningDlg(frm, stringTable[8], stringTable[14], 0, false);
				System.exit(871);
			}

			if (!denied || !strict)
			{
				System.err.println(m);
				msg = stringTable[75];
				title = stringTable[70];
			}

			if (strict)
			{
				reportError(t, msg, title);
				return;
			}
		}

		if (e instanceof SizeException)
		{
			reportErrorWithContext(e, null);
			return;
		}

		msg = stringTable[9] + e.toString() + "\n" + ctx;
		title = stringTable[58];

		reportError(t, msg, title);
	}

	/**
	 * Dispatches on subtype in the order CodedException, ExitException, AuthFailure, ControlFlags,
	 * StatusException. In strict mode the first match ends the call, and an unmatched exception is
	 * reported before the process ends with code 55. The ExitException, ControlFlags and
	 * StatusException handlers end the process themselves with 99, 77 and 66. So in relaxed mode
	 * later checks run only after CodedException or AuthFailure.
	 */
	public static void handleSeqException(AppException f)
	{
		boolean relaxed = isRelaxed();

		if (f instanceof CodedException)
		{
			CodedException ce = (CodedException)f;
			handleUserError(ce);
			if (!relaxed)
				return;
		}

		if (f instanceof ExitException)
		{
			ExitException ee = (ExitException)f;
			handleExitError(ee);
			if (!relaxed)
				return;
		}

		if (f instanceof AuthFailure)
		{
			AuthFailure aupf = (AuthFailure)f;
			handleRecoverable(aupf);
			if (!relaxed)
				return;
		}

		if (f instanceof ControlFlags)
		{
			ControlFlags ctflg = (ControlFlags)f;
			handleFatalError(ctflg);
			if (!relaxed)
				return;
		}

		if (f instanceof StatusException)
		{
			handleCrash();
			if (!relaxed)
				return;
		}

		// Reached for unmatched subtypes, or in relaxed mode after a handler that returned
		// normally, which also leads to exit code 55.
		String msg = stringTable[67] + f.getMessage();
		String table = stringTable[83];

		reportError(f, msg, table);

		exit(55);
	}

	/**
	 * Flags the crash, tells the user where the crash log is, then ends the process with code 66.
	 */
	private static void handleCrash()
	{
		crashReported = true;
		dumpCrashLog();
		exit(66);
	}

	/**
	 * Shows and logs a message built from the work directory, then asks the platform to open the
	 * path at table index 85. An IOException from the opener is ignored, and handleCrash exits
	 * right after.
	 */
	private static void dumpCrashLog()
	{
		String title = stringTable[63];
		String msg = getWorkDir() + stringTable[1];
		msg += stringTable[85];

		showError(msg, title);
		logError(null, msg, title);

		try
		{
			ExternalOpener.openExternal(stringTable[85]);
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * A null message is replaced by table text, and the stack trace goes to the error stream so
	 * the cause is kept. Code 1 shows a dialog whose OK button opens the log file; in strict mode
	 * nothing more follows. Other codes, and code 1 in relaxed mode, get a plain warning dialog on
	 * the main frame.
	 */
	public static void handleUserError(CodedException error)
	{
		boolean strict = isStrictMode();
		String msg = error.getMessage();

		if (msg == null)
		{
			msg = stringTable[34];
			error.printStackTrace(getErrorStream());
		}

		String title = stringTable[91];

		if (progressMonitor != null)
			progressMonitor.showMessageType(msg, 4);

		if (error.getCode() == 1)
		{
			JFrame frame = AlignIRApp.getDialogFrame();
			WarningDlg ok = new WarningDlg(frame, title, msg, 0, true, stringTable[3], stringTable[10]);
			if (ok.isOk())
			{
				openLogFile();
			}
			if (strict)
				return;
		}

		new WarningDlg(getMainFrame(), title, msg, 0, false, stringTable[84]);
	}

	/**
	 * Shows and logs a fixed message, then ends the process with code 77.
	 */
	private static void handleFatalError(ControlFlags error)
	{
		String title = stringTable[86];
		String msg = stringTable[74];
		showError(msg, title);
		logError(null, msg, title);
		exit(77);
	}

	/**
	 * Shows and logs the failure, then resets document state. An AppException from the reset goes
	 * back through handleException, which can end the process depending on its subtype.
	 */
	private static void handleRecoverable(AuthFailure excep)
	{
		String title = stringTable[33];
		String msg = excep.getMessage();
		showError(msg, title);
		logError(null, msg, title);

		try
		{
			DocumentState.resetState(true);
		}
		catch(AppException ae)
		{
			handleException(ae);
		}
	}

	/**
	 * Appends the user name to the exception's message, shows and logs it, then ends the process
	 * with code 99.
	 */
	private static void handleExitError(ExitException excep)
	{
		String title = stringTable[18];
		String msg = excep.getMessage();
		msg += stringTable[57] + getUserName() + stringTable[90];
		showError(msg, title);
		logError(null, msg, title);
		exit(99);
	}

	/**
	 * Closes the error and output logs and cancels the memory guard's timer before System.exit;
	 * paths that call System.exit directly skip these steps.
	 */
	public static void exit(int code)
	{
		endErrorLog();
		flushOutputLog();
		MemoryGuard.getInstance().cancelTimer();
		System.exit(code);
	}

	public static void showError(Throwable error)
	{
		showError(error, error.toString(), null);
	}

	public static void showError(Throwable error, String msg, String title)
	{
		logError(error, msg, title);
		showError(msg, title);
	}

	public static void showError(String msg)
	{
		showError(msg, null);
	}

	/**
	 * Prefers the status panel's dialog. Without a panel, headless runs print title, message and
	 * the current stack to stderr. Otherwise an ErrorDialogTask is handed to
	 * WindowUtils.runOnEventThread.
	 */
	public static void showError(String msg, String title)
	{
		if (progressMonitor != null)
		{
			progressMonitor.showDialog(msg, title, 4);
			return;
		}

		if (GraphicsEnvironment.isHeadless())
		{
			System.err.println(title);
			System.err.println(msg);
			Thread.dumpStack();

			return;
		}

		Runnable errorDisplayTask = new ErrorDialogTask(title, msg, null);
		WindowUtils.runOnEventThread(errorDisplayTask);
	}

	/**
	 * Synchronized on the class together with logException, so entries written through these two
	 * methods do not interleave.
	 */
	public synchronized static void logMessage(String msg)
	{
		if (outputLog != null)
		{
			outputLog.logWithPrefix(msg);
		}
	}

	/**
	 * Writes the message, then the full stack trace when the output log has a print stream, or
	 * only the throwable's text when it has none. Without an output log, only the throwable's text
	 * goes to standard output and the message itself is dropped.
	 */
	public synchronized static void logException(String msg, Throwable t)
	{
		logMessage(msg);
		if (outputLog != null)
		{
			try
			{
				PrintStream stream = outputLog.getPrintStream();
				if (stream != null)
					t.printStackTrace(stream);
				else
					outputLog.log(t.toString());
			}
			catch(Throwable t2)
			{
			}
		}
		else
		{
			try
			{
				System.out.println(t.toString());
			}
			catch (Exception io)
			{
			}
		}
	}

	public static void printHeadless(String msg)
	{
		if (isHeadless())
			printLine(msg);
	}

	/**
	 * Null input is ignored. When lineSeparator is not a single newline, each newline is replaced
	 * with it. The line is prefixed with the timestamp, session tag and table text and flushed at
	 * once; any failure is swallowed.
	 */
	public static void printLine(String changes)
	{
		if (changes == null)
			return;

		try
		{
			PrintStream strm = getErrorStream();
			if (!"\n".equals(lineSeparator))
				changes = changes.replaceAll("\n", lineSeparator);

			String msg = getLogHeader() + stringTable[38] + changes;
			strm.println(msg);
			strm.flush();
		}
		catch(Throwable t2)
		{
		}
	}

	/**
	 * Opens the file at the data root plus table text 20 in append mode on every call, writes one
	 * prefixed line and closes it. Failures are dropped silently.
	 */
	public static void appendToLogFile(String msg)
	{
		try
		{
			final String name = ConfigSettings.getDataRoot() + stringTable[20];
			FileOutputStream fos = new FileOutputStream(name, true);
			PrintStream ps = new PrintStream(fos);
			String details = getLogPrefix() + stringTable[68] + msg;
			ps.println(details);
			ps.close();
		}
		catch(Throwable t2)
		{
		}
	}

	private static String getLogHeader()
	{
		return getLogPrefix();
	}

	/**
	 * The session tag is fixed for the life of the process, so all lines from one run carry the
	 * same tag.
	 */
	public static String getLogPrefix()
	{
		String dateTime = getTimestamp();
		dateTime += " " + sessionTag + " ";
		return dateTime;
	}

	/**
	 * Builds a short locale date, then a time in the pattern at table index 45 in the default
	 * zone. Both formatters are created per call, so concurrent callers never share a
	 * SimpleDateFormat, which is not thread-safe.
	 */
	public static String getTimestamp()
	{
		Date date = new Date();
		DateFormat df = DateFormat.getDateInstance(DateFormat.SHORT);
		String dateTime = df.format(date);

		dateTime += " ";
		df = new SimpleDateFormat(stringTable[45]);

		TimeZone tz = TimeZone.getDefault();
		df.setTimeZone(tz);
		dateTime += df.format(date);
		return dateTime;
	}

	/**
	 * The error log's stream only while that log exists and is open, otherwise System.err. After
	 * redirectStderr succeeds, System.err itself writes to a log file.
	 */
	public static PrintStream getErrorStream()
	{
		boolean haveBackup = errorLog != null;
		if (haveBackup)
		{
			boolean open = errorLog.isOpen();
			if (open)
				return errorLog.getPrintStream();
		}

		return System.err;
	}

	public static String getErrorLogPath()
	{
		if (errorLog != null)
			return errorLog.getFilePath();
		else
			return "";
	}

	public static String getOutputLogPath()
	{
		if (outputLog != null)
			return outputLog.getFilePath();
		else
			return "";
	}

	public static LogWriter getOutputLog()
	{
		return outputLog;
	}

	/**
	 * Replaces errorLog; createLog returns null on failure, which sends later error output back to
	 * System.err.
	 */
	public static void initErrorLog(String baseName, String message, String title)
	{
		errorLog = createLog(baseName + stringTable[50], stringTable[19], baseName, message, title, false);
	}

	/**
	 * During shutdown it does nothing on Windows. On other platforms stderr is pointed at
	 * getErrorStream, and strict mode ends there. Otherwise a FileLogWriter in the log directory
	 * takes over System.err and gets a header naming the work directory. A failure is logged
	 * through logError to whatever getErrorStream returns at that moment.
	 */
	private static void redirectStderr()
	{
		boolean relaxed = isRelaxed();

		if (shuttingDown)
		{
			if (Platform.isWindows())
				return;

			System.setErr(getErrorStream());
			if (!relaxed)
				return;
		}

		String dirPath = getLogDir() + File.separator;
		String base = stringTable[16];
		String ext = stringTable[19];

		LogWriter log;
		try
		{
			log = new FileLogWriter(dirPath, base, ext);
			System.setErr(log.getPrintStream());
			log.writeHeader(getWorkDir() + stringTable[76]);
		}
		catch (Exception ioe)
		{
			logError(ioe, stringTable[56], null);
		}
	}

	public static void initOutputLog(String baseName, String message, String title)
	{
		outputLog = createLog(baseName + stringTable[28], stringTable[41], baseName, message, title, true);
	}

	/**
	 * The data root followed by table text 44; createLog adds the file separator.
	 */
	public static String getLogDir()
	{
		String dataRoot = ConfigSettings.getDataRoot();
		return dataRoot + stringTable[44];
	}

	/**
	 * Ensures the log directory exists, falling back to the system temp directory when mkdir
	 * fails; mkdir creates only the last path component, so a missing parent also leads to the
	 * fallback. Returns null if the LogWriter has no print stream or throws IOException. On
	 * success it writes a header and then the title. The userName and workDir parameters receive
	 * the caller's baseName and message, not the static fields.
	 */
	private static LogWriter createLog(String baseName, String extention, String userName, String workDir, String title, boolean isFile)
	{
		String dirPath = getLogDir() + File.separator;

		File dir = new File(dirPath);
		if (!dir.exists())
		{
			if (!dir.mkdir())
			{
				dirPath = FileUtils.getTempDir();
				FileUtils.ensureDir(dirPath);
			}
		}

		LogWriter log = null;
		try
		{
			log = new LogWriter(dirPath, baseName, extention, isFile);
			PrintStream stream = log.getPrintStream();
			if (stream == null)
			{
				String msg = stringTable[13] + baseName + extention;
				printLine(msg);
				log = null;
			}
			else
			{
				log.writeHeader(stringTable[51] + userName + " " + workDir + stringTable[62]);
				log.log(title);
			}
		}
		catch (IOException ioexep)
		{
			logError(ioexep, stringTable[13] + baseName + extention, null);
		}

		return log;
	}

	public static void endErrorLog()
	{
		if (errorLog != null)
			errorLog.close();
	}

	/**
	 * Closes the output log; outputLog stays non-null afterwards, so logMessage still calls it.
	 */
	public static void flushOutputLog()
	{
		if (outputLog != null)
			outputLog.close();
	}

	protected static void setSequenceDoc(ConfigSettings seqDoc)
	{
		sequenceDoc = seqDoc;
	}

	public static String getUserName()
	{
		return userName;
	}

	public static void setUserName(String name)
	{
		userName = name;
	}

	public static String getWorkDir()
	{
		return workDir;
	}

	public static void setWorkDir(String dir)
	{
		workDir = dir;
	}

	/**
	 * Needs setVersionInfo first, because new StringBuffer(null) throws NullPointerException. With
	 * an open document and a config, the file name is appended unless the app is ready and the
	 * config suppresses dialogs. With no open document but a non-empty file name, it is appended
	 * with different table text unless DocumentState reports suppression.
	 */
	public static String getVersionString()
	{
		StringBuffer info = new StringBuffer(versionInfo);
		String fileName = DocumentState.getCurrentFileName();

		if (hasOpenDocument() && sequenceDoc != null)
		{
			if (isReady() && sequenceDoc.isDialogSuppressed())
				;
			else
			{
				info.append(stringTable[59] + fileName);
			}
		}
		else if (fileName != null && fileName.length() > 0)
		{
			if (DocumentState.isSuppressed())
				;
			else
			{
				info.append(stringTable[53] + fileName);
			}
		}
		return new String(info);
	}

	protected static void setVersionInfo(String version)
	{
		versionInfo = version;
	}

	/**
	 * Asks the platform opener for the path at table index 71; any failure, unchecked ones
	 * included, goes through handleException.
	 */
	public static void openLogFile()
	{
		try
		{
			ExternalOpener.openExternal(stringTable[71]);
		}
		catch (Throwable error)
		{
			handleException(error);
		}
	}

	public static String getCurrentFileName()
	{
		return DocumentState.getCurrentFileName();
	}

	public static boolean hasOpenDocument()
	{
		return DocumentState.isDocumentOpen();
	}

	public static boolean hasUnsavedChanges()
	{
		return DocumentState.isDirty();
	}

	/**
	 * No null check: start must have created undoManager before edits arrive, as clearUndoHistory,
	 * redo and reclaimMemory also assume.
	 */
	public static void addUndoableEdit(UndoableEdit edit)
	{
		undoManager.addEdit(edit);
	}

	/**
	 * No-op before start; otherwise turns recording off on the shared history.
	 */
	public static void endUndoGroup()
	{
		if (undoManager != null)
			undoManager.setRecording(false);
	}

	public static void beginUndoGroup()
	{
		if (undoManager != null)
			undoManager.setRecording(true);
	}

	/**
	 * Before start the name comes from table text.
	 */
	public static String getUndoName()
	{
		if (undoManager != null)
			return undoManager.getUndoPresentationName();
		return stringTable[42];
	}

	public static String getRedoName()
	{
		if (undoManager != null)
			return undoManager.getRedoPresentationName();
		return stringTable[31];
	}

	public static void clearUndoHistory()
	{
		undoManager.discardAllEdits();
	}

	/**
	 * Unlike undo, runs on the calling thread. It needs both progressMonitor and undoManager set,
	 * then refreshes ActionState.
	 */
	public static void redo()
	{
		String msg = getRedoName();
		progressMonitor.showMessageType(msg, 1);
		undoManager.redo();
		ActionState.refreshState();
	}

	/**
	 * Shows the undo name, then passes an UndoAction to WindowUtils.runOnEventThread to do the
	 * actual undo.
	 */
	public static void undo()
	{
		String msg = getUndoName();
		progressMonitor.showMessageType(msg, 1);
		Runnable undoAction = new UndoAction();
		WindowUtils.runOnEventThread(undoAction);
	}

	/**
	 * Any throwable from the history replaces it with a new empty UndoHistory, logs the failure
	 * and returns false, so every earlier edit is lost.
	 */
	public static boolean canUndo()
	{
		boolean b = false;
		try
		{
			if (undoManager != null)
				b = undoManager.canUndo();
		}
		catch (Throwable t)
		{
			undoManager = new UndoHistory();
			b = false;
			logError(t, stringTable[54], stringTable[7]);
		}

		return b;
	}

	/**
	 * Same recovery as canUndo, with its own log texts.
	 */
	public static boolean canRedo()
	{
		boolean b = false;
		try
		{
			if (undoManager != null)
				b = undoManager.canRedo();
		}
		catch (Throwable t)
		{
			undoManager = new UndoHistory();
			b = false;
			logError(t, stringTable[4], stringTable[64]);
		}

		return b;
	}

	/**
	 * Puts the memory-pressure logic back in its starting state, as if no error, action, recovery
	 * or out-of-memory had occurred.
	 */
	public static void resetErrorCounters()
	{
		lastErrorTime = 0;
		recentErrorCount = 0;
		lastActionTime = 0;
		lastRecoveryTime = 0;
		lastOomTime = 0;
		rapidActionCount = 0;
		return;
	}

	/** Tells the user that an edit changed nothing. */
	public static void reportNoChange()
	{
		Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Stamps lastErrorTime and lastOomTime with the same time, which hasEnoughMemory and
	 * logMemoryPressure read. It frees a cache segment before building the message, giving the
	 * report room. A null brief takes default table text, and the user name is inserted twice.
	 */
	public static void reportErrorWithContext(Throwable error, String brief)
	{
		lastErrorTime = System.currentTimeMillis();
		lastOomTime = lastErrorTime;

		releaseCacheSegment();

		if (brief == null)
			brief = stringTable[35];

		String report = brief + stringTable[6] + getUserName() + stringTable[46] + getUserName() + stringTable[88];

		reportError(error, report, stringTable[12]);
	}

	/**
	 * Frees a cache segment, then shows a full report only while idle, and strict mode ends there.
	 * When busy, or in relaxed mode, lastErrorTime is updated and the error is only logged, with
	 * the current thread in the title, so no dialog interrupts the running task.
	 */
	public static void reportErrorIfNew(Throwable error, String title)
	{
		boolean strict = isStrictMode();

		releaseCacheSegment();

		if (! isBusy())
		{
			reportErrorWithContext(error, title);
			if (strict)
				return;
		}

		lastErrorTime = System.currentTimeMillis();
		logError(error, title, stringTable[26] + Thread.currentThread());
	}

	/**
	 * Frees a cache segment and counts an action. If anything can be undone, it discards the whole
	 * history and requests a collection. It then lets logMemoryPressure decide whether to warn.
	 */
	public static void reclaimMemory()
	{
		releaseCacheSegment();
		recordAction();

		if (undoManager.canUndo())
		{
			clearUndoHistory();
			System.gc();
		}

		logMemoryPressure();
	}

	/**
	 * Measures seconds since the later of the last recovery and the last out-of-memory error. At
	 * 300 s or more the recovery counter resets; under 30 s, or once 3 recoveries are counted,
	 * nothing is printed. When idle, logRecovery warns and counts one. Example: an OOM 45 s ago
	 * after an older recovery gives 45, passing the 30 s check. With both times still 0, the gap
	 * since the epoch passes every check.
	 */
	private static void logMemoryPressure()
	{
		currentTime = System.currentTimeMillis();
		boolean strict = isStrictMode();
		String report;

		long sinceRecovery = (currentTime - lastRecoveryTime) / 1000L;
		if (lastOomTime > lastRecoveryTime)
			sinceRecovery = (currentTime - lastOomTime) / 1000L;

		if (sinceRecovery >= ERROR_WINDOW_SEC)
			recentErrorCount = 0;

		if (sinceRecovery < MIN_RECOVERY_INTERVAL_SEC)
			return;

		if (recentErrorCount >= MAX_RECOVERIES)
			return;

		if (isBusy())
		{
			report = stringTable[37] + busyState + "";
		}
		else
		{
			logRecovery();
			report = stringTable[30];
			if (!strict)
				report = stringTable[37] + busyState + "";
		}

		report = stringTable[66] + report + " " + Clock.getUptime();
		printLine(report);
	}

	/**
	 * Uses currentTime as set by logMemoryPressure, its only caller, so the recovery is stamped
	 * with that call's time.
	 */
	private static void logRecovery()
	{
		String msg = stringTable[32];
		String log = getWorkDir() + stringTable[73] + getUserName() + stringTable[48];

		showError(log, msg);
		lastRecoveryTime = currentTime;
		recentErrorCount++;
	}

	/**
	 * An action within 15 s of the previous one increments rapidActionCount. A longer gap, or
	 * relaxed mode, resets it to 1. The first call sees lastActionTime 0, a gap since the epoch,
	 * and so starts at 1.
	 */
	public static void recordAction()
	{
		boolean strict = isStrictMode();

		currentTime = System.currentTimeMillis();

		long actionInterval = (currentTime - lastActionTime) / 1000L;

		if (actionInterval <= RAPID_ACTION_WINDOW_SEC)
		{
			rapidActionCount++;
			if (!strict)
				rapidActionCount = 1;
		}
		else
		{
			rapidActionCount = 1;
		}

		lastActionTime = currentTime;
	}

	public static boolean isExpired()
	{
		return false;
	}

	// Returns true when free memory is low or errors and actions came in quick succession
	public static boolean hasEnoughMemory()
	{
		// In strict mode, rules are checked in order and the first match decides. More free KB
		// than MemoryGuard.mediumCacheSize gives false; fewer than MemoryGuard.cacheSize gives
		// true. An error under 10 s ago gives true, no action for over 40 s false, two rapid
		// actions within 10 s true, more than two true, else false. Example: free memory between
		// the two sizes, no recent error, 20 s idle and 3 rapid actions give true.
		boolean strict = isStrictMode();

		currentTime = System.currentTimeMillis();

		boolean result;

		// In relaxed mode the assignments never return, so the result is false unless an
		// OutOfMemoryError is caught, which also stamps lastErrorTime.
		try
		{
			long sinceError = (currentTime - lastErrorTime) / 1000L;
			long sinceAction = (currentTime - lastActionTime) / 1000L;
			int freeKB = (int)(Clock.getFreeMemory() / 1024L);

			if (freeKB > MemoryGuard.mediumCacheSize)
				return false;

			boolean critical = freeKB < MemoryGuard.cacheSize;
			if (critical)
			{
				result = true;
				if (strict)
					return result;
			}

			if (sinceError < 10)
			{
				result = true;
				if (strict)
					return result;
			}

			if (sinceAction > 40)
			{
				result = false;
				if (strict)
					return result;
			}

			if (rapidActionCount == 2 && sinceAction < 10)
			{
				result = true;
				if (strict)
					return result;
			}

			if (rapidActionCount > 2)
			{
				result = true;
				if (strict)
					return result;
			}

			return false;
		}
		catch(OutOfMemoryError e2)
		{
			lastErrorTime = System.currentTimeMillis();
			result = true;
		}

		return result;
	}

	/**
	 * Frees segments from the top down, stopping with indices 0 to 2 still held; relaxed mode
	 * frees just one per call.
	 */
	public static void releaseCache()
	{
		boolean strict = isStrictMode();

		while (cacheTop > 2)
		{
			cacheBlocks[cacheTop--] = null;
			if (!strict)
				break;
		}
	}

	/**
	 * Frees the top segment if there is one. If segments remain and the runtime reports under
	 * 8000000 free bytes, it frees a second, so two 1 MB blocks can go per call. With cacheTop at
	 * 0, the first step empties the cache and the method returns before checking memory.
	 */
	public static void releaseCacheSegment()
	{
		if (cacheTop >= 0)
		{
			cacheBlocks[cacheTop--] = null;
		}
		if (cacheTop < 0)
			return;

		Runtime rt = Runtime.getRuntime();
		long freeBytes = rt.freeMemory();
		if (freeBytes < 8000000L)
		{
			cacheBlocks[cacheTop--] = null;
		}
	}

	/**
	 * Fills slots from cacheTop + 1 up to index 19 with 1 MB blocks in strict mode, or adds one
	 * block in relaxed mode. cacheTop rises only after each allocation succeeds, so when an
	 * OutOfMemoryError stops the filling silently, it still marks the last real block.
	 */
	public static void allocateCache()
	{
		boolean strict = isStrictMode();

		try
		{
			int i = cacheTop + 1;
			while (i < CACHE_SEGMENTS)
			{
				cacheBlocks[i] = new byte[SEGMENT_SIZE];
				cacheTop++;
				i++;

				if (!strict)
					return;
			}
		}
		catch(OutOfMemoryError oom)
		{
		}
	}

	/**
	 * Sizes the buffer, then retries once at half size on OutOfMemoryError, for example 8 MB then
	 * 4 MB, which leaves bufferSize halved. A second failure reaches handleException, which sends
	 * an OutOfMemoryError to reportErrorWithContext.
	 */
	public static void allocateReserve()
	{
		try
		{
			computeBufferSize();
			try
			{
				reserveBuffer = new byte[bufferSize];
			}
			catch(OutOfMemoryError oom)
			{
				bufferSize = bufferSize / 2;
				reserveBuffer = new byte[bufferSize];
			}
		}
		catch(Throwable t)
		{
			handleException(t);
		}
	}

	/**
	 * Takes the smaller of 1/32 of total memory and half of free memory, caps it at 64 MB, and
	 * only ever grows bufferSize. Example: 512 MB total and 100 MB free give min(16 MB, 50 MB) =
	 * 16 MB, replacing the 8 MB default.
	 */
	private static void computeBufferSize()
	{
		int totalShare = (int)(Clock.getTotalMemory() / 32);
		long halfFree = Clock.getFreeMemory() / 2;
		int newSize = (int)Math.min(totalShare, halfFree);
		int fixedSize = Math.min(newSize, MAX_BUFFER_SIZE);
		if (fixedSize > bufferSize)
			bufferSize = fixedSize;
	}

	/**
	 * Drops the reserve, then requests a collection followed by a 100 ms pause.
	 */
	public static void releaseReserve()
	{
		reserveBuffer = null;
		collectGarbage();
	}

	private static void collectGarbage()
	{
		try
		{
			System.gc();
			Thread.sleep(100);
		}
		catch (InterruptedException e)
		{
		}
	}

	public static void markStartTime()
	{
		startTime = System.currentTimeMillis();
	}

	public static long getElapsedTime()
	{
		long now = System.currentTimeMillis();
		long ellapsed = now - startTime;
		return ellapsed;
	}

	/**
	 * With neither an open document nor unsaved changes, the answer is that the document state is
	 * not persistent. Otherwise it comes from the config's trace flag, which needs sequenceDoc
	 * set.
	 */
	public static boolean isSaveNeeded()
	{
		if (!hasOpenDocument() && !hasUnsavedChanges())
			return ! DocumentState.isPersistent();

		return sequenceDoc.isTraceEnabled();
	}

	/**
	 * The first whitespace-separated word of the version string. The result is empty when there is
	 * no word or the word has fewer than 5 characters; for example, a 4-character first word
	 * yields an empty string.
	 */
	public static String getShortVersion()
	{
		String version = getVersionString();
		version = version.trim();
		String token = "";
		StringTokenizer parts = new StringTokenizer(version);
		boolean b = parts.hasMoreTokens();
		if (b)
		{
			token = parts.nextToken();
			if (token.length() < 5)
				token = "";
		}
		return token;
	}

	/**
	 * Sets three system properties named in the table to one shared table value.
	 */
	protected void configureSystemProperties()
	{
		System.setProperty(stringTable[36], stringTable[79]);
		System.setProperty(stringTable[47], stringTable[79]);
		System.setProperty(stringTable[87], stringTable[79]);
	}

	/**
	 * Sets the property to an empty string rather than removing it.
	 */
	protected void clearSystemProperty()
	{
		System.setProperty(stringTable[0], "");
	}

	public static boolean isQuitting()
	{
		return quitting;
	}

	/**
	 * Stores the flag and sets both the logDebug and logTrace gates to it. True with a display
	 * shows the log panel, and strict mode ends there; headless with true returns before that.
	 * False, or true in relaxed mode, enables every executable path.
	 */
	public static void setQuitting(boolean b)
	{
		quitting = b;

		boolean strict = isStrictMode();

		setTraceEnabled(b);
		setLogEnabled(b);
		if (b)
		{
			if (isHeadless())
				return;

			LogPanel.showPanel();
			if (strict)
				return;
		}

		ExecutablePathProvider.getInstance().setAllEnabled(true);
	}

	/**
	 * Writes to getErrStream and, with a display, to the log panel; failures are printed rather
	 * than thrown.
	 */
	public static void logDebug(String msg)
	{
		if (!logEnabled)
			return;

		try
		{
			PrintStream ps = getErrStream();
			ps.println(msg);
			if (!isHeadless())
				LogPanel.getInstance().appendLine(msg);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * With a status interface the message goes there, and standard output gets it too only in
	 * relaxed mode; without one it goes to standard output alone.
	 */
	public static void printStatus(String msg)
	{
		boolean strict = isStrictMode();
		StatusMessageInterface sm = getStatusMessageInterface();

		if (sm != null)
		{
			sm.showMessage(msg);
			if (strict)
				return;
		}

		System.out.print(msg);
	}

	/**
	 * Like printStatus, but the text is also set as the status text.
	 */
	public static void printStatusAndLog(String msg)
	{
		StatusMessageInterface sm = getStatusMessageInterface();
		boolean relaxed = isRelaxed();
		if (sm != null)
		{
			sm.showMessage(msg);
			sm.setStatusText(msg);
			if (!relaxed)
				return;
		}

		System.out.print(msg);
	}

	/**
	 * Not gated, unlike logDebug: writes the title and message between table texts to
	 * getErrStream.
	 */
	public static void logToStderr(String title, String msg)
	{
		String details = stringTable[61] + title + stringTable[69] + msg;
		try
		{
			PrintStream ps = getErrStream();
			ps.println(details);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	/**
	 * Like logDebug but gated by traceEnabled; writes to getOutStream and adds the message styled
	 * to the log panel.
	 */
	public static void logTrace(String msg)
	{
		if (!traceEnabled)
			return;

		try
		{
			PrintStream ps = getOutStream();
			ps.println(msg);
			if (!isHeadless())
				LogPanel.getInstance().appendStyled(msg);
		}
		catch (Throwable t)
		{
			t.printStackTrace();
		}
	}

	public static void setLogEnabled(boolean b)
	{
		logEnabled = b;
	}

	public static void setTraceEnabled(boolean b)
	{
		traceEnabled = b;
	}

	public static PrintStream getErrStream()
	{
		if (errStream == null)
			return System.err;

		return errStream;
	}

	/**
	 * A replaced stream is closed unless it is System.err or System.out, so any other stream
	 * passed in becomes this class's to close. Passing null makes getErrStream return System.err
	 * again.
	 */
	public static void setErrStream(PrintStream ps)
	{
		if (ps != errStream)
		{
			if (errStream != null && errStream != System.err && errStream != System.out)
			{
				errStream.close();
			}
		}

		errStream = ps;
	}

	public static PrintStream getOutStream()
	{
		if (outStream == null)
			return System.out;

		return outStream;
	}

	/**
	 * Same ownership rule as setErrStream, applied to the output stream.
	 */
	public static void setOutStream(PrintStream ps)
	{
		if (ps != outStream)
		{
			if (outStream != null && outStream != System.err && outStream != System.out)
			{
				outStream.close();
			}
		}

		outStream = ps;
	}

	public static boolean isShowingDialog()
	{
		return showingDialog;
	}

	public static void setShowingDialog(boolean b)
	{
		showingDialog = b;
	}

	public static void setDialogSuppressed(boolean b)
	{
		dialogSuppressed = b;
	}

	public static boolean isDialogSuppressed()
	{
		return dialogSuppressed;
	}

	/**
	 * An interrupt ends the sleep early and is swallowed; since Thread.sleep clears the interrupt
	 * flag when it throws, the caller cannot see the interrupt.
	 */
	public static void waitABit(long millis)
	{
		try
		{
			Thread.sleep(millis);
		}
		catch (InterruptedException e)
		{
		}
	}

	public static void addPendingError(String msg, Throwable t)
	{
		if (pendingErrors == null)
		{
			pendingErrors = new Hashtable<String, Throwable>();
		}

		pendingErrors.put(msg, t);
	}

	public static boolean hasPendingErrors()
	{
		if (pendingErrors != null && pendingErrors.size() >=1)
		{
			return true;
		}

		return false;
	}

	public static void clearPendingErrors()
	{
		if (pendingErrors != null)
		{
			pendingErrors.clear();
			pendingErrors = null;
		}
	}

	public static Hashtable<String, Throwable> getPendingErrors()
	{
		return pendingErrors;
	}

	public static boolean isShutdownPending()
	{
		return shuttingDown;
	}

	public static boolean isShuttingDown()
	{
		return shuttingDown;
	}

	public static void setShuttingDown(boolean b)
	{
		shuttingDown = b;
	}

	/**
	 * Does nothing before a status panel is set. After that, a cancel on the panel becomes a
	 * CancelledException carrying table text, which the running task must let unwind.
	 */
	public static void checkCancelled() throws CancelledException
	{
		if (progressMonitor == null)
			return;

		if (progressMonitor.isProcessCanceled())
			throw new CancelledException(stringTable[40]);
	}

	public static void setStrictMode(boolean b)
	{
		strictMode = b;
	}

	public static boolean isStrictMode()
	{
		return strictMode;
	}

	/** A flag holder: false on the normal path. */
	public static boolean isTestMode()
	{
		return false;
	}

	/**
	 * The negation of isStrictMode, read anew on every call.
	 */
	public static boolean isRelaxed()
	{
		boolean strict = isStrictMode();
		if (strict)
			return false;

		return true;
	}

	// Decodes the packed string table in two parts, then sets the session state that depends on it
	static
	{
		setStrictMode(true);

		String[] table = new String[92];
		int index = 0;
		String packed = "";
		int packedLength = packed.length();
		char chunkLength = '\u0014';
		int offset = -1;
		int key = 1;
		boolean lastPart = false;

		// The first chunk's length is given directly. After each chunk, the next character holds
		// the following chunk's length, and offset steps over it at the top of the loop.
		if (packedLength > 0) while (true)
		{
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			table[index++] = xorDecode(key, toCharKey(chunk));
			offset += chunkLength;
			if (offset < packedLength)
			{
				chunkLength = packed.charAt(offset);
				continue;
			}

			if (lastPart)
				break;

			// Once the first part is used up, the loop restarts on the second part with its own
			// first length and key, and breaks after that part ends.
			packed = "";
			packedLength = packed.length();
			chunkLength = 'O';
			offset = -1;
			key = 14;
			lastPart = true;
		}
		stringTable = table;

		// printLine's separator comes from the system property named at table index 80, or is null
		// when that entry is null.
		lineSeparator = stringTable[80] == null ? null : System.getProperty(stringTable[80]);
		sessionTag = stringTable[49];

		// The tag is the current millisecond within the second, 0 to 999. Values under 10 get the
		// prefix at table index 27, while both 10 to 99 and 100 to 999 use the bare number; so 7
		// becomes the prefix plus 7, and 42 stays 42.
		long millis = System.currentTimeMillis() % 1000;
		if (millis < 10)
		{
			sessionTag = stringTable[27] + millis;
		}
		else if (millis < 100)
		{
			sessionTag = "" + millis;
		}
		else
		{
			sessionTag = "" + millis;
		}
	}

	/**
	 * Copies the chunk into a new char array; a one-character chunk also has its only char XORed
	 * with 40 before decoding.
	 */
	private static char[] toCharKey(String s)
	{
		char[] key = s.toCharArray();
		if (key.length < 2)
			key[0] ^= 40;
		return key;
	}

	/**
	 * XORs each char with the key combined with one of seven masks picked by position modulo 7.
	 * The result is interned, so equal entries share one String. Example: with key 1, position 0
	 * is XORed with 1 ^ 7 = 6 and position 1 with 1 ^ 82 = 83.
	 */
	private static String xorDecode(int key, char[] charKey)
	{
		int length = charKey.length;
		String mes = null;

		for (int i = 0; i < length; i++)
		{
			char num = charKey[i];

			int mod = i % 7;
			int and = 40;
			switch(mod)
			{
			case 0:
				and = 7;
				break;
			case 1:
				and = 82;
				break;
			case 2:
				and = 34;
				break;
			case 3:
				and = 47;
				break;
			case 4:
				and = 89;
				break;
			case 5:
				and = 32;
				break;
			case 6:
				and = 40;
				break;
			}

			num ^=  key ^ and;
			charKey[i] = num;
		}
		mes = new String(charKey);
		return mes.intern();
	}
}
