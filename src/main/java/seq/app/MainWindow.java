/*
 * Builds the top-level frame, sets it up for the platform, answers the MacActionHandler menu
 * callbacks, and queues files for loading on a shared FileQueueThread worker. The constructor
 * creates the frame only when not headless. On Windows it then runs initWindow, and unless relaxed
 * mode is on it skips setupPane. openFile, loadText, startApplication, isLoading and reportStatus
 * all share the worker field. openSelection sends invalid selections to reportStatus, which shows
 * a message and clears the worker's pending files. Constant strings come from the STRINGS table,
 * which the static initializer fills at class load, before any constructor runs.
 */
package seq.app;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Vector;

import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

import seq.ConfigSettings;
import seq.Controller;
import seq.HelpAction3;
import seq.ItemTree;
import seq.AboutAction;
import seq.OpenFilesCommand;
import seq.OpenRequest;
import seq.ReplaceDialog;
import seq.utilities.FileUtils;
import seq.utilities.MacActionHandler;
import seq.utilities.MacAppHandlers;
import seq.utilities.Platform;

/***************************************
 ******MDI AND MAIN CONTROL WINDOW******
 ***************************************
 *Covers the top level of the GUI.
 */
public class MainWindow implements MacActionHandler
{
    /**
     * Created only when not headless; setupPane and initWindow return early in headless mode
     * before they touch it.
     */
    JFrame frame;
    private ConfigSettings settings;
    /**
     * Single background loader used by openFile, startApplication, isLoading and reportStatus;
     * openFile replaces it when it is missing or reports it is not running.
     */
    private FileQueueThread worker;

    private final int initialWidth = 300;
    private final int initialHeight = 250;

    /**
     * Menu action state that MenuActionListener refreshes after each menu event.
     */
    MenuActions actions;
    /************************
     **Constructor & Setup
     ***********************/

    public MainWindow(ConfigSettings in_settings, JDesktopPane desktop)
    {
        // Read once here; in relaxed mode the Windows path also goes on to setupPane after
        // initWindow.
        boolean relaxed = Application.isRelaxed();
        actions = new MenuActions(this);
        settings = in_settings;

        // The window listener is needed because DO_NOTHING_ON_CLOSE leaves closing entirely to the
        // registered listener.
        if ( Application.isHeadless() == false ) {
            frame = new JFrame();
            // Set right after the frame exists so that updateComponentTreeUI restyles it before
            // further setup.
            setLookAndFeel();
            frame.setIconImage(FileUtils.loadImage(STRINGS[17]));
            frame.addWindowListener(new MainWindowListener(this));
            frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            initToolTips();
        }

        // Runtime failures in platform or pane setup are printed, not rethrown, so construction
        // still completes.
        try {
            if ( Platform.isWindows() == true ) {
                initWindow();
                if ( relaxed == false ) {
                    return;
                }
            }
            setupPane(desktop);
        } catch ( RuntimeException e ) {
            e.printStackTrace();
        }

    }

    /******************************************************
     **Tool tips are pop-up descriptions of menu items
     **Here they are given an initial delay, a dismiss delay,
     **and a reshow delay.
     ******************************************************/

    private void initToolTips()
    {
        try {

            ToolTipManager tipManager = ToolTipManager.sharedInstance();
            // Swing tool tip delays are in milliseconds; 400, 12000 and 400 are passed with each
            // key. Any Throwable, such as a null settings object, is only logged, and the tool
            // tips keep their current delays.
            tipManager.setInitialDelay(settings.getInt(STRINGS[19],400));
            tipManager.setDismissDelay(settings.getInt(STRINGS[7],12000));
            tipManager.setReshowDelay(settings.getInt(STRINGS[2],400));

        } catch ( Throwable e ) { Application.logError(e, STRINGS[3], null); }
    }

    /*********************
     ** GETTERS
     *********************/

    public JFrame getFrame()
    { return frame; }

    /**
     * Reads the field held by AlignIRApp instead of keeping its own reference.
     */
    public static MainWindow getInstance()
    { return AlignIRApp.mainWindow; }

    /******************
     ** Pane Setup
     ******************/
    private void setupPane(JDesktopPane desktop)
    {
        // Headless runs have no frame, so no pane is built.
        if ( Application.isHeadless() == true ) return;

        // A null layout lets the desktop place its internal frames by their own absolute bounds.
        desktop.setLayout(null);

        frame.getContentPane().add(desktop,STRINGS[21]);

        frame.setTitle(AlignIRApp.getAppTitle());
        frame.addComponentListener(new MinimumSizeListener(this));

        /*
         *Place the frame according to the stored bounds.
         */

        Rectangle bounds = settings.getBounds();
        // For example, stored bounds of x 100, y 50, width 800 and height 600 give an 800x600
        // frame with its top-left corner at (100,50).
        frame.setSize(bounds.width,bounds.height);
        frame.setLocation(bounds.x,bounds.y);
        new Settings(this, frame);
    }

    /**
     * Platform-specific setup of the main frame and system properties.
     */

