package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.function.Consumer;

import seq.app.Application;
import seq.utilities.AppException;
import seq.utilities.FileUtils;
import seq.utilities.SizeException;
import seq.utilities.StatusMessageInterface;
import seq.utilities.WindowUtils;

import stream.FASTQ;

public class FastqMergeTask extends BaseTask {
	
	protected boolean skipDirectories = false;
	boolean keepPartialOutput = true;
	boolean outputFromDefault = false;
	private static final String[] errorMarkers;
	private String lastErrorLine = null;

   ThreadGroup threadGroup;
   Consumer<String[]> onComplete;
   protected LogBuffer logBuffer;
   protected PrintStream capturedOut, originalErr;
   Thread workerThread;
   int maxReadLength;
   long totalReads, totalBases;
   boolean cancelled = false;	
	Vector<File> inputFiles = new Vector<File>(4);
	volatile boolean running;
	
	public FastqMergeTask(final TaskContext context_, String inputName_, String outputLabel_) {
		initialize(context_, inputName_, outputLabel_);
	}
	
	public FastqMergeTask(final TaskContext context_, String inputName_, String outputLabel_, 
			boolean keepPartialOutput_) {
		keepPartialOutput = keepPartialOutput_;
		initialize(context_, inputName_, outputLabel_);
	}
	public FastqMergeTask(final TaskContext context_, String inputName_, String outputLabel_, 
			Consumer<String[]> onComplete_) {
		this(context_, inputName_, outputLabel_);
		onComplete = onComplete_;
	}
	
	void initialize(final TaskContext context_, String inputName_, String outputLabel_) {
		context = context_;
		taskName = context_.getName();
		title = taskName;
		outputFileName = WindowUtils.toFileName(taskName);
		inputName = inputName_;
		outputLabel = outputLabel_;
		stage = 3;
		resolveOutput();
	}
	
	@Override
	void startJob() throws IOException, StatusException {
	   disableFastqErrors();
	   String[] args = buildArguments();

	   //*-- Run app in separate thread --*//
	   createThread(taskName, () -> {
	      try {
	         running = true;
	         //*-- Set up command log --*//
	         prepareLog();
	         onComplete.accept(args);
	         
	      } catch (Exception e) {
	         e.printStackTrace(System.err);
	      } finally {
	         running = false;
	         closeLog();
	      } 
	   }); 
	   workerThread.start();
	}
	
	void disableFastqErrors() {
    try {
       FASTQ.setErrorState(false);
    } catch (Throwable t) {
       Application.logError(t, STRINGS[41], null);
    }
	}
	
	/**
	 * Monitors worker thread and forwards its log output. Stops the worker threads if the user cancels.
	 * @throws StatusException if the task is cancelled by the user
	 * @throws IOException if a file can't be written
	 */
	@Override
	void monitorLoop() throws StatusException, IOException {

	   String[] stringz = AnalysisAction.getStrings();
		try {Thread.sleep(1000L);} catch (InterruptedException ignore) {}
		final StatusMessageInterface sm = Application.getStatusMessageInterface();
		
      while (!cancelled) {
         if (!workerThread.isAlive()) return;
         if (!running) return;
         if (sm.isProcessCanceled()) {
            cancelled = true;
            if (capturedOut != null) {
               capturedOut.println(STRINGS[5] + describeTask() + STRINGS[24]);
            } else {
               System.err.println(STRINGS[30] + describeTask() + STRINGS[24]);
            }
            killWorkerThreads();
            throw new StatusException(STRINGS[51]);
         }
         flushLog();
         Application.waitABit(100L);
         if (stringz == null) return;
      }
	}
	
	/**
	 * Stops the worker threads while the error stream is redirected.
	 */
	private void killWorkerThreads() {
      String[] stringz = AnalysisAction.getStrings();
		//*-- Kill worker threads --*//
      int killCycles = 3;
      PrintStream stdErr = System.err;
		try {
  			
  			//*-- Redirect error output while threads are stopped --*//
  			System.setErr(new PrintStream(new ErrorStream(this)));

			int counter = 0;
			while (threadGroup.activeCount() > 0 && counter < killCycles) {
			   Thread[] threads = listThreads(threadGroup);
			   if (threads == null) break;
				for (Thread t : threads) {
				   if (stringz == null) break;
					if (t != null && t.isAlive()) t.stop();
				}
				Application.waitABit(200L);
				counter++;
	         if (stringz == null) break;
			}
		} finally {
			//*-- Restore STDERR --*//
	      System.setErr(stdErr);
		}
		
	}
	
