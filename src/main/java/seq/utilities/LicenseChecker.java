package seq.utilities;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;

import javax.swing.JFrame;
import javax.swing.KeyStroke;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.commondialogs.OptionDialog;
import seq.commondialogs.WarningDlg;
import seq.ConfigException;
import seq.Platform;

public class LicenseChecker extends Thread
// -----------------
// Implements background thread to automatically check for program version upgrades and invoke periodic
// reminders of pending license expiration. Thread can either be enabled or disabled through the
// configuration settings.
//
{
 private final boolean AUTO_CHECK_ENABLED = true;
 private final boolean AUTO_CHECK_DISABLED = false;
 URL checkUrl;    // URL to check program version
 private StatusMessageInterface statusListener;   // where to send status updates
 private final String appVersion = Application.getUserName();
 private final String startMarker = strings[1];  // marks the beginning of the key in the fetched text
 private final String endMarker = strings[33];   // marks the end of the key in the fetched text
 private final String dialogTitle = strings[34];
 private final String userKey = strings[27] + appVersion + strings[16];
 private final String suffixText = strings[26];
 private final String kindLabel = strings[3];
 private final String warningText = strings[23] + appVersion + strings[7];
 private final String reminderTitle = strings[29];
 private final String updateText = strings[15] + appVersion + strings[31];
 private final String reminderTitle2 = strings[29];
 private final String updateTextAlt = updateText;
 private final String detailPrefix = strings[13] + appVersion + strings[28];
 private final String countSuffix = strings[22];
 private final String messageTail = strings[14];
 private final String detailSuffix = strings[13] + appVersion + strings[32];
 private final String errorText = strings[17];
 private final String errorTitle = strings[0];
 private final String logOption = strings[10];
 private final String dismissOption = strings[24];
 private final String storeKeyOption = strings[21];
 private final String externalOption = strings[6];
 private final String emptyText = "";

 private static boolean enabledFlag;   // flag for whether background checking is enabled
 private boolean ready;       // flag to indicate if class is read to use.
 private boolean started;     // set to true by create()
 private String remoteKey;       // text fetched by UrlTextFetcher, holding the latest-version key

 private final long thresholdDays = 60;    // begin showing expiration reminders this many days before expiration
 private final int noDateValue = -987654;

 private final int statusOk = 0;
 private final int statusWarn = 1;
 private final int statusExpired = 2;
 private final int statusUnknown = -1;
 private final int statusError   = -2;


    //  ............................... strings ..................................

private static final String strings[];
static
  {
   String[] decoded = new String[37];
   int count = 0;
   String packed = "";
   int packedLength = "".length();
   int segmentLength = 'u';
   int key = 126;
   int pos = -1;
   boolean secondPart = false;

   // each packed string holds length-prefixed segments, each decoded into one entry
   if (packedLength > 0) while (true)
    {
     pos++;
     String segment = packed.substring(pos, pos + segmentLength);
     decoded[count++] = decode(key, toChars(segment));
     if ((pos += segmentLength) < packedLength)
      {
       segmentLength = packed.charAt(pos);
       continue;
      }
     if (secondPart)
       break;

     secondPart = true;
     packed = "";
     packedLength = "".length();
     segmentLength = '\u0014';
     key = 121;
     pos = -1;
    }

   strings = decoded;
   enabledFlag = true;
  }
    //  ....... end strings ..........


    //  ................................ LicenseChecker() .......................................
    /**
    *  Creates a checker and marks it as started.
    */
public static LicenseChecker create(StatusMessageInterface sml)
{
 LicenseChecker lc = new LicenseChecker(sml);
 lc.started = true;
 enabledFlag = (Boolean)Application.getPreferences().getValue(strings[36], enabledFlag);
 return lc;
}

public LicenseChecker(StatusMessageInterface sml)
{
 super(strings[4]);
 this.setDaemon(true);
 this.statusListener = sml;
 refreshUrl();
 this.setPriority(Thread.MIN_PRIORITY);
}

      //  ............................... refreshUrl() ...........................
      /**
      *  Invoked when initializing, creates the URL to use for checking version status and sets
      *  ready flag to true.  If any errors occur, the flag is set to false.
      */
private void refreshUrl()
{
 ready = AUTO_CHECK_ENABLED;

 try {
      String verString = Application.getShortVersion();
      String urlString = strings[5] + verString;

      if (!Platform.isFullLicense())
           urlString += "" + Platform.getPlatformCode() + "" + Platform.getEditionCode();

      checkUrl = new URL(urlString);          // note if URL is badly formed, an exception will be thrown
     }
     catch (MalformedURLException mue)
     {
      ready = AUTO_CHECK_DISABLED;
      Application.printLine(strings[25] + mue.getMessage());
      mue.printStackTrace(Application.getErrorStream());
     }
}

    //  ............................. checkNow() ...................................
    /**
    *  Invoked by user to check to see if an update is available and prompt to update if so.
    */
public void checkNow()
{
 if (!ready)
  {
   Application.showError(strings[0], strings[17]);
   return;
  }

 int versionStatus = compareVersions();       // find out if current version needs an update
 promptUpdate(true, versionStatus);                  // prompt user to update if necessary
}


    //  ................................. daysUntilExpiry() ..............................
    /**
    *  Returns number of days until expiration, or noDateValue if no expiration date could be read.
    */
private int daysUntilExpiry()
{
 Date expirDate = readExpiryDate();

 if (expirDate == null)
    return noDateValue;

 long diff = expirDate.getTime() - System.currentTimeMillis();
 float sec = diff / 1000.0f;
 float min = sec / 60.0f;
 float hr = min / 60.0f;
 float day = hr / 24.0f;

 return (int)Math.ceil(day);  // round up to integer so days less than 1 will appear at least 1.
}

    //  ............................. readExpiryDate() ...............................
    /**
    *  Reads expiration date from file name, if it has one.
    */
private Date readExpiryDate()
{
 String fName = Application.getCurrentFileName();

 Date expirDate = null;
 if (fName.length() == 10)
      expirDate = DateFormatter.parseDate(fName);
 else
    Application.printLine(strings[35] + fName + strings[19]);

 return expirDate;
}

    //  ........................... showReminder() ................................
    /**
    *  Displays upcoming expiration date notice to operator, with the version details added
    *  when the current version is out of date.
    */
private void showReminder(int daysLeft, int verStatus)
{
 String msg = buildMessage(daysLeft);
 String heading = daysLeft > 0 ? strings[9] : strings[8];

 if (verStatus == statusWarn)    // if current version appears out-of-date, also mention that
   msg += "\n" + buildDetails();

 showDialog(heading, msg, false);
}


    //  ........................... promptUpdate() ................................
    /**
    *  Reports the result of a version comparison to the operator.  Automatic checks only report
    *  a newer version whose key differs from the stored one; manual checks report every result.
    *<p>
    *  Assumes version compare has already been done recently so remoteKey contains current
    *  latest-version data.
    */
private void promptUpdate(boolean manualCheck, int versionStatus)
{
 String reminderText = "";
 String reminderHeading = "";

 if (versionStatus == statusWarn)  // current version has been superseded
    {
     if (matchesStoredKey() && !manualCheck)
        return;

     reminderText = buildDetails();
     if (!Platform.isFullLicense()
         && !Platform.isSiteLicense()
         && !Platform.isPermanentLicense()
         && !new Version(extractKey()).isSupported(Platform.getLicenseLevel()))
          reminderText += strings[18];

     showDialog(strings[34], reminderText, AUTO_CHECK_ENABLED);
    }

 else if (!manualCheck)
    return;

 else if (versionStatus == statusOk)  // current version up to date
    showWarning(strings[29], updateText);

 else if (versionStatus == statusExpired)
    showWarning(strings[29], updateTextAlt);

 else  // status unknown, such as error encountered
    showWarning(strings[3], warningText);
}

    //  ............................ matchesStoredKey() .........................
    /**
    *  Returns true if the stored key matches the fetched key.
    */
private boolean matchesStoredKey()
{
 return extractKey().equals(Application.getPreferences().getStoredKey());
}

    //  ............................ showWarning() .........................
    /**
    *  Show warning indicated by title and message.
    */
private void showWarning(String title, String msg)
{
 JFrame frame = AlignIRApp.getMainFrame();
 new WarningDlg(frame, title, msg, 0, false);
 statusListener.showMessage(msg, 1);
}


    //  ............................ buildMessage() .........................
    /**
    *  Returns an appropriate message to send based on how many days there are until expiration.
    *  If days <= 0, detailSuffix is returned.
    */
private String buildMessage(int daysLeft)
{
 String msg = detailSuffix;
 if (daysLeft > 0)
      msg = detailPrefix + daysLeft + strings[22] + (daysLeft > 1 ? strings[11] : strings[20]) + strings[14] + strings[30];

 return msg;
}

    //  ............................ buildDetails() .........................
    /**
    *  Returns detailed string comparing old and new version information.
    */
private String buildDetails()
{
 Version afvr = new Version(extractKey());

 return userKey + afvr.toCompactString() + strings[26];
}


    //  ............................. showDialog() ................................
    /**
    *  Shows option dialog with heading and detail message and acts on the user's selection.
    *  If [allowDirect] is true, a fourth option bound to the S key is offered.
    */
private void showDialog(String heading, String msg, boolean allowDirect)
{
 statusListener.showMessage(msg, 3);

 String opts[];
 KeyStroke keys[];

 if (allowDirect)
   {
    opts = new String[] {logOption, dismissOption, externalOption, storeKeyOption};
    keys = new KeyStroke[] {null, null, null, KeyStroke.getKeyStroke(83, 0, false)};
   }
   else
   {
    opts = new String[] {logOption, dismissOption, externalOption};
    keys = null;
   }

 OptionDialog dlg = new OptionDialog(opts, msg, heading, keys);
 String result = dlg.getResult();

 if (result != null)
 {
  if (result.equals(strings[10]))
  {
        Application.openLogFile();
  } else if (result.equals(strings[21]))
  {
    Application.getPreferences().setStoredKey(extractKey());
  }
  else if (result.equals(strings[6]))
    try {
         ExternalOpener.openExternal(strings[2]);
        }
        catch (Throwable t)
        {
         Application.handleException(t);
        }
 }
}

    //  ........................... compareVersions() ................................
    /**
    *  Compares versions of new vs. installed software and returns int saying what to do.  Returns
    *  statusOk if they are the same, statusWarn if the installed version is older, otherwise
    *  statusExpired.  If errors occur, returns statusUnknown.
    */
private int compareVersions()
{
 int returnCode = statusOk;

 try {
      fetchRemoteInfo();  // check to see if updates needed
      String ver = Application.getVersionString();
      Version ncvr = new Version(extractKey());
      Version pcvr = new Version(ver);

      if (pcvr.isSameVersion(ncvr))
           return statusOk;
         else if (pcvr.isOlderThan(ncvr))
           returnCode = statusWarn;
         else
           returnCode = statusExpired;
     }
     catch (ConfigException ce)
     {
      returnCode = statusUnknown;
     }
     catch (NumberFormatException nfe)
     {
      returnCode = statusUnknown;
     }
     catch (StringIndexOutOfBoundsException sie)
     {
      returnCode = statusUnknown;
     }

 return returnCode;
}

    //  ............................ run() ..................................
    /**
    *  Primary loop for this thread, executes periodically.
    */
public void run()
{
 if (!ready)
   return;

 Application.logMessage(strings[12]);

 int updateStatus = statusOk;
 boolean demo = false;

 long delay;
 int reminderState = 0;

 while(true)
  {
   if (started && !isEnabled())  // checking switched off: look again in 5 min
        delay = 5 * 60 * 1000;
   else
   {
    boolean documentOpen = Application.hasOpenDocument();
    demo = AlignIRApp.getInstance().isSaveNeeded();

    if (demo)
      updateStatus = statusError;  // skip the version check
    else
    {
     updateStatus = compareVersions();  // see if updates are needed

     int daysLeft;
     if (documentOpen && reminderState == 0
         && (daysLeft = daysUntilExpiry()) <= thresholdDays)      // license expires soon: show the reminder instead
       showReminder(daysLeft, updateStatus);
     else
       promptUpdate(false, updateStatus);
    }

    delay = nextDelay(updateStatus >= 0);
   }

   pause(delay);
  }
}

    //  .............................. pause() .................................
    /**
    *  Pauses the thread for time interval specified.
    */
private void pause(long delay)
{
 try {
      this.sleep(delay);
     } catch (InterruptedException ie){}
}

    //  ........................... nextDelay() ......................
    /**
    *  Sets up time to sleep before checking for updates.  Returns number of milliseconds to wait.
    *<p>
    *  If boolean parameter = true, the delay is a random time between 23 and 25 hours, otherwise
    *  between 25 and 35 minutes.
    */
private long nextDelay(boolean longDel)
{
 long delay = longDel ? 1000 * 60 * 60 * 23 : 1000 * 60 * 25;
 long max = longDel ? 1000 * 60 * 60 * 25 : 1000 * 60 * 35;

 long range = max - delay;
 delay += (long)(Math.random() * range);
 return delay;
}

     //  ........................ fetchRemoteInfo() ..........................
     /**
      *  Fetches the text of the remote string that holds the latest-version information.
      *  UrlTextFetcher is used to pull whole string.
      */
private void fetchRemoteInfo() throws ConfigException
{
 UrlTextFetcher utf = new UrlTextFetcher(this);
 int timeout = 5;

 try {
      TimeoutRunner.startWithTimeout(utf, timeout * 1000);    // *1000 converts to milliseconds

      if (utf.finished())
      remoteKey = utf.text();
      else
      throw new ConfigException(this, null);
     }
     catch (TimeoutException te)
     {
      throw new ConfigException(this, null);  // report the timeout as a ConfigException
     }

}

    //  ............................ extractKey() ..............................
    /**
    *  Isolates and returns version key data from previously fetched remoteKey String.
    *<p>
    *  Assumes fetchRemoteInfo() has recently been called so remoteKey has been set.
    */
public String extractKey()
{
 int first = -1;
 int second = -1;
 first = remoteKey.indexOf(strings[1]);
 second = remoteKey.indexOf(strings[33]);

 String ncv = remoteKey.substring(first + strings[1].length(), second);

 return ncv;
}

    //  ........................... isEnabled() ................................
    /**
    *  Returns true if background checking is enabled, false if not.
    */
public static synchronized boolean isEnabled()
{
 return enabledFlag;
}

    //  ............................ setEnabled() .................................
    /**
    *  Sets desired enable status of version checker.
    */
public static synchronized void setEnabled(boolean state)
{
 enabledFlag = state;
}

    //  ............................ toChars() .................................
    /**
    *  Converts a packed segment to chars for decoding.
    */
private static char[] toChars(String s)
{
 char[] chars = s.toCharArray();
 if (chars.length < 2)
   chars[0] ^= 0xc;
 return chars;
}

    //  ............................ decode() .................................
    /**
    *  Decodes a packed segment with the given key.
    */
private static String decode(int key, char[] chars)
{
 for (int pos = 0; pos < chars.length; pos++)
  {
   int mask;
   switch (pos % 7)
    {
     case 0:
       mask = 83;
       break;
     case 1:
       mask = 123;
       break;
     case 2:
       mask = 107;
       break;
     case 3:
       mask = 44;
       break;
     case 4:
       mask = 57;
       break;
     case 5:
       mask = 21;
       break;
     default:
       mask = 12;
       break;
    }
   chars[pos] = (char)(chars[pos] ^ (key ^ mask));
  }
 return new String(chars).intern();
}
}
