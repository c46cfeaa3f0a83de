/*
 * Application entry point and shutdown path for the program. main records the arguments, builds
 * the session store and main frame, runs the inherited start, then starts the request pump and
 * sync task. exitApplication shows and logs a message, then calls initialize, which runs the
 * shutdown steps at most once across all calls and ends the JVM. stopServices stops the same two
 * service singletons that main started. The static fields hold state shared by these static
 * methods, and the event table is filled at class load from packed chunks.
 */
package seq;

import java.io.File;
import java.text.SimpleDateFormat;

import seq.app.Application;

public class MainApplication extends Application {

    private static MainFrame settings;
    private static ConfigStore2 session;
    private static volatile boolean running = false;

    /**
     * Set as the first step of initialize, so any later call skips the shutdown body.
     */
    private static volatile boolean shuttingDown2 = false;
    private static CancellableTimer listener;
    private static DataLink prefs;
    private static SimpleDateFormat df;
    private static String[] args;

    /**
     * The dialog gets answer before message, the reverse of this method's parameter order; all
     * three texts are logged afterwards whether or not the run is headless.
     */
    private static void saveState(String message, String answer) {
        MessageDialogs.showMessage(answer, message, getSettings());
        String line = event[7];
        if (isHeadless()) {
            printHeadless(line);
        }
        logMessage(answer);
        logMessage(message);
        logMessage(line);
    }

    public static MainFrame getSettings() {
        return settings;
    }

    public static ConfigStore2 getSession() {
        return session;
    }

    /** Writes the settings of the session to their file, when there is a session. */
    public static void updateSettings() {
        if (session == null) {
            return;
        }
        try {
            session.save();
        } catch (Throwable t) {
            logException(String.valueOf(t.getMessage()), t);
        }
    }

    public static String getProductName() {
        return event[5];
    }

    public static DataLink getPrefs() {
        if (prefs == null) {
            prefs = new DataLink(event[0],
                    ConfigSettings.getDataRoot());
        }
        return prefs;
    }

    /**
     * Order matters: pending actions run before the request pump stops, the sync task gets up to
     * timeout ms to finish, and the two threads are checked only at the end so a thread still
     * alive is logged.
     */
    private static void stopServices(int timeout) {
        PendingActions runnerList = PendingActions.getInstance();
        runnerList.runAll();
        RequestPump requestPump =
                RequestPump.getInstance();
        requestPump.stop();
        HandlerPool pool = HandlerPool.getInstance();
        // A busy handler pool gets one fixed pause of timeout ms; it is not polled again.
        if (pool.isBusy()) {
            sleepQuietly(timeout);
        }
        SyncTask taskQueue =
                SyncTask.getInstance();
        taskQueue.requestStop();
        // An interrupt during the join is swallowed and the remaining shutdown steps still run.
        if (taskQueue.isAlive()) {
            try {
                taskQueue.join(timeout);
            } catch (InterruptedException e) {
            }
        }
        HandlerRegistry handlerRegistry =
                HandlerRegistry.getInstance();
        handlerRegistry.shutdownAll();
        if (listener != null) {
            listener.cancel();
        }
        if (requestPump.isAlive()) {
            logMessage(event[4]);
        }
        if (taskQueue.isAlive()) {
            logMessage(event[6]);
        }
    }

    /**
     * The loop body runs at most once: the flag is set first, and the body leaves through break on
     * success or on a logged failure. A throw from any step skips the steps after it and is logged
     * with event[1]. If that logging throws too, the loop condition now fails and the loop ends.
     */
    public static synchronized void initialize() {
        while (!shuttingDown2) {
            shuttingDown2 = true;
            running = true;
            try {
                String message = event[2];
                logMessage(message);
                printHeadless(message);
                stopServices(250);
                String line = event[8];
                JobStore.flushAll();
                session.save();
                ModelFactory.getInstance().dispose();
                logMessage(line);
                releaseReserve();
                break;
            } catch (Throwable t) {
                try {
                    String message = event[1];
                    logException(message, t);
                    break;
                } catch (Throwable ignored) {
                }
            } finally {
                // The exit thread is started on every pass through the body, whether the steps
                // succeeded or failed.
                new ExitThread(null).start();
            }
        }
    }

