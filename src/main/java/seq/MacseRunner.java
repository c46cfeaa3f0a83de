package seq;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.BitUtil;
import seq.utilities.SizeException;

import utils.MacseMain;

public class MacseRunner extends FastqMergeTask {
  
  private String outputName;

  // the input items, and the names and residues of those that are groups
  private Sequence[] sequences;
  private Vector<String> names;
  private Vector<String> residues;

  private ConfigSettings settings;

  // the folder of the files of the run, and the file of the aligned entries
  private File workDir;
  private String resultName;
  private String resultPath;

  // ------------------ Consttructor ------------------ 
  public MacseRunner(final TaskContext context, final String datasetName, final String fieldName) {

    super(context, datasetName, fieldName, MacseRunner::runMacse);
    initialize();
  }

  // ------------------ initialize ------------------
  /** Takes the selected items of the active project as the input; the files go to the output folder. */
  void initialize() {
    final Project2 project = AlignIRApp.getActiveProject();
    sequences = project == null ? new Sequence[0] : project.getSelection().toItemArray();
    settings = AlignIRApp.getSettings();
    workDir = outputPath;
  }

  // ------------------ runMacse ------------------ 
  public static void runMacse(final String[] args) {
    try {
      MacseMain.main(args);
    } catch (final Exception e) {
      Application.handleException(e);
    }
  }

  // ------------------ startJob ------------------ 
  @Override
  protected void startJob() throws IOException {

    final String[] finalArgs = buildArguments();
    
    createThread(taskName, () -> {
      try {
        running = true;
        
        prepareLog();

        System.out.print(taskName + " ");
        
        printArguments(finalArgs);
        onComplete.accept(finalArgs);
        
      } catch (final Exception e) {
        e.printStackTrace(System.err);
      } finally {
        running = false;
        
        closeLog();
      }
    });

    workerThread.start();
  }

  // ------------------ prepare ------------------
  @Override
  protected void prepare() throws IOException, FormatException3, StatusException {

    names = new Vector<>(sequences.length);
    residues = new Vector<>(sequences.length);

    final Vector writers = new Vector<>();

    if (settings.isCleanRun()) {
      cleanOutput();
    }

    for (int i = 0; i < sequences.length; i++) {
      writers.add(new DataWriter(sequences[i]));

      if (sequences[i] instanceof Sequence2) {
        names.add(sequences[i].getName());
        residues.add(sequences[i].getResidues());
      }
    }

    outputName = taskName + strings[1];

    final File outputFile = new File(workDir, outputName);
    inputFiles.add(outputFile);

    AlignmentExporter4.getInstance().saveFile(writers, outputFile);
  }

  @Override
  void finish() {
    try {
      collectResults();
    } catch (final Exception e) {
      Application.logError(e, strings[9], null);
    }
  }

  // ------------------ inputCount ------------------
  @Override
  protected int inputCount() throws FormatException3, SizeException, IOException, DialogException, ImportException, StatusException {
    return countInputs();
  }

  // ------------------ buildArguments ------------------
  @Override
  protected String[] buildArguments() {

    final String outputPath = new File(workDir, outputName).getAbsolutePath().trim();

    resultName = strings[4] + strings[5];
    File outputFile = new File(workDir, resultName);
    inputFiles.add(outputFile);

    resultPath = outputFile.getAbsolutePath();

    outputFile = new File(workDir, strings[4] + strings[10]);
    final String statusFilePath = outputFile.getAbsolutePath();
    inputFiles.add(outputFile);

    final Vector<String> argList = new Vector<String>(10);
    argList.add(strings[3]);
    argList.add(strings[0]);
    argList.add(strings[8]);
    argList.add(outputPath);

    argList.add(strings[7]);
    argList.add(resultPath);
    argList.add(strings[11]);
    argList.add(statusFilePath);

    final int processors = BitUtil.getProcessorCount();
    if (processors > 1) {
      argList.add(strings[2]);
      argList.add("" + processors);
    }

    appendUserOptions(strings[6], argList);

    final String[] args = new String[argList.size()];
    argList.copyInto(args);

    return args;
  }

  
  // ------------------ withStatusSuffix ------------------
  @Override
  String withStatusSuffix(String suffix, int counter) {
    return appendStatusSuffix(suffix);
  }

