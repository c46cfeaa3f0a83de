/*
 * Merges two paired read files, rejects the run when the merged read count does not exceed the sum
 * of the two size limits, then analyzes the reads into size results and a histogram before writing
 * output. In strict mode with several results, the reads are aligned against a k-mer index and
 * clustered into a group plan instead. startJob sets the failure, truncation and density fields
 * that checkStatus and logResult later read, so it must run before them.
 */
package seq;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.List;

import seq.app.Application;
import seq.utilities.AppException;
import seq.utilities.Clock;
import seq.utilities.SizeException;
import seq.utilities.WindowUtils;

public class SizeAnalysisTask extends FastqMergeTask
{
	private int lowLimit, highLimit;
	boolean strict=true;
	
	private boolean failed, truncated;
	private boolean lowDensity;
	private double density;
	
	private static final String[] messages;
	
	public SizeAnalysisTask(TaskContext context, String path0, String path1)
	{
		super(context, path0, path1);
	}
	
	@Override
	void startJob() throws IOException, StatusException
	{
		ItemGroup props=context.getProperties();

		lowLimit=props.findItem(messages[8]).intValue();
		highLimit=context.getProperties().findItem(messages[1]).intValue();
		
		List<Record2> reads=runMerge();
		
		checkSize();
		
		Analyzer z=createAnalyzer(reads);
		failed=z.isFailed();
		
		truncated=z.isTruncated();
		
		// Strict mode caps results at 80; otherwise the cap is the context's group count.
		int max=strict ? 80 : context.getGroupCount();
		List<Record2> results=z.getResults(max);
		
		// The clustering plan is built only when strict mode yields more than one result.
		if(strict && results!=null && results.size()>1)
		{
			int ngroups=context.getGroupCount();
			results=buildPlan(reads, z, ngroups);
			histogram=new SizeHistogram(results, ngroups);
		}
		else
			histogram=new SizeHistogram(results, max);
		
		// Reads per histogram bin, e.g. 600 total over 20 bins gives 30, which is not low since
		// the test is below 30.
		density=(double)z.getTotal()/histogram.getBinCount();
		lowDensity=density<30;
		
		try {writeOutput(results);}
		catch(SizeException e) {throw new IOException(messages[0], e);}
	}

	private void checkSize() throws IOException
	{
		// The run passes only when totalReads is above lowLimit+highLimit, e.g. limits 100 and 200
		// reject 300 reads and accept 301.
		int min=lowLimit+highLimit;
		if(totalReads<=min)
		{
			String expl=messages[15]+totalReads+messages[6]+lowLimit+messages[10]+highLimit+
				messages[16]+min+messages[4];
			String title=messages[12];
			
			status.showMessage(expl, title, 3);
			throw new AppException(expl);
		}
	}
	
	private List<Record2> buildPlan(Collection<Record2> reads, Analyzer z, int ngroups) throws StatusException
	{
		KmerIndex3 index=z.createIndex();
		
		try
		{
			// Strict alignment is switched off only while aligning and clustering; the finally
			// block turns it back on and clears the index even if a step throws.
			Alignment2.setStrictMode(false);

			Application.printStatus(messages[5]);
			reads=z.alignReads(reads, index);
			Application.printStatus(messages[14]+reads.size()+messages[3]);
			Clusterer builder=new Clusterer(z.analyze((List<Record2>) reads, index));
			builder.solveDefault();
			
			Application.printStatus(messages[2]);
			builder.mergeClusters();
			
			return builder.buildResults(index.getSequences(), ngroups);
		}
		finally
		{
			Alignment2.setStrictMode(true);
			index.clear();
		}
	}

	private Analyzer createAnalyzer(List<Record2> reads) throws StatusException
	{
		return new Analyzer(lowLimit, highLimit, reads, threadCount());
	}
	
	@Override
	void monitorLoop() throws StatusException, IOException
	{}
	
	@Override
	int checkStatus()
	{
		// Any one of failure, truncation or low density reports status 1.
		if(failed || truncated || lowDensity)
			return 1;
			
		return 0;
	}
	
	@Override
	protected void logResult(int result)
	{
		String title;
		
		status.stopProgressIndicator();
		
		if(result==1)
		{
			// Low density takes precedence over failure or truncation in choosing the message.
			if(lowDensity)
			{
				title=messages[7];
				summary=messages[9]+WindowUtils.formatNumber(density, 0, true)+messages[11];
			}
			else
			{
				title=messages[13];
				summary=messages[17];
			}
			
			status.showMessage(summary, title, 3);
		}
		else
			super.logResult(result);
	}
	
	@Override
	String errorMessage(List<File> inputs, File output)
	{
		// Appends a formatted size estimate for the inputs to the parent's message.
		String msg=super.errorMessage(inputs, output);
		long size=estimateSize(inputs);
		String szm=SizeException.formatSize(size);
		return msg+szm;
	}
	
	private long estimateSize(List<File> files)
	{
		long sum=0, max=0;
		for(File f : files)
		{
			long len=f.length();
			sum+=len;
			max=Math.max(max, len);
		}
		
		// Takes the larger of the total size and twice the largest file, e.g. files of 3 and 5
		// give max(8, 10) = 10; an empty list gives 0.
		return Math.max(sum, max*2);
	}

	/**
	 * A one-character string has its character XORed with 13 before decoding.
	 */
	private static char[] toChars(String s){char[] c=s.toCharArray();if(c.length<2){c[0]^=13;}return c;}

	// Unpacks the message table: two length-prefixed sections, each decoded with its own key
	static
	{
		String[] strings=new String[18];
		int count=0;
		String packed="";
		int partLength='#';
		int key=82;
		
		for(int section=0; section<2; section++)
		{
			int length=packed.length();
			int pos=-1;
			if (length > 0) while(true)
			{
				pos++;
				strings[count++]=decode(key, toChars(packed.substring(pos, pos+partLength)));
				if((pos+=partLength)>=length)
					break;
				// The character right after each piece gives the next piece's length, and the next
				// pos++ skips past it.
				partLength=packed.charAt(pos);
			}
			
			packed="";
			partLength=3;
			key=63;
		}
		
		messages=strings;
	}

	private static String decode(int key, char[] chars)
	{
		for(int i=0; i<chars.length; i++)
		{
			int mask;
			// The mask cycles through seven values by character position.
			switch(i%7)
			{
				case 0:
					mask=70;
					break;
				case 1:
					mask=46;
					break;
				case 2:
					mask=91;
					break;
				case 3:
					mask=64;
					break;
				case 4:
					mask=25;
					break;
				case 5:
					mask=119;
					break;
				default:
					mask=13;
					break;
			}
			// Each character is XORed with key^mask, so the same key decodes its whole section.
			chars[i]=(char)(chars[i]^(key^mask));
		}
		
		return new String(chars).intern();
	}
}