	/**
	 * Lists the threads of a group, doubling the buffer until all threads fit.
	 */
	Thread[] listThreads(final ThreadGroup group) {
	   AnalysisAction.getStrings();
	   
	   // Get threads in `group' and its subgroups
	   if (group == null) return null;
	   int num = group.activeCount();
	   if (num == 0) return null;
	   // Enumerate thread list
	   while (true) {
	      num *= 2;
	      Thread[] list = new Thread[num];
	      int n = group.enumerate(list);
	      if (n != num) return Arrays.copyOf(list, n);
	   }
	}
	
	/**
	 * Builds the argument list for the worker.
	 * @return
	 * @throws IOException
	 */
	String[] buildArguments() throws IOException {
		ArrayList<String> args = new ArrayList<>(20);
		String quote = "";
		String esc = "";

		addInputEntries(args, quote, esc);

		boolean destSpecified = addOutputFiles(args, quote, esc);

		addOutputEntries(context.getSettingItems(), args);

		addOptions(args);
		
		if (destSpecified) addTail(args);

		String[] argz = new String[args.size()];
		args.toArray(argz);

		Application.printStatusAndLog(taskName + STRINGS[49] + args);
		return argz;
	}

	private void addOutputEntries(final ItemGroup destItems, final ArrayList<String> args) {
      String[] stringz = AnalysisAction.getStrings();
      if (destItems == null) return;

      //*-- Collect enabled entries --*//
      for (Environment2 destItem : destItems) {
         ArgumentSpec arg = (ArgumentSpec) destItem;
         if (arg.isDirectory() == false || skipDirectories) {
            String label = arg.getLabel();
            if (!((STRINGS[13].equals(label)) ||
                  (destItem instanceof FileListArgument && 
                        !((FileListArgument) destItem).isActive()) ||
                  (destItem.isEnabled() == false))
               ) {
               args.add(context.formatArgument(arg, ""));
            }
         }
         if (stringz == null) break;
      }
		
	}
	void addTail(ArrayList<String> args) {
		args.add(STRINGS[2]);
	}
	
	//*-- Add input files --*//
	void addInputEntries(ArrayList<String> args, String quote, String esc) {
	   String[] stringz = AnalysisAction.getStrings();
      ItemGroup fileItems = context.getInputItems();
      for (Environment2 fileItem : fileItems) {
         List<File> inputs = fileItem.getFiles();
         if (inputs != null && inputs.size() > 0) {
            args.add(formatEntry((ArgumentSpec) fileItem, inputs, quote, esc));
         }
         if (stringz == null) break;
      }
	}
	
	private String formatEntry(ArgumentSpec arg, final List<File> entry, String quote,
	      final String esc) {
	   String[] stringz = AnalysisAction.getStrings();
	   
	   StringBuilder sb = new StringBuilder();
      if (arg.getLabel() != null && arg.getLabel().length() > 0) {
         sb.append(arg.getLabel());
         sb.append(quote);
      }
      for (int i = 0; i < entry.size(); i++) {
         sb.append(entry.get(i).getAbsolutePath());
         if (stringz == null) break;
         if (i < entry.size()-1) {
            sb.append(esc);
         }
      }
      return sb.toString();
	}
	
	//*-- Add task-specific options --*//
	void addOptions(final ArrayList<String> args) {
	   ItemGroup parameterItems = context.getParameterItems();
		addOutputEntries(parameterItems, args);
	}
	
	int threadCount() {
		int n = 0;
		try {
			ItemGroup parameterItems = context.getParameterItems();
			Environment2 threadArg = parameterItems.findItemIgnoreCase(STRINGS[8]);
			if (threadArg == null) threadArg = context.getSettingItems().findItemIgnoreCase(STRINGS[8]);
			n = threadArg.getIntValue();
		} catch (Exception e) {
			//*-- Fall back to processor count --*//
			n = Math.max(1, Runtime.getRuntime().availableProcessors());
		}
		return n;
	}
	
