package seq;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

import seq.app.Application;
import seq.utilities.NucleotideUtils;

/**
 * Accumulates counts, total lengths, median lengths and 'N' counts of sequences in bins
 * defined by a minimum length.
 */
public class SizeHistogram {
	private String label;
	private int floor, smallLimit, mediumLimit, largeLimit, bounds[], binCount, counts[];			//fields for incrementing and storing data about the objects seen so far
	private long[] sizeTotals, medians, weightTotals;
	private long firstSize, totalSize;
	
    private static final String[] strings;

	// Decodes the two packed string tables, one length-prefixed chunk at a time.
	static {
		String[] decoded = new String[17];
		int count = 0;
		String packed = "";
		int length = "".length();
		char chunkLength = '\u0011';
		int index = -1;
		int key = 114;
		boolean secondTable = false;
		if (length > 0) while (true) {
			index++;
			decoded[count++] = decodeString(key, xorChars(packed.substring(index, index + chunkLength)));
			if ((index += chunkLength) < length) {
				chunkLength = packed.charAt(index);
				continue;
			}
			if (secondTable) {
				break;
			}
			secondTable = true;
			packed = "";
			length = "".length();
			chunkLength = '\u0005';
			index = -1;
			key = 116;
		}
		strings = decoded;
	}

	SizeHistogram(ItemList list) {
		this(list, 1000);
		label = strings[2];
	}

	SizeHistogram(ItemList list, int floor) {
		label = strings[9];
		smallLimit = 200;
		mediumLimit = 1000;
		largeLimit = 10000;
		setBounds(floor);
		list.sort();
		Sequence first = list.getSequence(0);
		firstSize = first==null?0:first.getLength();
		for (Sequence rec: list){
			int length = rec.getLength();
			totalSize += length;
			for (int n=0; n<binCount; n++){
				if (length>=bounds[n]){
					++(counts[n]);
					sizeTotals[n] += length;
					weightTotals[n] += NucleotideUtils.countByte(rec.getBytes(), (byte) 'N');
				}
			}
		}
		for (int n=0; n<binCount; n++){
			long counter = 0L, median = sizeTotals[n]/2;
			int m = -1;
			while (counter < median && m<list.getCount()-1){
				++m;
				counter += list.getSequence(m).getLength();
			}
			medians[n] = m<0?0:list.getSequence(m).getLength();
		}
	}

	public SizeHistogram(List<Record2> list, int floor) {
		label = strings[9];
		smallLimit = 200;
		mediumLimit = 1000;
		largeLimit = 10000;
		setBounds(floor);
		if (list != null){
			Collections.sort(list, new RecordComparator());
		}
		Record2 first = list==null || list.size()<=0? null: list.get(0);
		firstSize = first==null?0:first.getLength();
		if (list != null){
			for (Record2 rec: list){
				int length = rec.getLength();
				totalSize += length;
				for (int n=0; n<binCount; n++){
					if (length>=bounds[n]){
						++(counts[n]);
						sizeTotals[n] += length;
						weightTotals[n] += NucleotideUtils.countByte(rec.getValue(), (byte) 'N');
					}
				}
			}
			for (int n=0; n<binCount; n++){
				long counter = 0L, median = sizeTotals[n]/2;
				int m = -1;
				while (counter < median && m<list.size()-1){
					++m;
					counter += list.get(m).getLength();
				}
				medians[n] = m<0?0:list.get(m).getLength();
			}
		}
	}

	/**
	 * Sets the bin bounds from the floor length and the fixed limits, and allocates the bins.
	 *
	 * @param floor the lower limit of the histogram's first bin
	 */
	private void setBounds(int floor) {
		this.floor = Math.max(0, floor);
		if (this.floor >= largeLimit){
			bounds = new int[]{this.floor};
		}
		else if (this.floor >= mediumLimit){
			bounds = new int[]{this.floor, largeLimit};
		}
		else if (this.floor >= smallLimit){
			bounds = new int[]{this.floor, mediumLimit, largeLimit};
		}
		else if (this.floor > 0) bounds = new int[]{this.floor, smallLimit, mediumLimit, largeLimit};
		else bounds = new int[]{0, smallLimit, mediumLimit, largeLimit};
		binCount = bounds.length;
		counts = new int[binCount];
		sizeTotals = new long[binCount];
		medians = new long[binCount];
		weightTotals = new long[binCount];
	}

	// Returns the highest bin whose bound does not exceed the floor, or 0.
	private int findBucket(){
		int n;
		for (n= binCount-1; n>0 && bounds[n]>floor; n--);
		return(n);
	}

	/**
	 * Produces a one-line text string that describes the bounds and totals of the
	 * bin selected by the floor.
	 */
	public String describe(){
		int bmNumber = findBucket();
		DecimalFormat nf = new DecimalFormat(strings[1]);
		String message = nf.format(counts[bmNumber]) + " " + label+strings[15]+bounds[bmNumber]+strings[12]+
				nf.format(medians[bmNumber])+strings[7]+ label+strings[5]+nf.format(firstSize);
		if (weightTotals[bmNumber]>0) message+=strings[11]+nf.format(weightTotals[bmNumber]);
		message += strings[0]+nf.format(sizeTotals[bmNumber])+strings[3];
		return(message);
	}

	void exportTo(File output){
		try {
			PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(output)));
			String delimiter = "\t";
			out.println(strings[10]+delimiter+strings[8]+delimiter+strings[13]+delimiter+strings[6]+delimiter+strings[16]+delimiter+strings[4]);
			for (int cnt=0; cnt<binCount; cnt++){
				out.println(bounds[cnt]+delimiter+counts[cnt]+delimiter+medians[cnt] + delimiter + firstSize + delimiter+ weightTotals[cnt]+delimiter+sizeTotals[cnt]);
			}
			out.close();
		} catch (IOException e) {
			Application.logError(e, strings[14], null);
			e.printStackTrace(System.out);
		}
	}

	/**
	 * Returns the total length of all sequences seen.
	 *
	 * @return the summed sequence lengths
	 */
	public long getTotal() {
		return totalSize;
	}

	/**
	 * Returns the number of size bins.
	 *
	 * @return the bin count
	 */
	public int getBinCount() {
		return binCount;
	}

	private static char[] xorChars(String text) {
		char[] chars = text.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x1c;
		}
		return chars;
	}

	private static String decodeString(int key, char[] chars) {
		for (int n = 0; n < chars.length; n++) {
			int mask;
			switch (n % 7) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 39;
					break;
				case 2:
					mask = 43;
					break;
				case 3:
					mask = 104;
					break;
				case 4:
					mask = 15;
					break;
				case 5:
					mask = 26;
					break;
				default:
					mask = 28;
					break;
			}
			chars[n] = (char) (chars[n] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