    private void initWindow() {

        // These registrations come before the headless check, so they are installed even when
        // there is no frame.
        MacAppHandlers.registerHandlers(this);
        registerViewportListener();

        boolean strict = Application.isStrictMode();

        if ( Application.isHeadless() == true ) {
            return;
        }

        // The property must be set, because startsWith is called on the result directly. When the
        // value matches, another property is set and the frame is moved off screen. Strict mode
        // then skips everything that follows.
        String property = System.getProperty(STRINGS[14]);

        if ( property.startsWith(STRINGS[15]) ) {
            System.setProperty(STRINGS[20], STRINGS[16]);
            // move the frame off screen
            frame.setLocation(-30000,-30000);

            if ( strict ) {
                return;
            }
        }

        System.setProperty(STRINGS[12], STRINGS[16]);
        System.setProperty(STRINGS[4], STRINGS[16]);
        System.setProperty(STRINGS[10], STRINGS[1]);
        System.setProperty(STRINGS[18], STRINGS[1]);

        try {
            // The method is looked up by reflection, so a frame class that lacks it only lands in
            // the empty catch. In that case the transparent background is not applied either.
            Method method = frame.getClass().getMethod(STRINGS[11], new Class[]{Boolean.TYPE} );
            method.invoke( frame, Boolean.TRUE );
            frame.setBackground( new Color(0,0,0,0) );
        } catch ( Exception e ) {

        }

        // pack resizes the frame to its preferred size, so on this path the frame never uses the
        // stored bounds.
        frame.setSize(0,0);
        frame.pack();
    }

    private void registerViewportListener()
    {
        // The mask delivers container events from every component in the application, so
        // ViewportListener sees each child added anywhere.
        Toolkit.getDefaultToolkit().addAWTEventListener(new ViewportListener(
                this), AWTEvent.CONTAINER_EVENT_MASK);
    }

    private void setLookAndFeel() {
        try {
            // On any failure the current look and feel stays in place and only a line is printed.
            UIManager.setLookAndFeel (UIManager.getSystemLookAndFeelClassName ());
            SwingUtilities.updateComponentTreeUI (frame);
        }
        catch (Exception e) {
            Application.printLine(STRINGS[0]);
        }
    }

    /**
     *****************************************
     * MENU ACTION 
     ****************************************
     */

    @Override
    public void onSettings()
    {
        // onSettings, onNewDocument and onSave each wrap a STRINGS command in an ActionEvent with
        // id 0. They pass it to the Controller, AboutAction or HelpAction3 singleton respectively.
        ActionEvent event = new ActionEvent(this, 0, STRINGS[5]);
        Controller.getInstance().dispatch(event);
    }
    @Override
    public void onHelp() {
        // Only calls collapseIfAllIconified on the workspace desktop.
        AlignIRApp.getWorkspaceDesktop().collapseIfAllIconified();
    }

    @Override
    public void onNewDocument()
    {
        ActionEvent event = new ActionEvent(this, 0, STRINGS[8]);
        AboutAction.getInstance().actionPerformed(event);
    }

    @Override
    public void openFiles(List<File> files)
    {
        // In relaxed mode only the first file of the list is opened; an empty list opens nothing.
        boolean relaxed = Application.isRelaxed();
        for ( File file : files ) {
            openFile(file);

            if ( relaxed ) {
                break;
            }
        }
    }
    /**
     * Queue the given file for loading, or beep while the application is busy.
     */

    public void openFile(File file) {

        boolean relaxed = Application.isRelaxed();

        // While busy nothing is queued. A headless run logs the file name and returns, or also
        // beeps when relaxed; with a display the method just beeps.
        if ( Application.isBusy() == true ) {
            if ( Application.isHeadless() == true ) {
                String message = STRINGS[22]+file.getName()+STRINGS[9];
                Application.logDebug(message);
                if ( relaxed == false ) return;
            }

            Toolkit.getDefaultToolkit().beep();
            return;
        }

        // A fresh thread replaces a finished one, so files opened after an earlier batch completed
        // still get loaded.
        if ( worker == null || worker.isRunning() == false ) {
            worker = new FileQueueThread(this);
            worker.start();
        }

        worker.add(file);

    }

    /**
     * Queue the files named in the text, one per line; false when one of them does not exist.
     */
    public boolean loadText(String text) {
        // The text is split on \n only, so trim also removes a trailing \r, and blank lines are
        // skipped. Example: "a.txt\n\n missing.txt " queues a.txt if it exists and returns false
        // because missing.txt does not exist. Existing files are queued even when another line
        // fails.
        boolean valid = true;
        for ( String line : text.split("\n") ) {
            String path = line.trim();
            if ( path.length() == 0 ) {
                continue;
            }
            File file = new File(path);
            if ( file.exists() == false ) {
                valid = false;
                continue;
            }
            openFile(file);
        }
        return valid;
    }

    /**
     ********************************************
     *SAVE 
     ********************************************
     */