	/**
	 * Adds output entries to argument list
	 * @param args
	 * @param quote
	 * @param esc
	 * @return <code>true</code> if any specified output file already exists
	 */
	boolean addOutputFiles(final ArrayList<String> args, String quote, String esc) throws IOException {
	   ItemGroup destItems = context.getOutputItems();
	   String[] stringz = AnalysisAction.getStrings();
	   boolean foundFile = false;
	   for (Environment2 destItem : destItems) {
	      FlaggedFileArgument option = (FlaggedFileArgument) destItem;
	      String name = option.getLabel();
	      if (stringz == null) return STRINGS[13].equals(name);
	      if (!STRINGS[13].equals(name)) {
	         if (option.hasFiles()) {
	            List<File> files = option.getFiles();
	            if (option.isArchived()) inputFiles.addAll(files);
	            for (File file : files) {
	               if (file != null && file.exists()) foundFile = true;
	               if (stringz == null) break;
	            }

	            String entry = formatEntry((ArgumentSpec) destItem, files, quote, esc);
	            args.add(entry);
	         } else if (option.isLocked()) {
	            prepareOutput(option);
	            args.add(formatEntry((ArgumentSpec) destItem, option.getFiles(), quote, esc));
	         }
	      }
	      if (stringz == null) break;
	   }
		return foundFile;
	}
	
	void prepareOutput(FlaggedFileArgument output) throws IOException {
	   if (outputPath == null) chooseOutputDir();
	   List<File> inputs = collectInputFiles();
      
      //*-- Create output file in the output directory --*//
      File baseName = inputs.get(0);
      String name = outputFileName;
      File outputFile = FileUtils.createOutputFile("" + name, baseName, outputPath);
      inputFiles.add(outputFile);
      ArrayList<File> outputs = new ArrayList<File>(1);
      outputs.add(outputFile);
      output.setFiles(outputs);
	}

	private File chooseOutputDir() {
      long totalInputSize = totalInputSize();
      boolean inputSpace = false;
      String[] stringz = AnalysisAction.getStrings();
      File inputDir = null;
      File baseName;
      List<File> input = collectInputFiles();
      if (input != null && input.size() > 0) {
         inputDir = collectInputFiles().get(0).getParentFile();
         inputSpace = FileUtils.hasFreeSpace(inputDir, totalInputSize);
      }
      
      File docDir = Application.getSequenceDoc().getOutputDirectory();
      baseName = new File(docDir, outputFileName);
      boolean defaultSpace = (baseName.exists()) ? 
            FileUtils.hasFreeSpace(baseName, totalInputSize) : FileUtils.hasFreeSpace(docDir, totalInputSize);
            if (stringz == null) defaultSpace = FileUtils.hasFreeSpace(docDir, totalInputSize);
            
	      if ((inputSpace || defaultSpace) == false) {
	         String msg = STRINGS[34] + taskName + STRINGS[54] + WindowUtils.formatBytes(totalInputSize) +
	               STRINGS[14];
	         Application.getStatusMessageInterface().showMessage(msg, STRINGS[31] + outputLabel, 4);
	         throw new AppException(msg);
	      }
      
      if (inputSpace && (keepPartialOutput || !defaultSpace)) {
         outputPath = inputDir;
         if (stringz == null) outputPath = baseName;
      } else {
         outputPath = baseName;
      }
      
		if (!outputPath.exists()) {
			outputPath = resolveDirectory(outputPath, docDir);
			if (!outputPath.equals(docDir)) {
			   outputFromDefault = true;
			}
		}
		return outputPath;
	}
	
	long totalInputSize() {
		return FileUtils.totalSize(collectInputFiles());
	}
	
	private List<File> collectInputFiles() {
      List<File> input = new ArrayList<File>(10);
      String[] stringz = AnalysisAction.getStrings();
      
      ItemGroup fileItems = context.getInputItems();
      for (Environment2 fileItem : fileItems) {
         List<File> inputs = fileItem.getFiles();
         if (inputs != null && inputs.size() > 0) {
            input.addAll(inputs);
         }
         if (stringz == null) break;
      }
      return input;
	}
		
	@Override
	boolean isReady() {
		return false;
	}

	@Override
	protected int inputCount() throws FormatException3, SizeException,
			IOException, DialogException, ImportException, StatusException {
		return 0;
	}

	@Override
	protected void prepareRun() throws IOException {}
	
	@Override
	void resolveOutput() {
		chooseOutputDir();
	}
	
	public static File outputFile(String baseName) {
		File outputPath = Application.getSequenceDoc().getOutputDirectory();
		return new File(outputPath, baseName);
	}
	
	public static String withSuffix(String baseName) {
		return baseName + STRINGS[10];
	}
	
