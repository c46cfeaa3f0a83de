package seq;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import seq.app.Application;
import seq.utilities.AppException;
import seq.utilities.FileUtils;
import seq.utilities.SizeException;
import seq.utilities.WindowUtils;

public class SequenceSplitTask extends ReportTask {
  private int maxLength = 0;
  private long totalBytes;
  private int totalRecords;
  ScoreSettings scoreSettings;
  private int bufferSize;
  private int batchSize;
  int headerLines;
  int minRecords;
  int maxRetries;
  int threadCount;
  private volatile boolean closeAfterWrite;
  private volatile boolean logDetailed = false;
  private volatile boolean logAudit = false;
  volatile boolean writeSecondary = false;
  volatile int primaryCount = 0;
  volatile int secondaryCount = 0;
  private volatile int primaryTotal = 0;
  private volatile int secondaryTotal = 0;

  private static String separator = "\t";
  private RecordWriter primaryWriter;
  private RecordWriter secondaryWriter;
  private RecordWriter indexWriter;
  private RecordWriter keyWriter;
  private RecordWriter detailWriter;
  private RecordWriter auditWriter;
  TreeReport resultSink;
  private String countMarker = ReadClusterer.countSeparator;
  private static final String[] strings;

  // Decodes the string table: the first block uses key 1, the second key 35.
  static {
    String[] decoded = new String[57];
    int count = 0;
    String encoded = "";
    int length = "".length();
    char chunkLength = '\u0018';
    int pos = -1;
    if (length > 0) outer: while (true) {
      int key = 1;
      pos++;
      String chunk = encoded.substring(pos, pos + chunkLength);
      int pass = -1;
      while (true) {
        String value = decodeString(key, decodeChars(chunk));
        switch (pass) {
          case 0:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              break;
            }
            break outer;
          default:
            decoded[count++] = value;
            if ((pos += chunkLength) < length) {
              chunkLength = encoded.charAt(pos);
              continue outer;
            }
            encoded = "";
            length = "".length();
            chunkLength = '\u0002';
            pos = -1;
            break;
        }
        key = 35;
        pos++;
        chunk = encoded.substring(pos, pos + chunkLength);
        pass = 0;
      }
    }
    strings = decoded;
  }

  public SequenceSplitTask(TaskContext context, String inputName, String outputName) {
    super(context, inputName, outputName, false);
  }

  @Override void startJob() throws IOException, StatusException {
    initConfig();
    prepareOutput();
    writeReport();

    try {
      SeedFinder.setDebugMode(false);
      List<Record2> baseList = loadInputRecords();
      this.status.stopProgressIndicator();

      Stopwatch sw = new Stopwatch();

      RecordMerger merger = new RecordMerger(totalBases, scoreSettings);
      merger.indexRecords(baseList, this.status);
      this.status.stopProgressIndicator();

      Application.printStatus(strings[35] + sw.formatDecimal() + strings[29]);

      List<Record2> targets = loadRecords();

      this.status.stopProgressIndicator();
      runWorkers(targets, baseList, merger);
      if (resultSink == null)
        return;

      int n = primaryTotal + secondaryTotal;
      resultSink.writeLevels(primaryTotal, n, indexWriter);
      resultSink.writeTree(primaryTotal, n, keyWriter);
    } catch (IOException e1) {
      String errorText = WindowUtils.formatTitle(title) + strings[43];
      try {
        handleFailure(e1, errorText);
      } catch (AppException ae) {
        openResultIfReady();
        throw ae;
      }
    } catch (StatusException statusError) {
      cancelled = true;
      throw statusError;
    } finally {
      closeLogs();
    }
  }

  private void runWorkers(List<Record2> items, List<Record2> secondaryItems, RecordMerger merger) throws StatusException, IOException {
    Stopwatch sw = new Stopwatch();
    int workerCount = context.getParameterItems().findItemIgnoreCase(strings[46]).intValue();

    this.logStream.println(Application.getTimestamp() + strings[47] + workerCount + strings[44] + ((workerCount > 1) ? "" : ""));

    BatchWorker[] workers = new BatchWorker[workerCount];
    AtomicInteger counter = new AtomicInteger(0);

    for (int w = 0; w < workerCount; w++) {
      workers[w] = new BatchWorker(this, w, items, counter, secondaryItems, merger, bufferSize, batchSize);
      workers[w].start();
    }

    Throwable failure = null;
    for (int w = 0; w < workerCount; w++)
      try {
        workers[w].join();
        if (failure == null)
          failure = workers[w].getFailure();
      } catch (InterruptedException ignored) {}

    String prefix = Application.getTimestamp() + " ";
    if (failure != null) {
      String errMsg = prefix + strings[13] + failure + "";
      try {
        this.logStream.println(errMsg);
      } catch (Exception exception) {}

      if (failure instanceof IOException)
        throw (IOException) failure;
      IOException ioe = new IOException(errMsg);
      ioe.initCause(failure);
      throw ioe;
    }

    if (this.status.isProcessCanceled()) {
      String msg = prefix + strings[3];
      this.logStream.println(msg);
      throw new StatusException(msg);
    }

    this.logStream.println(prefix + strings[30] + sw.formatDecimal() + strings[31] + primaryCount + strings[52] + (primaryCount + secondaryCount) + strings[5] +
        WindowUtils.formatNumber(100.0D * primaryCount / (primaryCount + secondaryCount), 1, true) + strings[36]);
  }

  private void initConfig() {
    int patchNumber = getPatchVersion();
    this.scoreSettings = new ScoreSettings(0.01F * getMajorVersion(), getMinorVersion(), 0.01F * patchNumber);
    this.bufferSize = findSetting(strings[8]).intValue();
    this.batchSize = findSetting(strings[42]).intValue();
    this.headerLines = findSetting(strings[19]).intValue();
    this.minRecords = findSetting(strings[25]).intValue();
    this.maxRetries = findSetting(strings[12]).intValue();
    this.threadCount = findSetting(strings[48]).intValue();
    this.closeAfterWrite = findSetting(strings[6]).getBoolean();
    this.logDetailed = findSetting(strings[45]).getBoolean();
    this.logAudit = findSetting(strings[17]).getBoolean();
    this.writeSecondary = findSetting(strings[18]).getBoolean();
  }

  @Override
  void execute() throws IOException {
    File outFile = new File(this.outputPath, WindowUtils.toFileName(getName()) + strings[37]);
    this.inputFiles.add(outFile);
    this.primaryWriter = new RecordWriter(outFile);
    this.primaryWriter.writeLine(Alignment4.headerLine(separator));
    this.closeables.add(this.primaryWriter);

    if (this.writeSecondary) {
      File secondaryFile = new File(this.outputPath, WindowUtils.toFileName(getName()) + strings[34]);
      this.inputFiles.add(secondaryFile);
      this.secondaryWriter = new RecordWriter(secondaryFile);
      this.closeables.add(this.secondaryWriter);
    }

    File indexFile = new File(this.outputPath, WindowUtils.toFileName(getName()) + strings[21]);
    this.inputFiles.add(indexFile);
    this.indexWriter = new RecordWriter(indexFile);
    this.closeables.add(this.indexWriter);

    File keyFile = new File(this.outputPath, WindowUtils.toFileName(getName()) + strings[51]);
    this.inputFiles.add(keyFile);
    this.keyWriter = new RecordWriter(keyFile);
    this.closeables.add(this.keyWriter);

    if (this.logDetailed) {
      File detailFile = new File(this.outputPath, strings[50]);
      this.inputFiles.add(detailFile);
      this.detailWriter = new RecordWriter(detailFile);
      this.closeables.add(this.detailWriter);
    }

    if (this.logAudit) {
      File auditFile = new File(this.outputPath, strings[11]);
      this.inputFiles.add(auditFile);
      this.auditWriter = new RecordWriter(auditFile);
      this.closeables.add(this.auditWriter);
    }
  }

  private synchronized void processRecord(Record2 item, AlignItemList alignResults) throws IOException {
    int n = toXorChars(alignResults.getName());

    if (alignResults.size() == 0) {
      this.secondaryCount++;
      this.secondaryTotal += n;
      if (this.logAudit) {
        this.auditWriter.writeLine(item.getName() + "");
        this.auditWriter.writeLine(new String(item.getValue()));
        this.auditWriter.flush();
      }

      if (!this.writeSecondary)
        return;

      AlignItemList anchor = alignResults.getParent();
      if (anchor == null)
        return;

      writeRecords(anchor, this.secondaryWriter, n, false);
    } else {

      this.primaryCount++;
      this.primaryTotal += n;

      if (this.logDetailed) {
        this.detailWriter.writeLine(item.getName() + "");
        this.detailWriter.writeLine(new String(item.getValue()));
        this.detailWriter.flush();
      }
      writeRecords(alignResults, this.primaryWriter, n, true);
    }
  }

  private void writeRecords(AlignItemList alignResults, RecordWriter writer, int n, boolean reportTree) throws IOException {
    int idx = 0;

    for (Alignment4 record : alignResults) {
      writer.writeLine(record.toLine(separator));

      if (reportTree && idx == 0)
        reportLine(n, record.getLabel(), idx);
      idx++;
      // only the first record is written in this mode
      if (this.closeAfterWrite)
        break;
    }

    if (!this.closeAfterWrite) {
      writer.newLine();
    }
  }

  private void reportLine(int n, String level, int idx) {
    if (this.resultSink != null) {
      this.resultSink.findNode(level, n);
    }
  }

  int toXorChars(String name) {
    int count = 1;
    if (name != null && name.contains(this.countMarker)) {
      String numText = name.replaceAll(strings[55] + this.countMarker, "").trim();
      try {
        count = Integer.parseInt(numText);
      } catch (Exception exception) {}
    }
    return count;
  }

  List<Record2> loadInputRecords() throws IOException, StatusException {
    List<File> files = context.getGroup().findItemIgnoreCase(strings[39]).getFiles();

    Vector<Record2> records = new Vector<Record2>(200000);
    File lastFile = null;
    DecimalFormat fmt = new DecimalFormat(strings[49]);

    try {
      for (File f : files) {
        lastFile = f;
        Application.printStatus(strings[7]);
        SequenceSource ts;
        try {
          ts = TrackFileFactory.openTrackFile(f);
        } catch (IOException e) {
          this.status.showMessage(e.getMessage(), strings[38], 4);
          throw new AppException();
        }
        ts.setDirty(true);
        ts.save();
        ts.setEntries(records);
        maxReadLength = Math.max(maxReadLength, ts.getCount());
        totalBases += ts.getTimestamp();
        totalReads += (long) ts.getIndex();
        Application.printStatus(fmt.format(records.size()) + strings[28]);
      }
    } catch (SizeException e) {
      reportError(files, lastFile, e);
    }

    this.resultSink = new TreeReport(records.get(0).getName());

    Application.printStatusAndLog(strings[32] + fmt.format(records.size()) + strings[40] + files.size() + strings[1] + ((files.size() == 1) ? "" : "") + strings[0] +
        averageLength() + strings[22] + fmt.format(totalBases) + strings[14]);

    return records;
  }

  List<Record2> loadRecords() throws IOException, StatusException {
    List<File> files = context.getGroup().findItemIgnoreCase(strings[2]).getFiles();

    Vector<Record2> records = new Vector<Record2>(200000);
    File lastFile = null;
    DecimalFormat fmt = new DecimalFormat(strings[49]);

    boolean zipSequences = !findSetting(strings[15]).getBoolean();
    try { for (File f : files) {
        lastFile = f;
        Application.printStatus(strings[7]);
        SequenceSource ts;
        try {
          ts = TrackFileFactory.openTrackFile(f);
        } catch (IOException e) {
          this.status.showMessage(e.getMessage(), strings[38], 4);
          throw new AppException();
        }
        ts.setDirty(zipSequences);
        ts.save();
        ts.setEntries(records);
        this.maxLength = Math.max(maxReadLength, ts.getCount());

        this.totalBytes = ts.getTimestamp();
        this.totalRecords = ts.getIndex();

        Application.printStatus(fmt.format(records.size()) + strings[28]);
      }  }
    catch (SizeException e) {
      reportError(files, lastFile, e);
    }

    Application.printStatusAndLog(strings[32] + fmt.format(records.size()) + strings[56] + (this.totalBytes / this.totalRecords) + strings[22] + fmt.format(this.totalBytes) + strings[14]);

    return records;
  }

  @Override
  long totalInputSize() {
    List<File> files = context.getGroup().findItemIgnoreCase(strings[2]).getFiles();
    return FileUtils.getTotalSize(files);
  }

  @Override
  protected void buildOptions() {
    Vector<ScanSettings> options = new Vector<ScanSettings>(5);

    options.add(new ScanSettings(strings[9], strings[24], true, false, 0));
    options.add(new ScanSettings(strings[23], strings[33], false, false, 0));
    options.add(new ScanSettings(strings[4], strings[4], false, false, 0));
    options.add(new ScanSettings(strings[53], strings[20], false, false, 0));

    this.status.openDialog(WindowUtils.formatTitle(title) + strings[16], title, options);
    status.setDialogState(false);
  }

  @Override
  void appendSummary(StringBuilder where) {
    double percentMapped = 100 * this.primaryCount / ((double) this.primaryCount + this.secondaryCount);

    where.append(strings[26] + this.primaryCount + strings[52] + (this.primaryCount + this.secondaryCount) + strings[41] + WindowUtils.formatNumber(percentMapped, 2, false) + strings[54]);
    where.append("\n").append(statusText());
  }

  private synchronized void updateProgress(int current, int total, int trackProgress, int totalTracks) {
    int percent = 100 * current / total;
    if (percent == this.lastProgress)
      return;
    if (percent == 0) {
      this.status.setDialogState(false);
      this.status.setProgressIndicatorMaximum(100);
    }
    this.status.updateProgress(percent, trackProgress, totalTracks, strings[27]);
    String text = percent + strings[10] + trackProgress + "" + totalTracks + strings[27];
    this.status.setStatusText(text);
    this.logStream.println(Application.getTimestamp() + " " + text);
    this.lastProgress = percent;
  }

  // Entry points for the worker threads.
  static void recordResult(SequenceSplitTask task, Record2 item, AlignItemList alignResults) throws IOException {
    task.processRecord(item, alignResults);
  }

  static void reportProgress(SequenceSplitTask task, int current, int total, int trackProgress, int totalTracks) {
    task.updateProgress(current, total, trackProgress, totalTracks);
  }

  private static char[] decodeChars(String text) {
    char[] chars = text.toCharArray();
    if (chars.length < 2) {
      chars[0] ^= 0x6b;
    }
    return chars;
  }

  private static String decodeString(int key, char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 7) {
        case 0:
          mask = 26;
          break;
        case 1:
          mask = 98;
          break;
        case 2:
          mask = 122;
          break;
        case 3:
          mask = 30;
          break;
        case 4:
          mask = 14;
          break;
        case 5:
          mask = 125;
          break;
        default:
          mask = 107;
          break;
      }
      chars[i] = (char) (chars[i] ^ (key ^ mask));
    }
    return new String(chars).intern();
  }
}