    @Override
    public void onSave()
    {
        ActionEvent event = new ActionEvent(this, 0, STRINGS[13]);
        HelpAction3.getInstance().actionPerformed(event);
    }

    protected boolean isLoading()
    {
        // No worker yet means nothing is loading.
        if ( worker == null ) {
            return false;
        }

        return FileQueueThread.hasPendingIn(worker) ;

    }

    void openSelection(Vector files)
    {
        boolean strict = Application.isStrictMode();

        // A null or empty selection does nothing.
        if ( files == null || files.size() == 0 ) {
            return;
        }

        // The raw Vector must hold only File objects; anything else makes toArray throw
        // ArrayStoreException.
        OpenRequest selection = new OpenRequest((File[]) files.toArray(new File[files.size()]));



        // An invalid selection is reported, but outside strict mode it is still passed on to
        // processSelection.
        if ( selection.isValid() == false ) {
            reportStatus(selection.getTitle(),selection.getMessage());
            if ( strict ) {
                return;
            }
        }

        OpenFilesCommand.getInstance().processSelection(selection,files);

    }

    private void exitWithError(String message)
    {
        // Logging is enabled first so the message reaches both the console and the debug log.
        // System.exit with status 73 then ends the JVM, so this call never returns normally.
        Application.setLogEnabled(true);

        Application.printLine(message);
        Application.logDebug(message);

        System.exit(73);
    }
    private void reportStatus(String status, String message)
    {
        boolean strict = Application.isStrictMode();

        // In headless mode the message, a STRINGS separator and the status are joined into the
        // exit message.
        if ( Application.isHeadless() == true ) {
            exitWithError(message+STRINGS[6]+status);
            if ( strict ) {
                return;
            }
        }

        // With a display the message is shown with 4 as the third argument, the worker's pending
        // files are cleared, and the status is printed.
        Application.getStatusMessageInterface().showMessage(status,message,4);

        worker.clearPending();

        Application.printLine(status);

        // On Windows the ReplaceDialog opens only when there is no item tree or the tree reports
        // it is ready.
        if ( Platform.isWindows() == true ) {
            ItemTree tree = AlignIRApp.getItemTree();

            if ( tree == null || tree.isReady() == true ) {
                showDialog();
            }
        }

    }

    private void showDialog()
    {
        new ReplaceDialog(frame,settings).show();
    }

    /***********************
     ** Main
     ***********************/

    /**
     * Queue the given paths and start loading them.
     */

    protected void startApplication(String[] args)
    {

        // Unlike openFile, this always creates and starts a new worker after adding the checked
        // paths, without asking whether an earlier one is running.
        FileUtils.checkPaths(args);

        worker = new FileQueueThread(this);

        worker.addPaths(args);

        worker.start();
    }

    /**
     * Table of 23 constant strings that the class reads by index.
     */
    private static final String[] STRINGS;

    // Decodes the string table at class load.
    static {
        // Walks a packed source string in which each length character gives the size of the
        // following segment. Each segment goes through prepare and decode and is stored at the
        // next index. When the first source runs out, the loop switches to a second source,
        // decodes its segments with key 63, and stops when that one ends. Together both sources
        // must supply no more than 23 entries.
        String[] ss = new String[23];
        int index = 0;
        String s = "";
        int length = "".length();
        char c = '\034';
        int k = -1;
        if (length > 0) label0:
            while (true) {
                int key = 49;
                k++;
                String s1 = s.substring(k, k + c);
                int state = -1;
                while (true) {
                    String s2 = decode(key, prepare(s1));
                    switch (state) {
                        case 0:
                            ss[index++] = s2;
                            k += c;
                            if (k < length) {
                                c = s.charAt(k);
                                break;
                            }
                            break label0;
                        default:
                            ss[index++] = s2;
                            k += c;
                            if (k < length) {
                                c = s.charAt(k);
                                continue label0;
                            }
                            s = "";
                            length = "".length();
                            c = '\006';
                            k = -1;
                            break;
                    }
                    key = 63;
                    k++;
                    s1 = s.substring(k, k + c);
                    state = 0;
                }
            }
        STRINGS = ss;
    }

    private static char[] prepare(String s)
    {
        // Single-character segments get an extra XOR with 0x70 before decode; longer segments pass
        // through unchanged.
        char[] cs = s.toCharArray();
        if (cs.length < 2) {
            cs[0] ^= 0x70;
        }
        return cs;
    }

    private static String decode(int key, char[] cs)
    {
        // Each char is XORed with the key XORed with a mask chosen by position mod 7, so positions
        // 0 and 7 share a mask. The result is interned, so equal strings share one instance.
        for (int i = 0; i < cs.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 117;
                    break;
                case 1:
                    mask = 14;
                    break;
                case 2:
                    mask = 13;
                    break;
                case 3:
                    mask = 69;
                    break;
                case 4:
                    mask = 33;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 112;
                    break;
            }
            cs[i] = (char) (cs[i] ^ (key ^ mask));
        }
        return new String(cs).intern();
    }

}