	List<Record2> runMerge() throws IOException, StatusException {
		//*-- Read records from input file --*//
	    List<File> inputFiles = context.getInputItems().getAllFiles();
	    String[] stringz = AnalysisAction.getStrings();
		Vector<Record2> reads = new Vector<Record2>(200000);
		String fmt = STRINGS[1];
		DecimalFormat format = new DecimalFormat(fmt);
		File file = null;
		
		try {
			for (File file_ : inputFiles) {
				file = file_;
				Application.printStatus(STRINGS[57]);
				SequenceSource tf = null;
				try {
			      tf = TrackFileFactory.openTrackFile(file_);
				} catch (IOException e) {
					Application.getStatusMessageInterface().showMessage(e.getMessage(), 
					      STRINGS[52],
					      4);
					throw new AppException();
				}
		        if (stringz == null) break;
				tf.setDirty(true);
				tf.load();
				tf.setEntries(reads);
				maxReadLength = Math.max(maxReadLength, tf.getCount());
				totalReads += tf.getIndex();
				totalBases += tf.getTimestamp();
				Application.printStatus(format.format(reads.size()) + 
					STRINGS[27]);
			}
		} catch (SizeException e) {
			reportError(inputFiles, file, e);
		}
		String status = STRINGS[9] + format.format(reads.size())
				+ STRINGS[12] + inputFiles.size()
				+ STRINGS[0] + (inputFiles.size() == 1 ? "" : "") 
				+ STRINGS[6] + averageLength()
				+ STRINGS[40] + format.format(totalReads) 
				+ STRINGS[28];
		Application.printStatusAndLog(status);
		return reads;
	}

	void reportError(List<File> inputFiles, File file, 
			SizeException e) throws AppException {
		String msg = errorMessage(inputFiles, file);
		AppException e2 = new AppException(msg);
		e2.initCause(e);
		Application.getStatusMessageInterface().showMessage(msg, STRINGS[33], 4);
		throw e2;
	}

	String errorMessage(List<File> inputFiles, File file) {
		String errorMsg = STRINGS[21];
		if (inputFiles != null && inputFiles.size() > 1) {
			errorMsg += "";
		}
		errorMsg += STRINGS[28];
		return errorMsg;
	}

	@Override
	int checkStatus() {
      String[] stringz = AnalysisAction.getStrings();
      
      //*-- Did we find files? --*//
      if (!hasInputs()) {
	      return 0;
      }
      List<File> missingFiles = new ArrayList<File>();
      List<File> emptyFiles = new ArrayList<File>();
      for (File file : inputFiles) {
         if (file.exists() == false) {
            missingFiles.add(file);
         } else if (file.length() == 0L) {
            emptyFiles.add(file);
         }
         if (stringz == null) break;
      }
      int fileCount = missingFiles.size();
      //*-- Did input files exist? --*//
      if (fileCount > 0) {
         summary = WindowUtils.capitalize(taskName) + STRINGS[55];
         if (inputFiles.size() > 1) {
            summary += "";
         }
         if (lastErrorLine == null) {
            summary += STRINGS[56];

         } else {
            summary += STRINGS[3];
            appendNewline();
         }
         return 9;
         
      }
      //*-- Are output files empty? --*//
      if ((isPairedMode() || emptyFiles.size() == 0) &&
            emptyFiles.size() != inputFiles.size()) {

         //*-- Output selected diagnostic --*//
         if (lastErrorLine != null) {
            summary = WindowUtils.capitalize(taskName) + STRINGS[53];
            appendNewline();
            return 1;
         }
         return 0;
      }
      String errAdd = (emptyFiles.size() == 1) ?
            STRINGS[4] : emptyFiles.size() + STRINGS[44];
         summary = WindowUtils.capitalize(taskName) +
                  STRINGS[7] + 
                  errAdd;
      if (lastErrorLine == null) {
         summary += STRINGS[48];
      } else {
         summary += STRINGS[3];
         appendNewline();
      }
      return 9;
	}
	
	protected boolean isPairedMode() {
      return false;
    }

    /**
	 * Appends the last error line, cut at the first delimiter, and the log file path if known.
	 */
	private void appendNewline() {
      summary += stripAfterDelimiter(lastErrorLine) + "\n";
      if (logPath != null && logPath.length() > 0) {
         summary += STRINGS[11] + logPath + STRINGS[29];
      }
	}
	
	/**
	 * Extracts prefix of <code>str</code>.
	 * @param str
	 * @return
	 */
	private String stripAfterDelimiter(String str) {
      if (str == null || str.length() <= 0) return str;
      if (!str.contains(FileUtils.DELIMITER)) return str;
      return str.substring(0, str.indexOf(FileUtils.DELIMITER));
	}
	
