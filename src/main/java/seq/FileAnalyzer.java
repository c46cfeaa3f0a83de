package seq;

import java.io.File;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.app.FileChecker;

/**
 * Reads a sequence file, checks it and reports problems, then cleans up.
 * 
 */
public class FileAnalyzer
{
  private static FileAnalyzer instance;
  private volatile boolean success = true;
  private volatile boolean quiet = false;
  private volatile boolean flag = false;
  private static final String[] labels;

  /**
   * Instantiates a new file analyzer.
   */
  private FileAnalyzer()
  {
  }

  /**
   * Gets the single instance of FileAnalyzer.
   * 
   * @return instance of FileAnalyzer
   */
  public static FileAnalyzer getInstance()
  {
    return instance;
  }

  /**
   * Reads and checks the given file. Problems found are reported and make the
   * analysis fail; the status dialog is never closed if the analysis failed.
   * 
   * @param docFilePath
   *          input sequence data file
   * @return true, if successful
   */
  public boolean analyze(File docFilePath)
  {
    CheckReport filerep = null;

    try
    {
      Application.setQuitting(true);
      SequenceFileReader rdr = new SequenceFileReader();

      try
      {
        filerep = rdr.read(docFilePath);

      } catch (Exception x)
      {
        reportError(labels[1] + docFilePath, x);
        success = false;
        return false;
      }

      if (filerep == null)
      {
        reportError(labels[5] + docFilePath, null);
        success = false;
        return false;
      }
      filerep.buildReport();
      // report any problems found in the file
      int n = filerep.getCount();
      if (n > 0)
      {
        String mult = "";
        if (n > 1)
          mult = "";
        String msg = labels[3] + docFilePath + labels[4] + n
            + labels[2] + mult + labels[0] + filerep.getReport();
        reportError(msg, null);
        success = false;
        return false;
      }

      success = filerep.runChecks();
      return true;
    } finally
    {
      cleanup(filerep);
      releaseResources();
    }
  }

  /**
   * Cleanup.
   * 
   * @param filerep
   *          the record of the last sequence load
   */
  private void cleanup(CheckReport filerep)
  {
    StatusDialog.getInstance().restorePrevious(null, false);
    boolean currentlySilent = CommandBase.isSilent();
    if (filerep != null)
    {
      filerep.flushOutput();
      filerep.flushErrors();
    }
    Application.setQuitting(false);
    if (Application.isHeadless())
      return;

    if (quiet && success) // leave box up on failure
    {
      StatusDialog.getInstance().setVisible(true);
      if (!currentlySilent)
        return; // keep up
    }
    StatusDialog.getInstance().hide();
  }

  /**
   * In headless mode, lets the file checker finish its work.
   */
  private void releaseResources()
  {
    if (Application.isHeadless())
    {
      FileChecker fc = FileChecker.getInstance();
      fc.isDocumentReady();
      fc.waitUntilIdle();
    }

  }

  /**
   * Report error.
   * 
   * @param msg
   *          the msg
   * @param ex
   *          optional exception to report
   */
  private void reportError(String msg, Exception ex)
  {
    Application.logDebug(msg);
    if (ex != null)
      ex.printStackTrace(Application.getErrStream());
  }

  /**
   * Sets the quiet.
   * 
   * @param b
   *          the new quiet
   */
  public void setQuiet(boolean b)
  {
    quiet = b;

  }

  /**
   * Checks if is flag.
   * 
   * @return true, if is flag
   */
  public boolean isFlag()
  {
    return flag;
  }

  /**
   * Sets the flag.
   * 
   * @param b
   *          the new flag
   */
  public void setFlag(boolean b)
  {
    flag = b;
  }

  private static char[] mask(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length < 2)
      chars[0] ^= 0x15;
    return chars;
  }

  private static String decode(int seed, char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 7)
      {
        case 0:
          key = 116;
          break;
        case 1:
          key = 89;
          break;
        case 2:
          key = 79;
          break;
        case 3:
          key = 80;
          break;
        case 4:
          key = 61;
          break;
        case 5:
          key = 54;
          break;
        default:
          key = 21;
          break;
      }
      chars[i] = (char) (chars[i] ^ (seed ^ key));
    }
    return new String(chars).intern();
  }

  static
  {
    // decode the message texts, stored as length-prefixed chunks
    String[] obs = new String[6];
    int p = 0;
    String packed = "";
    int k = packed.length();
    char chunk = '\u0002';
    int am = -1;
    if (k > 0) while (true)
    {
      am++;
      obs[p++] = decode(10, mask(packed.substring(am, am + chunk)));
      if ((am += chunk) >= k)
        break;
      chunk = packed.charAt(am);
    }
    packed = "";
    k = packed.length();
    chunk = '\u0003';
    am = -1;
    if (k > 0) while (true)
    {
      am++;
      obs[p++] = decode(25, mask(packed.substring(am, am + chunk)));
      if ((am += chunk) >= k)
        break;
      chunk = packed.charAt(am);
    }

    labels = obs;
    instance = new FileAnalyzer();
  }
};
