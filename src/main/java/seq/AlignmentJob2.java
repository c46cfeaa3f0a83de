package seq;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import seq.app.Application;
import seq.utilities.SizeException;
import seq.utilities.WindowUtils;

import shared.Timer;

public class AlignmentJob2 extends FastqMergeTask {
    public AlignmentJob2(TaskContext task, String ref, String prob, Consumer<String[]> r) {
        super(task, ref, prob, r);
    }
	
	@Override
	void startJob() throws IOException, StatusException{
		disableFastqErrors();
		
		ItemGroup options=context.getOptionGroup();
		
		final String[] strings = messages;
		final int groups = options.findItemIgnoreCase(strings[9]).intValue();

		createThread(strings[3], ()->{runTask(groups);});
		prepareLog();
		workerThread.start();
	}
	
	/**Loads the input records and writes them out, clustering them first when enabled.*/
	@Override
	protected int inputCount() throws SizeException, IOException, StatusException {
		
		
		List<Record2> records=null;
		
		records=loadInput(); 
		
		
		if(records==null || records.size()==0){
			
			StringBuilder k= new StringBuilder();
			k.append(messages[10]).append(taskName).append(" ").append(inputName);
			k.append(messages[4]);
			
			summary=k.toString();
			return 9;
		}
		
		String message;
		
		//cacheEnabled option
		cacheEnabled=context.getOptionGroup().findItem(messages[19]).getBoolean();
		int t=cacheEnabled ? threadCount : threadCount();
		
		{
			histogram=new SizeHistogram(records, t);
			StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(messages[17]).append(taskName).append(messages[14]).append(histogram.describe()).append("\n");

            message = stringBuilder.toString();
			System.err.println(message);
		}

		if(cacheEnabled){
			Application.printStatusAndLog(message);
			
			records=alignPairs(records);
		}
		
		writeOutput(records);
		
		return 0;
	}
	
	private List<Record2> alignPairs(List<Record2> records) throws IOException, StatusException{
		
		int blocks=threadCount();
		
		final int groups=context.getOptionGroup().findItemIgnoreCase(messages[9]).intValue();
        final int group = Math.min(31, groups);

        KmerIndex3 index=new KmerIndex3(records, group);

        Application.printStatus(messages[22]);

		try {
			List merged=runMerge();
			
            Collection pairs = new Analyzer(threadCount()).analyze(merged, index);
			Application.printStatus(messages[21]+pairs.size()+messages[6]);
			
			Clusterer clusterer=new Clusterer(pairs);
			clusterer.solveDefault();
			
			Application.printStatus(messages[7]);
			
			clusterer.mergeClusters();
			records=clusterer.buildResults(index.getSequences(), blocks);
		
			histogram=new SizeHistogram(records, blocks);
			System.err.println(messages[15] + histogram.describe());
		} finally {
			index.clear();
		}
		
		return records;
	}

    /** Runs the job and records any failure */
	private void runTask(int groups) {
		try {
			running=true;
			
			final String[] args=buildArguments();
			
			final Stopwatch timer0=new Stopwatch();
			new Timer();
			final String[] strings = messages;
            Application.printStatusAndLog(strings[11]);
			onComplete.accept(args);
			timer0.start();

            Application.printStatusAndLog(strings[5] + WindowUtils.formatDuration(timer0.elapsedMillis(), 0, true) + strings[2]);
		} catch(Exception ex){
			failure=ex;
		} catch(Error g){
			failure=g;
			if(g instanceof ThreadDeath){
				throw (ThreadDeath) g;
			}
		} finally {
			running=false;
		}
		
	}
	
	/**Reads the records of the first input file once the input checks pass*/
	private List<Record2> loadInput() throws IOException, SizeException, StatusException{
		List<Record2> merge=null;
		
		if(checkStatus() == 0){
			merge=TrackFileFactory.openTrackFile(inputFiles.get(0)).getEntries();
		}
		
		
		return merge;
	}
	
	/**Adds this job's options to the argument list*/
	@Override
	void addOptions(ArrayList<String> parsed){
		final String[] names = SharedState.getNames();
		
		super.addOptions(parsed);
		
		ItemGroup options=context.getOptionGroup();
		
		if(cacheEnabled){
			parsed.add(messages[16]+threadCount);
			if(names != null){
				return;
			}
		}
		final String[] strings = messages;
        parsed.add(strings[16] + options.findItem(strings[8]).intValue());
		
	}
	
	/** Check for eventual parsing errors, and record the results */
	@Override
	int checkStatus(){
		final String[] strings = messages;
		if(failure != null){
			failure.printStackTrace(System.err);
			summary=failure.toString();
			
			if(title!=null) summary+=strings[0]+title+strings[20]+taskName+strings[13];
			
			return 9;
		}
		
		File file=inputFiles.get(0);
		if(!file.exists()) {summary=strings[10]+inputName+strings[1];return 9;}
		if(file.length()==0) {summary=strings[10]+inputName+strings[12];return 9;}
		
		return 0;
	}

    /** Closes the log and finishes the run */
	@Override
	void finish() {
		try{
			closeLog();
			closeWriters();
		} catch(Exception e){
			Application.logError(e, messages[18], null);
		}
	}

    private static final String[] messages;

    // Decodes the packed message table.
    static {
        String[] decoded = new String[23];
        int count = 0;
        String packed = "";
        int length = ""
                .length();
        char chunkLength = '?';
        int offset = -1;
        if (length > 0) outer: while (true) {
            int key = 67;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int phase = -1;
            while (true) {
                int previousPhase = phase;
                String value = decode(key, toMaskedChars(chunk));
                switch (phase) {
                    case 0:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            break;
                        }
                        break outer;
                    default:
                        decoded[count++] = value;
                        if ((offset += chunkLength) < length) {
                            chunkLength = packed.charAt(offset);
                            continue outer;
                        }
                        packed = "";
                        length = "".length();
                        chunkLength = '\u0006';
                        offset = -1;
                        break;
                }
                key = 102;
                offset++;
                chunk = packed.substring(offset, offset + chunkLength);
                phase = 0;
            }
        }
        messages = decoded;
    }

    private volatile Throwable failure;
    private int threadCount=80;
    private boolean cacheEnabled;

    private static char[] toMaskedChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x3c;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        int length = chars.length;
        char[] buffer = chars;
        int seed = key;
        int index = 0;
        while (true) {
            int remaining = length;
            char[] currentBuffer = buffer;
            int currentSeed = seed;
            length = remaining;
            if (remaining <= index) {
                return new String(buffer).intern();
            }
            char[] target = buffer;
            int seedValue = seed;
            int position = index;
            char ch = target[position];
            int salt;
            switch (index % 7) {
                case 0:
                    salt = 103;
                    break;
                case 1:
                    salt = 100;
                    break;
                case 2:
                    salt = 90;
                    break;
                case 3:
                    salt = 77;
                    break;
                case 4:
                    salt = 95;
                    break;
                case 5:
                    salt = 95;
                    break;
                default:
                    salt = 60;
                    break;
            }
            target[position] = (char) (ch ^ (seedValue ^ salt));
            index++;
        }
    }
	
}
