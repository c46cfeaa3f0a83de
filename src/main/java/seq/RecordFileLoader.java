package seq;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import seq.app.AlignIRApp;
import seq.app.Application;
import seq.utilities.FileUtils;
import seq.utilities.SizeException;

/*   Load a file containing separable sequence records,
 *   grouping the records by their reference name.
**/

public class RecordFileLoader
	extends RecordReader
{
	private Hashtable<String, Collection<SequenceReader>> recordsByName =
        new Hashtable<String, Collection<SequenceReader>>(40);

	/* maxLengths: maximum end position found for each named reference */

	private Hashtable<String, Integer> maxLengths = new Hashtable<String, Integer>(40);

	/* filterEnabled: when set, records carrying the filter tag are skipped */

	private static boolean filterEnabled = false;

	/* externalLookup: set if some route for getting a sequence record from
	 * a place other than the store is to be attempted
	**/

	private static IndexedList externalLookup = null;

	/* skippedCount: records excluded */

	private int skippedCount = 0;

	/* index: fill out from paired read sequence records */

	private LinkTable index = new LinkTable();

	private SequenceReader lastRecord = null;
	private int recordsSeen = 0;
	private int pairPhase = 0;
	private int mismatchCount = 0;
	
	/* extraBytes: running total taken from each record's Cigar,
	 * reported in the status message.
	 */
	
	private int extraBytes = 0;

	private final static String messages[];
    static
    {
		String[] decoded = new String[9];
		int count = 0;

		/* each packed chunk is preceded by its length, except the first */

		String packed = "";
		int chunkLength = 27;
		int pos = -1;
		if (packed.length() > 0) while(true)
		{
			pos++;
			decoded[count++] = decodeString(57,
				prepareKey(packed.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if(pos >= packed.length())
				break;
			chunkLength = packed.charAt(pos);
		}

		packed = "";
		chunkLength = 2;
		pos = -1;
		if (packed.length() > 0) while(true)
		{
			pos++;
			decoded[count++] = decodeString(118,
				prepareKey(packed.substring(pos, pos + chunkLength)));
			pos += chunkLength;
			if(pos >= packed.length())
				break;
			chunkLength = packed.charAt(pos);
		}
			
		messages = decoded;
		
		filterEnabled = false;
		try
		{
			filterEnabled = Application
				.getSequenceDoc()
				.getBoolean(messages[6], filterEnabled);
		}
		catch(Exception e) {}
	}

	public RecordFileLoader(String inDir, String inFile)
	{
		directory = inDir;
		fileName = inFile;
	}

	public RecordFileLoader(File file)
	{
		directory = file.getParent();
		fileName = file.getName();
	}

	/* process: overrides process from the reader, loading every
	 * record of the file.
	**/

	@Override
	public void process()
		throws IOException, SizeException, StatusException
	{
		/* totalInserts: total insertions counted 
		 * totalDeletes: total deletions counted.
		 * Relating to all readers
		**/

		WeightedTable totalInserts = new WeightedTable(this);
		WeightedTable totalDeletes = new WeightedTable(this);

		/* Construct a readable file from the arguments */

		File nextFile = new File(FileUtils.addSeparator(directory) +
		    		fileName);

		Listener input = new Listener(nextFile);

		totalBytes = nextFile.length();

		checkCapacity();

		beginRead(input);

		bytesRead = 0;

		int recordCount = 0;

		try
		{
			Iterator i = input.iterator();

			while(i.hasNext())
			{
				DecodedSequence record = (DecodedSequence)i.next();

				boolean isLast = ! i.hasNext();

				bytesRead += processEntry(record, 
					totalInserts, totalDeletes, isLast);

				updateProgress();
	
				recordCount++;
			}
		}
		finally
		{
			input.close();
		}

		/* Fire status message to status bar listener, showing any
		 * counts collected from insertions/ deletions.
		**/

		reportStatus(totalInserts, totalDeletes);

		/* Go through recordsByName, loading the reference for each name
		 * and combining the records of that name.
		**/

		finishRecords(totalInserts, totalDeletes);
	}

	/* May be redefined to handle any source-specific action 
	 * that needs to be performed before reading byte stream.
	**/

	void beginRead(Listener input)
	{
	}

	/* reportStatus: show counts collected from insertions/ deletions.
	 */

	void reportStatus(WeightedTable totalInserts, WeightedTable totalDeletes)
	{
		String finalMsg =
			getRecords().size() + messages[4] + extraBytes + 
				messages[1] +
				totalDeletes.totalWeight + 
				messages[2] +
				totalInserts.totalWeight + 
				messages[3];

		if(skippedCount > 0)
		{
			finalMsg +=
				messages[8] + skippedCount + messages[0] + 
					(skippedCount > 1? messages[7]: "");
		}

		Application
			.getStatusMessageInterface()
			.showMessage(finalMsg);
	}

	void finishRecords(WeightedTable totalInserts, WeightedTable totalDeletes)
	{
		/* go through each reference name */

		Iterator i = recordsByName.keySet().iterator();

		while(i.hasNext())
		{
			String nextName = (String)i.next();

			Collection sequences =
				(Collection)recordsByName.get(nextName);

			loadRecord(nextName, sequences, totalInserts, totalDeletes);

			GapBuilder combiner = new GapBuilder();

			combiner.combine(sequences, totalInserts, totalDeletes);
		}
	}

	/* loadRecord: locate the reference sequence for this name, either
	 * through the external lookup or from the App store, and add it
	 * to the records of that name.
	 */

	private void loadRecord(String nextName, 
		Collection sequences,
		Hashtable<SequenceReader, Alignment5> totalInserts,
		Hashtable<SequenceReader, Alignment5> totalDeletes)
	{
		SequenceReader record = null;

		if(externalLookup != null)
		{
			record = (SequenceReader)externalLookup
				.getByKey(nextName);
		}
		else
		{
			record = readRecordFromStore(nextName);
		}

		if(record != null)
		{
			/* append the reference sequence to the Collection of other
			 * records with this name.
			**/

			record.editable = false;

			record.setReferenceName(nextName);
			sequences.add(record);

			records.add(record);

			Alignment5 recIns = new Alignment5();
			recIns.setActive(false);
			totalInserts.put(record, recIns);

			Alignment5 recDel = new Alignment5();
			recDel.setActive(false);
			totalDeletes.put(record, recDel);
		}
	}

	/* readRecordFromStore: retrieve the bytes of the sequence which is
	 * being used as a reference in this data set.
	**/

	private SequenceReader readRecordFromStore(String nextName)
	{
		SequenceReader record = null;

		byte[] nextRef = AlignIRApp
			.getReferenceStore()
			.getSequenceBytes(nextName);

		if(nextRef != null && nextRef.length > 0)
		{
			int maxLength = ((Integer)maxLengths.get(nextName)).intValue();

			if(nextRef.length >= maxLength)
			{
				record = new SequenceReader();
				record.setSequence(nextRef);
				record.setName(nextName);
				record.setStart(1);
			}
		}

		return record;
	}

	int processEntry(DecodedSequence next_bytes, 
		Hashtable<SequenceReader, Alignment5> totalInserts, 
		Hashtable<SequenceReader, Alignment5> totalDeletes, 
		boolean isLast)
			throws ReadException
	{
		return processRecord(next_bytes, totalInserts, totalDeletes);
	}

 	/* processRecord: section of load that handles a record as complete 
	 * record.
	 *
	 * Add the record to the group being formed for this
	 * reference, record the insertion/ deletion data.
	 * Return chars counted.
	**/

	private int processRecord(DecodedSequence sourceData, 
		Hashtable<SequenceReader, Alignment5> totalInserts, 
		Hashtable<SequenceReader, Alignment5> totalDeletes)
	{
		int byteCount = 0;

		String sequenceKey = new String(sourceData.getReadName());

		byteCount += sequenceKey.length();

		String referenceName = (String)
			sourceData.getReferenceName();			

		byteCount += referenceName.length();

		String nextSequence = (String)
			sourceData.getSequence();

		byteCount += nextSequence.length();

		byte[] quality = sourceData.getQuality();

		byteCount += (quality == null? 1: quality.length);

		SequenceReader rec = new SequenceReader();

		rec.setName(sequenceKey);
		rec.setSequence(nextSequence.getBytes());
		rec.setFlags(sourceData.getFlags());

		if(quality != null && quality.length > 0)
		{
			rec.setQuality(quality);
		}

		if(sourceData.isFiltered() || isSkippable(sourceData))
		{
			skippedCount++;
			byteCount += sourceData.getRawLength();
		}
		else
		{
			records.add(rec);

			if(! sourceData.isUnmapped())
			{
				byteCount += readRecordBody(sourceData, rec, referenceName,
					totalInserts, totalDeletes);
			}

			if(sourceData.isPaired())
			{
				trackPair(sourceData, rec);
			}
		}

		lastRecord = rec;

		/* fixed allowance per record */

		byteCount += 60;

		return byteCount;
	}

	private boolean isSkippable(DecodedSequence sourceData)
	{
		return (filterEnabled && sourceData
			.getTag(messages[5]) != null);
	}

	public static void setFilterEnabled(boolean value)
	{
		filterEnabled = value;
	}

	public static boolean isFilterEnabled()
	{
		return filterEnabled;
	}

 	/* readRecordBody: section of load: place the record against its
	 * reference, collect its insertion/ deletion data and clipping.
	 * 
	 * Return chars counted
	**/

	int readRecordBody(DecodedSequence sourceData, 
		SequenceReader rec, String referenceName, 
		Hashtable<SequenceReader, Alignment5> totalInserts, 
		Hashtable<SequenceReader, Alignment5> totalDeletes)
	{
		int byteCount = 0;

		int recordStart = sourceData.getPosition();

		rec.setStart(recordStart);

		rec.setReferenceName(referenceName);

		addRecord(referenceName, rec);

		Cigar csg = sourceData.getCigar();

		byteCount += csg.toString()
			.length();

		CigarEditor editor = new CigarEditor(
			csg);

		totalInserts.put(rec,
			editor.deletedPositions(recordStart - 1));

		totalDeletes.put(rec, 
			editor.insertedPositions(recordStart - 1));

		int leadClip = editor.leadingSoftClip();

		rec.setVisibleStart(leadClip + 1);

		rec.setStart(recordStart - leadClip);

		int tailClip = editor.trailingSoftClip();

		if(tailClip > 0)
		{
			rec.setVisibleEnd(rec.getBaseCount() - tailClip);
		}

		extraBytes += csg.getTotalLength();

		int seqEnd = rec.getEnd() - tailClip;
		updateMaxLength(referenceName, seqEnd);

		return byteCount;
	}

	/* trackPair: on every second paired record, link it to the previous
	 * record where the mate position matches the previous record's end.
	**/

	private void trackPair(DecodedSequence seq, SequenceReader rec)
	{
		recordsSeen++;
		pairPhase++;

		if(pairPhase == 2)
		{
			int end1 = lastRecord.resolveStart() +
				lastRecord.getLength() - 1;

			if(seq.isUnmapped() ||
			   seq.isMateUnmapped())
			{
				pairPhase = 0;
			}
			else if(seq.getMatePosition() == end1)
			{
				index.link(rec, lastRecord);

				pairPhase = 0;
		 	}
			else
			{
				/* no match: this read starts a new candidate pair */

				mismatchCount++;

				pairPhase = 1;
			}

			lastRecord = null;
		}
		else
		{
			lastRecord = rec;
		}
	}

	/* updateMaxLength: record the largest end position seen for each reference name */

	void updateMaxLength(String name, int length)
	{
		Integer maxLength = (Integer)maxLengths
			.get(name);

		if(maxLength == null || maxLength.intValue() < length)
			maxLengths.put(name, Integer.valueOf(length));
	}

	private void addRecord(String name, SequenceReader rec)
	{
		Collection reference = recordsByName.get(name);

		if(reference == null)
		{
			Vector<SequenceReader> v = new Vector<SequenceReader>(20);
			recordsByName.put(name, v);
			reference = v;
		}

		reference.add(rec);
	}

	@Override
	public void processRecords(IndexedList source)
		throws IOException, SizeException, StatusException
	{
		records = source;
		process();
	}

	@Override
	protected int getWorkUnits()
	{
		return 2;
	}

	public static void setExternalLookup(IndexedList external)
	{
		externalLookup = external;
	}

	public static void clearExternalLookup()
	{
		externalLookup = null;
	}

	/* isBinary: return true where any pairs of records were linked */

	@Override
	public boolean isBinary()
	{
		return index.size() > 0;
	}

	/* getSource: get the links set */

	@Override
	public LinkTable getSource()
	{
		return index;
	}

	private static char[] prepareKey(String key)
	{
		char[] result = key.toCharArray();
		if (result.length<2) result[0] ^= 24;
		return result;
	}

	private static String decodeString(int secKey, char[] message)
	{
		int fixKey = secKey, index=0;
		while (message.length>index)
		{
			int nextKey;
			switch (index%7)
			{
			case 0:
				nextKey = 127; // 0x7f
				break;
			case 1:
				nextKey = 118; // 0x76
				break;
			case 2:
				nextKey = 49; // 0x31
				break;
			case 3:
				nextKey = 25; // 0x19
				break;
			case 4:
				nextKey = 30; // 0x1e
				break;
			case 5:
				nextKey = 71; // 0x47
				break;
			default:
				nextKey = 24; // 0x18
				break;
			}
			message[index] = (char)(message[index]^(fixKey^nextKey));
			index++;
		}
		return new String(message).intern();
	}

}