	public boolean hasInputs() {
		return inputFiles.size() > 0;
	}

	void writeOutput(List<Record2> reads) throws SizeException {
		AlignmentExporter writer = new AlignmentExporter();
		writer.setRecords(reads);
		writer.write(outputFor(taskName + "" + inputName));
	}
	
	@Override
	void finish() {
		try {
			if (cancelled) {
				reportLeftoverFiles();
			}
		} catch (Exception e) {
			Application.logError(e, STRINGS[47], null);
		}
		closeWriters();
	}
	
	void closeWriters() {
      String[] stringz = AnalysisAction.getStrings();
      ItemGroup destItems = context.getOutputItems();
      
      //*-- Restore default file lists of auto-named outputs --*//
      if (destItems != null && destItems.countInactive() > 0) {
         for (Environment2 destItem : destItems) {
            FlaggedFileArgument option = (FlaggedFileArgument) destItem;
            if (option.isLocked()) {
               option.setFiles(option.getDefaultFiles());
            }
            if (stringz == null) break;
         }
      }
	}
	
	void reportLeftoverFiles() {
      String[] stringz = AnalysisAction.getStrings();
      
      //*-- Delete output files and report any that remain --*//
      for (File file : inputFiles) {
         if (file.exists() && !file.delete()) {
            Application.printLine(STRINGS[15] + taskName +
                  STRINGS[45] + file.getAbsolutePath() + "");
         }
         if (stringz == null) break;
      }
		
	}
	
	
	//===================== Background thread =====================
	
	/**
	 * Creates new worker thread.
	 */
	void createThread(final String appName, final Runnable target) {
		threadGroup = new ThreadGroup(
			 STRINGS[37] + appName);
		workerThread = new Thread(threadGroup, target);
	}
	
	// ============== Command log ===========================================
	
	/**
	 * Sets up command log and captures error stream.
	 */
	void prepareLog() {
      String[] stringz = AnalysisAction.getStrings();
		File logFile = context.getLogFile();
		
		//*-- Set up command log file --*//
		if (logFile == null || logFile.getName().length() == 0) {
			logPath = FileUtils.pathOf(getLogDir()) +
				withSuffix(outputFileName);
			logFile = new File(logPath);
			if (stringz == null) logPath = logFile.getAbsolutePath();
		} else {
			logPath = logFile.getAbsolutePath();
		}
		File logPath_ = logFile.getParentFile();
		
		//*-- Ensure path actually exists --*//
		if (logPath_.exists() == false) {
			logPath_.mkdirs();
		}

		try {
			logWriter = new BufferedWriter(new FileWriter(logFile));
			Application.printStatusAndLog(STRINGS[17] +
				logPath + STRINGS[25]);
		} catch (IOException e) {
			Application.logError(e, STRINGS[18] + taskName + 
					STRINGS[35] + logPath, null);
			logPath = null;
		}
		logBuffer = new LogBuffer();
		
		//*-- Redirect error stream to new buffer --*//
		redirectErr(logBuffer);
	}
	
	/** Redirects standard error stream to a log buffer */
	void redirectErr(LogBuffer logBuffer_) {
		originalErr = System.err;
		capturedOut = new PrintStream(logBuffer);
		System.setErr(capturedOut);
	}
	
	/** Restores original error stream */
	void restoreErr() {
		System.setErr(originalErr);
	}
	
	/**
	 * Transfers buffered error text to log file and status message.
	 */
	void flushLog() {
      if (logBuffer == null || logBuffer.size() <= 0) return;
      String linez = logBuffer.takeText();

      captureProgress(linez);
      //*--Send text to status message area --*//
      StatusMessageInterface smi = Application.getStatusMessageInterface();
      smi.notifyDialog(linez);
      
      //*-- Write text to log --*//
      if (logWriter != null) {
         try {
            logWriter.append(linez);
         } catch (IOException e) {
            //*-- Just drop text --*//
         }
      }
	}
	
	/**
	 * Scans next chunk of message text for errors and overwrites any error message from previous log.
	 */
	void captureProgress(final String linez) {
	   String[] stringz = AnalysisAction.getStrings();
	   for (String errBegin : errorMarkers) {
	      int errIndex = linez.indexOf(errBegin);
	      if (errIndex >= 0) {
	         lastErrorLine = linez.substring(errIndex);
	         if (stringz != null) return;
	      }
         if (stringz == null) return;
	   }		
	}
	