    private static void sleepQuietly(int timeout) {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Ends with status 67 after initialize, even if the shutdown steps failed.
     */
    public static void exitApplication(
            final String answer, final String message, boolean shutdownLog) {

        saveState(message, answer);
        if (shutdownLog) {
            Platform.flushLog();
        }
        initialize();
        System.exit(67);
    }

    static void sleepFor(int timeout) {
        sleepQuietly(timeout);
    }

    /** The program's lock file in its data folder (as the sequence program's); one that does not exist when it could not be taken. */
    protected File getLockFile() {
        try {
            LockFile lock = LockFile.openValid(ConfigSettings.getDataRoot() + File.separator);
            if (lock != null && lock.isValid()) {
                return lock.getFile();
            }
        } catch (AppException2 e) {
            printLine(e.getMessage());
        }
        // Reached both when the lock is null or not valid and after a caught AppException2.
        return new File("");
    }

    /** The scheduler's start: its window, the start's checks (Application.start), then its services. */
    public static void main(String[] args) {
        setArgs(args);
        instance = new MainApplication();
        // updateSettings skips saving while session is null, and initialize calls save on it, so
        // it is set before the frame and start.
        session = new ConfigStore2();
        settings = new MainFrame();
        start(settings, null, null, null);
        // The pump and sync task start only after start returns; the window is shown last.
        RequestPump.getInstance().start();
        SyncTask.getInstance().start();
        settings.setVisible(true);
    }

    public static void setArgs(String[] args) {
        MainApplication.args = args;
    }

    public static String[] getArgs() {
        return args;
    }

    private static final String[] event;

    static {
        // Nine slots are filled chunk by chunk. Each chunk's length is the char just after the
        // previous chunk, and the first lengths come from the constants: 13 for the part under key
        // 97, then 44 for the second part under key 91.
        String[] decoded = new String[9];
        int count = 0;
        // Class initialization runs before main, so main's own setArgs call replaces this null.
        setArgs((String[]) null);
        String packed = "";
        int packedLength = "".length();
        char chunkLength = '\r';
        int pos = -1;
        int key = 97;
        boolean secondPart = false;
        if (packedLength > 0) while (true) {
            pos++;
            decoded[count++] = decode(key, toChars(packed.substring(pos, pos + chunkLength)));
            if ((pos += chunkLength) < packedLength) {
                chunkLength = packed.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            // the remaining strings are packed separately under another key
            secondPart = true;
            packed = "";
            packedLength = "".length();
            chunkLength = ',';
            pos = -1;
            key = 91;
        }
        event = decoded;
        // df stays null when slot 3 was not filled.
        df = event[3] == null ? null : new SimpleDateFormat(event[3]);
    }

    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a one-char chunk gets this extra XOR with 0x5d; longer chunks pass through
        // unchanged.
        if (chars.length < 2) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    /**
     * Each char is XORed with key ^ mask, where mask cycles through seven values by index mod 7.
     * For example, index 8 gives 8 % 7 = 1, so mask is 83, and with key 97 the char is XORed with
     * 97 ^ 83 = 50. The result is interned.
     */
    private static String decode(int key, char[] chars) {
        for (int idx = 0; idx < chars.length; idx++) {
            int mask;
            switch (idx % 7) {
            case 0:
                mask = 96;
                break;
            case 1:
                mask = 83;
                break;
            case 2:
                mask = 110;
                break;
            case 3:
                mask = 65;
                break;
            case 4:
                mask = 80;
                break;
            case 5:
                mask = 110;
                break;
            default:
                mask = 93;
                break;
            }
            chars[idx] = (char) (chars[idx] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }

}
