package seq;

import java.awt.Desktop;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import seq.app.Application;
import seq.utilities.AppException;
import seq.utilities.FileUtils;

/**
 * Abstract base class for tasks that generate reports
 */
public abstract class ReportTask extends FastqMergeTask {
  PrintStream logStream;
  Vector<Closeable> closeables = new Vector<Closeable>();
  int lastProgress = -1;
  private static final String[] strings;

  // Decodes the packed string table in two passes with different keys
  static {
    String[] decoded = new String[18];
    int index = 0;
    String packed = "";
    int length = ""
      .length();
    char chunkLength = '2';
    int pos = -1;
    if (length > 0) outer: while (true) {
      int key = 28;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        String value = decode(key, toKeyedChars(chunk));
        switch (stage) {
          case 0:
            decoded[index++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[index++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            length = ""
              .length();
            chunkLength = ' ';
            pos = -1;
            break;
        }
        key = 38;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
  }

  public ReportTask(TaskContext tc, String name, String descript, boolean useStdin) {
    super(tc, name, descript, useStdin);
  }

  /** @return the task name */
  @Override
  public String getName() {
    return taskName;
  }
  
  /** Performs the task work */
  @Override
  public void run() {
    try {
      performTask();
    }
    finally {
      status.closeDialog();
    }
  }
  
  /** Does nothing for report tasks */
  @Override
  void monitorLoop() throws StatusException, IOException {
  }

  
  /** Sets the output location to a uniquely named folder */
  @Override
  void resolveOutput() {
    super.resolveOutput();
    Date d = new Date();
    SimpleDateFormat f= new SimpleDateFormat(strings[11]);
    f.setTimeZone(TimeZone.getDefault());
    String fname=f.format(d) + getFileSuffix();
    File unique= FileUtils.uniqueFile(new File(outputPath,fname));
    outputPath=resolveDirectory(unique,outputPath);
    if (outputPath.equals(unique))
      outputFromDefault=true;
  }
  
  

/**
 * @return the integer value of the minor version setting
 */
int getMinorVersion() {
  return this.findSetting(strings[8]).getInt();
}

/**
 * @return the integer value of the major version setting
 */
int getMajorVersion() {
  return findSetting(strings[2]).getInt();
}
/**
 * @return the integer value of the patch release setting
 */
int getPatchVersion() {
  return findSetting(strings[14]).getInt();
}

  /**
   * Generates a line of report text used to display the value of a 
   * single Setting
   * @param s a Setting
   * @return a string containing the Setting name and formatted value
   */
 String formatSetting(Environment2 s) {
    StringBuilder sb = new StringBuilder();
    String[] VALUE_TYPE_STRINGS = AnalysisAction.getStrings();
    sb.append(s.getName() ).append(strings[12]);
      switch (s.getType()) {
      case 4:
          sb.append(s.getBoolean());
          break;
      case 5:
          sb.append(s.getDouble());
          break;
      case 2:
      case 3:
          sb.append(s.getFloat());
          break;
      case 1:
          sb.append(s.getString());
          break;
      case 0:
          sb.append(s.getInt());
          break;
      default:
          throw new RuntimeException(strings[3] + s.getType());
      }
      return sb.toString();
  }

  /**
   * Returns the Setting with the specified name
   * @param name the name of a Setting object
   * @return the associated Setting, if any
   */
 Environment2 findSetting(String name) {
    Environment2 result=context.getParameterItems().findItem(name);
    
    if (result == null)
      result = context.getSettingItems().findItem(name);
    return result;
  }
  
  /**
   * @return the filename suffix built from the major and minor version settings
   */
 String getFileSuffix () {
    return ""+getMajorVersion() +(  (strings[17] )   )+ 
      getMinorVersion(); 
  }

  /** Creates a stream for writing logging information */
  void openLogFile() throws java.io.FileNotFoundException {
    File logFile = new File(outputPath,getName() + strings[1] );
    inputFiles.add(logFile);
    logStream = new PrintStream(logFile);
    closeables.add(logStream);
  }

 /** Calls close() on all entries in closeables 
  */
 void closeLogs() {
  String[] VALUE_TYPE_STRINGS = AnalysisAction.getStrings();
  for (Closeable c: closeables) {
    try {
      if (c != null) {
        c.close();
      }
    } catch (java.io.IOException ex) {
      Application.logError(ex,strings[13],null);
    }
  }
  closeables.clear();
} 
  
  /**
   * Defines the report output location, opens the log stream and runs the report
   */
  void prepareOutput() throws java.io.IOException {
    if (outputPath == null)
      resolveOutput();
    openLogFile();
    execute();
  }
  
  /** Updates the progress indicator when the percentage changes; returns whether it changed */
  synchronized boolean updateProgress(int current, int maxVal) {
    int progressVal =(current *100) /maxVal;
    if (progressVal != lastProgress) {
      if (progressVal ==0) {
        status.setDialogState(false);
        status.setProgressIndicatorMaximum(100);
      }
      status.setProgress(progressVal);
      lastProgress = progressVal;
      return true;
    } else
      return false;
  }
  
  /** Writes report parameter description and settings to the log stream */
  void writeReport() {
    logStream.println(Application.getTimestamp() + " " + taskName
       +strings[9] +context.getInputItems().joinFiles("",""));
    for (Environment2 s: context.getParameterItems())
      logStream.println(formatSetting(s));
    for (Environment2 s: this.context.getSettingItems()) {
      if (! s.isHidden())
        logStream.println(formatSetting(s));
    }
  }
  
  /** @return status message for finished report task */
  @Override
  String statusText() {
    return strings[10] + outputPath.getAbsolutePath();
  }  
  
  /** Stops the task, closes writers and deletes the output folder if the task was cancelled or a shutdown is pending */
  @Override
  void finish() {
    if (cancelled || Application.isShutdownPending() ) {
      try {
        reportLeftoverFiles();
      } catch (Exception ex) {
        Application.logError(ex,strings[15],null);
      }
      closeWriters();
      FileUtils.deleteDirectory(outputPath);
    }
  }
  
  /**
   * Performs report-specific action. This is the only method that subclasses need to implement
   */
  abstract void execute() throws IOException;
  
  @Override
  protected void reportStatus(String status) {
   super.reportStatus(status);
   openResultIfReady();
    
  }

    protected void openResultIfReady() {
      if (cancelled || Application.isShutdownPending() ) return;
      Environment2 openStatisticsSetting = findSetting(strings[4]);
      if (openStatisticsSetting != null && openStatisticsSetting.getBoolean()) {
        
        try {
          Desktop.getDesktop().open(outputPath);
        } catch(IOException ex) {
          Application.logError(ex,strings[7],null);
        }
      }
  }

  protected void handleFailure(IOException ex, String errCode) {
    String[] VALUE_TYPE_STRINGS = AnalysisAction.getStrings();
    Application.logError(ex,errCode,null);
    boolean noSpace = (outputPath.getFreeSpace() <1000l);
    String exMessage = ex.getMessage();
    if (! noSpace)
      noSpace = (exMessage !=null && exMessage.contains(strings[6]));
    String errMessage=strings[16];
    if (noSpace) {
      errMessage+=strings[0];
    } else if (exMessage != null && exMessage.trim().length() >1) {
      errMessage += strings[5] + exMessage;
    } else 
      errMessage+= "\n" + Application.getSessionInfo();
    Application.getProgressMonitor().showMessage(errMessage,4 );
    try {
      logStream.println(Application.getTimestamp() + " " + errMessage.replace('\n',' '));
    } catch (Exception e) {
    }
    Application.getProgressMonitor().showMessageTitled(errMessage,0,errCode);
    throw new AppException();
  }

  private static char[] toKeyedChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x7d;
    }
    return chars;
  }

  private static String decode(int key, char[] chars) {
    for (int pos = 0; pos < chars.length; pos++) {
      int mask;
      switch (pos % 7) {
        case 0:
          mask = 82;
          break;
        case 1:
          mask = 98;
          break;
        case 2:
          mask = 14;
          break;
        case 3:
          mask = 78;
          break;
        case 4:
          mask = 36;
          break;
        case 5:
          mask = 54;
          break;
        default:
          mask = 125;
          break;
      }
      chars[pos] = (char) (chars[pos] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }

}