	/**
	 * Closes log file
	 */
	void closeLog() {
		if (capturedOut != null) {
			flushLog();
			restoreErr();
			try {
				if (logWriter != null) logWriter.close();
				logWriter = null;
			} catch (IOException e) {
				//*-- Log file error is not show-stopper --*//
			}
		}
	}
	
	@Override
	String withStatusSuffix(String baseMsg, int timeInSeconds) {
	   AnalysisAction.getStrings();
      String msg;
      if (lastErrorLine == null) {
         msg = super.withStatusSuffix(baseMsg, timeInSeconds);
      } else {
         msg = baseMsg + STRINGS[36];
            if (logPath != null && logPath.length() > 0) {
               msg += STRINGS[39] + logPath + 
                     STRINGS[19];
            } else {
               msg += "";
            }
      }
            reportStatus(msg);
            return msg;
	}
	
	/**
	 * Used to send message to task progress monitor.
	 * @param msg
	 */
	protected void reportStatus(String msg) {
		String name = WindowUtils.shortName(inputName) + 
				STRINGS[38];
		Application.getProgressMonitor().showMessageTitled(msg, 1, name);
	}
	
	@Override
	String statusText() {
		if (!hasInputs()) return "";
		try {
			String msg = STRINGS[26] +
				inputList();
			// base percentage on total file size
			double totalInput = FileUtils.totalSize(collectInputFiles());
			long processedInput = FileUtils.totalSize(inputFiles);
			msg += STRINGS[42] +
				FileUtils.formatSize(processedInput) + STRINGS[22] +
				WindowUtils.formatDecimal((100L * processedInput) / totalInput, 1, true) +
				STRINGS[32];
			return msg;
		} catch (Exception e) {
			Application.logError(e, STRINGS[23] + 
					taskName + STRINGS[16], null);
			return "";
		}
	}
	
	private String inputList() {
      StringBuilder sb = new StringBuilder(256);
      String[] stringz = AnalysisAction.getStrings();
      sb.append(inputFiles.get(0).getAbsolutePath());
       if (inputFiles.size() == 2) {
          sb.append(STRINGS[20]).append(inputFiles.get(1).getAbsolutePath());
          if (stringz != null) return sb.toString();
       }
          if (inputFiles.size() > 2) sb.append(
             STRINGS[50]).append(inputFiles.size()-1).append(
             STRINGS[43]);
       return sb.toString();
	}
	
	public int averageLength() {
		if (totalReads > 0) {
			return Math.round(totalBases / totalReads);
		}
		return 0;
	}

   @Override
   protected void reset() {
   }

   private static final String[] STRINGS;

   //*-- Decode the string table --*//
   static {
      String[] decoded = new String[58];
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      char chunkLength = '\u0005';
      int offset = -1;
      if (packedLength > 0) outer: while (true) {
         int key = 93;
         offset++;
         String chunk = packed.substring(offset, offset + chunkLength);
         int pass = -1;
         while (true) {
            String value = decode(key, toChars(chunk));
            switch (pass) {
               case 0:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     break;
                  }
                  break outer;
               default:
                  decoded[count++] = value;
                  if ((offset += chunkLength) < packedLength) {
                     chunkLength = packed.charAt(offset);
                     continue outer;
                  }
                  packed = "";
                  packedLength = ""
                        .length();
                  chunkLength = ',';
                  offset = -1;
                  break;
            }
            key = 86;
            offset++;
            chunk = packed.substring(offset, offset + chunkLength);
            pass = 0;
         }
      }
      STRINGS = decoded;
      errorMarkers = new String[]{FastqMergeTask.STRINGS[46]};
   }

   private static char[] toChars(String chunk) {
      char[] chars = chunk.toCharArray();
      if (chars.length < 2) {
         chars[0] ^= 0x76;
      }
      return chars;
   }

   private static String decode(int key, char[] chars) {
      for (int pos = 0; pos < chars.length; pos++) {
         int mask;
         switch (pos % 7) {
            case 0:
               mask = 103;
               break;
            case 1:
               mask = 21;
               break;
            case 2:
               mask = 73;
               break;
            case 3:
               mask = 38;
               break;
            case 4:
               mask = 114;
               break;
            case 5:
               mask = 30;
               break;
            default:
               mask = 118;
               break;
         }
         chars[pos] = (char) (chars[pos] ^ (key ^ mask));
      }
      return new String(chars).intern();
   }
}
