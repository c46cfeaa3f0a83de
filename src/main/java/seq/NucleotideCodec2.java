package seq;

import java.util.List;

/**
 * Handles the faults found in a decoded record as the error mode says: a strict
 * reader fails on the first, a lenient one reports each, a silent one says nothing.
 */
class NucleotideCodec2
{

	/**
	 * @param lines the faults of the record, one a line; null or empty when it is sound
	 * @param recordNumber the number of the record in its stream, counted from 1
	 * @param mode how strictly the faults are treated
	 */
	static void applyToEach( List<String> lines, long recordNumber, ErrorMode mode )
	{
		if ( lines == null || mode == ErrorMode.SILENT )
		{
			return;
		}
		for ( String line : lines )
		{
			String message = recordNumber + ": " + line;
			if ( mode == ErrorMode.STRICT )
			{
				throw new FormatException2( message );
			}
			System.err.println( message );
		}
	}
}