  @Override
  void redirectErr(final LogBuffer logBuffer) {
    originalErr = System.out;
    capturedOut = new PrintStream(this.logBuffer);
    System.setOut(capturedOut);      
  }

  @Override
  void restoreErr() {
    System.setOut(originalErr);
  }
  
  // ------------------ printArguments ------------------
  /** Prints the arguments of the run on one line. */
  void printArguments(final String[] args) {
    final StringBuilder line = new StringBuilder();
    for (int i = 0; i < args.length; i++) {
      if (i > 0) {
        line.append(' ');
      }
      line.append(args[i]);
    }
    System.out.println(line);
  }

  // ------------------ cleanOutput ------------------
  /** Deletes the files a former run left in the folder of the run. */
  void cleanOutput() {
    final File[] files = {
        new File(workDir, taskName + strings[1]),
        new File(workDir, strings[4] + strings[5]),
        new File(workDir, strings[4] + strings[10]) };
    for (final File file : files) {
      if (file.exists() && !file.delete()) {
        Application.printLine(file.getAbsolutePath());
      }
    }
  }

  // ------------------ countInputs ------------------
  /** The number of items given to the aligner. */
  int countInputs() {
    return sequences == null ? 0 : sequences.length;
  }

  // ------------------ collectResults ------------------
  /**
   * Gives each input sequence the aligned residues of the entry of its name in
   * the result file; the groups keep their residues.
   */
  void collectResults() throws IOException, SizeException, StatusException {
    if (resultPath == null || sequences == null) {
      return;
    }
    final File resultFile = new File(resultPath);
    if (!resultFile.exists()) {
      return;
    }
    final List<Record2> records = new FastaReader(resultFile.getParent(), resultFile.getName()).readRecords();
    for (final Record2 record : records) {
      if (names != null && names.contains(record.getName())) {
        continue;
      }
      for (int i = 0; i < sequences.length; i++) {
        if (!(sequences[i] instanceof Sequence2) && record.getName().equals(sequences[i].getName())) {
          sequences[i].setSequenceText(new String(record.getValue()));
        }
      }
    }
  }

  // ------------------ appendUserOptions ------------------
  /** Adds the options the user gave for the aligner (stored under the key) to its arguments. */
  void appendUserOptions(final String key, final Vector<String> args) {
    final String options = settings.getStringWithDefault(key, "");
    if (options == null) {
      return;
    }
    final StringTokenizer tokens = new StringTokenizer(options);
    while (tokens.hasMoreTokens()) {
      args.add(tokens.nextToken());
    }
  }

  // ------------------ appendStatusSuffix ------------------
  /** Shows the status message of the ended run, without its running time. */
  String appendStatusSuffix(final String suffix) {
    reportStatus(suffix);
    return suffix;
  }

  // ================== strings =======================
  private static final String[] strings;

  // decodes the string table
  static {
    final String[] decoded = new String[12];
    int count = 0;
    String packed = "";
    int packedLength = "".length();
    char chunkLength = '\u000e';
    int pos = -1;
    if (packedLength > 0) outer: while (true) {
      int key = 46;
      pos++;
      String chunk = packed.substring(pos, pos + chunkLength);
      int stage = -1;
      while (true) {
        final String value = decode(key, toChars(chunk));
        switch (stage) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < packedLength) {
              chunkLength = packed.charAt(pos);
              continue outer;
            }
            packed = "";
            packedLength = "".length();
            chunkLength = '\t';
            pos = -1;
            break;
        }
        key = 20;
        pos++;
        chunk = packed.substring(pos, pos + chunkLength);
        stage = 0;
      }
    }
    strings = decoded;
  }

  private static char[] toChars(final String text) {
    final char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x15;
    }
    return chars;
  }

  private static String decode(final int key, final char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 53;
          break;
        case 1:
          mask = 20;
          break;
        case 2:
          mask = 83;
          break;
        case 3:
          mask = 14;
          break;
        case 4:
          mask = 96;
          break;
        case 5:
          mask = 8;
          break;
        default:
          mask = 21;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
  
} // end of class
